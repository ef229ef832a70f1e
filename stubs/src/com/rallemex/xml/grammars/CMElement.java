/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

/**
 * An element declaration. Content types: 1 empty or simple, 2 elements only, 3 mixed, 5 simple
 * content.
 */
public interface CMElement extends CMNode {

    CMContent getContent();

    int getContentType();

    int getMaxOccur();

    int getMinOccur();

    CMNamedNodeMap getAttributes();

    /** The elements allowed as children. */
    CMNamedNodeMap getElements();
}
