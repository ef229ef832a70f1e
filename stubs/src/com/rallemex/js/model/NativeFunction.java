/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * A function of the library or the user's code that is a method, not a class; its value is the
 * name of its result type.
 */
public class NativeFunction extends FunctionImpl {

    public NativeFunction(String name) {
        super(name);
    }
}
