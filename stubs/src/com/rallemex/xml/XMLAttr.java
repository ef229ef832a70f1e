/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * An attribute of an element. Its value region is relative to the start of the element's start
 * tag and takes in the quotes.
 */
public class XMLAttr extends XMLNode {

    private String fValue;
    private INodeRegion fValueRegion;

    XMLAttr(String name, int start) {
        super((short)2, name, start);
        fComplete = true;
    }

    /** The value with entities replaced; empty when there is none. */
    public String getValue() {
        return fValue == null ? XMLConstants.EMPTY_STRING : fValue;
    }

    /** The value region, null when the attribute has no quoted value. */
    public INodeRegion getValueRegion() {
        return fValueRegion;
    }

    void setValue(String value, INodeRegion region) {
        fValue = value;
        fValueRegion = region;
    }
}
