/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * A node of the parsed document. Node types: 0 document, 1 element, 2 attribute, 3 text, 4 CDATA
 * section, 5 comment.
 */
public class XMLNode extends NodeRegion {

    private static final XMLNode[] NO_CHILDREN = new XMLNode[0];

    private short fType;
    private String fName;
    XMLNode fParent;
    private XMLNode[] fChildren = NO_CHILDREN;
    private int fChildCount;
    /** False when the text ended before the node's closing characters. */
    boolean fComplete;

    XMLNode(short type, String name, int start) {
        super(start, start);
        fType = type;
        fName = name;
    }

    public short getNodeType() {
        return fType;
    }

    /** The qualified name of an element or attribute, null for other nodes. */
    public String getName() {
        return fName;
    }

    /** The name without its prefix. */
    public String getLocalName() {
        if (fName == null) {
            return null;
        }
        int colon = fName.indexOf(':');
        return colon == -1 ? fName : fName.substring(colon + 1);
    }

    public XMLNode getParent() {
        return fParent;
    }

    /** The children; only the first getChildrenCount() entries are used. */
    public XMLNode[] getChildren() {
        return fChildren;
    }

    public int getChildrenCount() {
        return fChildCount;
    }

    public XMLDocument getDocument() {
        XMLNode node = this;
        while (node.fParent != null) {
            node = node.fParent;
        }
        return node instanceof XMLDocument ? (XMLDocument)node : null;
    }

    /** The whole node in the document text. */
    public INodeRegion getRegion() {
        return this;
    }

    /**
     * True when offset lies in the node; the end counts too when the node is left open.
     */
    boolean contains(int offset) {
        return fStart < offset && (offset < fEnd || (offset == fEnd && !fComplete));
    }

    void addChild(XMLNode child) {
        if (fChildCount == fChildren.length) {
            XMLNode[] children = new XMLNode[fChildCount == 0 ? 4 : fChildCount * 2];
            System.arraycopy(fChildren, 0, children, 0, fChildCount);
            fChildren = children;
        }
        fChildren[fChildCount++] = child;
        child.fParent = this;
    }

    public String toString() {
        return fName != null ? fName : super.toString();
    }
}
