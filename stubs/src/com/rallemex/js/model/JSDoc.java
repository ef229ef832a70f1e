/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * A parsed documentation comment.
 */
public interface JSDoc {

    /** A documented parameter. */
    public static class Param {
        public String name;
        public String[] types;
        public boolean optional;
        public String comment;
    }

    String getComment();

    int getNumberOfParameters();

    Param getParameter(int index);

    Param getParameter(String name);

    JSNamespace getNamespace();

    String[] getTypes();

    boolean isValid();

    boolean hasClassTag();

    boolean hasPrivateTag();
}
