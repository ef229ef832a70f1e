/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * Text that is not only white space (type 3), or a CDATA section (type 4).
 */
public class XMLText extends XMLNode {

    XMLText(short type, int start) {
        super(type, null, start);
    }
}
