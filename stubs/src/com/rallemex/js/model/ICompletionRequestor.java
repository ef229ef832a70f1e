/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * Collects completions.
 */
public interface ICompletionRequestor {

    /** The start of the name being completed. */
    void setPrefix(String prefix);

    /** Whether the object's slots are wanted; false when it was visited already. */
    boolean accept(JSObject object);

    void accept(JSObject owner, String name, ISlot slot);
}
