/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * A comment, its region running from "<!--" to "-->".
 */
public class XMLComment extends XMLNode {

    XMLComment(int start) {
        super((short)5, null, start);
    }
}
