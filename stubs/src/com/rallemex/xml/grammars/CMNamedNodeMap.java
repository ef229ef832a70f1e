/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

import java.util.Iterator;

/**
 * Content model nodes by name.
 */
public interface CMNamedNodeMap {

    CMNode getNamedItem(String name);

    CMNode getNamedItem(String namespace, String name);

    int size();

    void put(CMNode node);

    Iterator iterator();
}
