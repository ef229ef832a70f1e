/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * A JavaScript object: named slots, a prototype their lookup falls back on, and the scope it was
 * made in.
 */
public interface JSObject {

    String getClassName();

    void setClassName(String className);

    JSObject getParentScope();

    void setParentScope(JSObject scope);

    JSObject getPrototype();

    void setPrototype(JSObject proto);

    /** The slot of that name on the object itself. */
    ISlot getLocalSlot(String name);

    /** The slot of that name on the object or along its prototypes. */
    ISlot getSlot(String name);

    /** The object held by getSlot(name). */
    JSObject getProperty(String name);

    boolean hasProperty(String name);

    void setProperty(String name, JSObject value);

    Object getValue();

    void setValue(Object value);

    void codeComplete(ICompletionRequestor requestor);

    /**
     * Hands the requestor the slots of the object and its prototypes, once the requestor accepts
     * the object.
     */
    void codeComplete(ICompletionRequestor requestor, int offset);
}
