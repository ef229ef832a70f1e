/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

/**
 * A node of a content model. Node types: 2 attribute, 4 document, 5 element.
 */
public interface CMNode {

    String getNodeName();

    int getNodeType();

    CMDocument getDocument();

    String getNamespace();

    Object getProperty(Object key);
}
