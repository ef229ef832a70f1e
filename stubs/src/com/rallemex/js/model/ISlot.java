/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * A named property of a JavaScript object: the object it holds (if any), flags, and data under
 * keys such as the declared type, the documentation and where it is defined.
 */
public interface ISlot {

    /** Declared type name (String). */
    String P_TYPE = "type"; //$NON-NLS-1$
    /** Documentation (an IDocumentation). */
    String P_COMMENT = "comment"; //$NON-NLS-1$
    /** Portable path of the defining file (String). */
    String P_SOURCE = "source"; //$NON-NLS-1$
    /** Range of the definition (a Point). */
    String P_RANGE = "range"; //$NON-NLS-1$
    /** The defining node. */
    String P_VALUE = "value"; //$NON-NLS-1$

    JSObject getObject();

    void setObject(JSObject object);

    Object getData(Object key);

    void setData(Object key, Object value);

    int getFlags();

    void setFlag(int flag, boolean on);
}
