/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * A function; a class is a function whose "prototype" property holds the members of its
 * instances.
 */
public interface JSFunction extends JSObject {

    /** A new instance in the given scope. */
    JSObject construct(Object context, JSObject scope, Object[] args);
}
