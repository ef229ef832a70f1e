/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

/**
 * The type of an attribute value.
 */
public interface CMDataType {

    /** The values the type allows, empty when it is not an enumeration. */
    String[] getEnumeratedValues();
}
