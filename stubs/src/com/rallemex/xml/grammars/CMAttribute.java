/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

/**
 * An attribute declaration. Usage: 1 optional, 2 required.
 */
public interface CMAttribute extends CMNode {

    String getAttrName();

    /** The value type, or null when any value goes. */
    CMDataType getAttrType();

    int getUsage();
}
