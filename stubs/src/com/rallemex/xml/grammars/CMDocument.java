/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

/**
 * The content model of one namespace.
 */
public interface CMDocument extends CMNode {

    CMNamedNodeMap getAttributes();

    /** The elements that may stand at the top of a document. */
    CMNamedNodeMap getElements();

    CMNamedNodeMap getEntities();
}
