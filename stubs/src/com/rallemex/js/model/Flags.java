/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * Slot flags.
 */
public class Flags {

    public static final int AccPrivate = 8;
    public static final int AccStatic = 16;
    public static final int AccProtected = 32;
    /** Declared by a library rather than by the user's code. */
    public static final int AccLibrary = 0x200000;

    public static boolean isStatic(int flags) {
        return (flags & AccStatic) != 0;
    }
}
