/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import com.rallemex.buffer.IBuffer;

/**
 * The root of a parsed document; it keeps the buffer it was parsed from.
 */
public class XMLDocument extends XMLNode {

    private IBuffer fBuffer;

    XMLDocument(IBuffer buffer) {
        super((short)0, null, 0);
        fBuffer = buffer;
        fEnd = buffer.getLength();
        fComplete = true;
    }

    public IBuffer getBuffer() {
        return fBuffer;
    }

    /** The first element child, or null. */
    public XMLElement getDocumentElement() {
        XMLNode[] children = getChildren();
        for (int i = 0; i < getChildrenCount(); i++) {
            if (children[i].getNodeType() == 1) {
                return (XMLElement)children[i];
            }
        }
        return null;
    }
}
