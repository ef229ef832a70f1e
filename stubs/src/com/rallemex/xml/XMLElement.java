/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * An element with its attributes, start tag and (when present) end tag.
 */
public class XMLElement extends XMLNode {

    private static final XMLAttr[] NO_ATTRS = new XMLAttr[0];

    private XMLAttr[] fAttrs = NO_ATTRS;
    private int fAttrCount;
    INodeRegion fStartTag;
    INodeRegion fEndTag;
    boolean fEmptyTag;
    /** True when the start tag ends with '>'. */
    boolean fTagComplete;

    XMLElement(String name, int start) {
        super((short)1, name, start);
    }

    public int getAttrCount() {
        return fAttrCount;
    }

    /** The attributes in source order; only the first getAttrCount() entries are used. */
    public XMLAttr[] getAttrs() {
        return fAttrs;
    }

    public XMLAttr getAttr(String name) {
        for (int i = 0; i < fAttrCount; i++) {
            if (fAttrs[i].getName().equals(name)) {
                return fAttrs[i];
            }
        }
        return null;
    }

    public INodeRegion getStartTagRegion() {
        return fStartTag;
    }

    /** Null for an empty tag and for an element whose end tag is missing. */
    public INodeRegion getEndTagRegion() {
        return fEndTag;
    }

    public boolean isEmptyTag() {
        return fEmptyTag;
    }

    /**
     * The namespace of the element: from the xmlns attribute for its prefix on it or an ancestor,
     * else the given default.
     */
    public String getNamespaceURI(String defaultNamespace) {
        String name = getName();
        int colon = name.indexOf(':');
        String attr = colon == -1 ? "xmlns" : "xmlns:" + name.substring(0, colon); //$NON-NLS-1$ //$NON-NLS-2$
        for (XMLNode node = this; node instanceof XMLElement; node = node.getParent()) {
            XMLAttr xmlns = ((XMLElement)node).getAttr(attr);
            if (xmlns != null) {
                return xmlns.getValue();
            }
        }
        return defaultNamespace;
    }

    void addAttr(XMLAttr attr) {
        if (fAttrCount == fAttrs.length) {
            XMLAttr[] attrs = new XMLAttr[fAttrCount == 0 ? 4 : fAttrCount * 2];
            System.arraycopy(fAttrs, 0, attrs, 0, fAttrCount);
            fAttrs = attrs;
        }
        fAttrs[fAttrCount++] = attr;
        attr.fParent = this;
    }
}
