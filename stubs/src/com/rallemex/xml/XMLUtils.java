/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import com.rallemex.buffer.IBuffer;

import org.eclipse.core.runtime.IPath;

/**
 * Lookups over the node tree.
 */
public class XMLUtils {

    public static boolean isSpace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /**
     * Finds where offset lies in the model's document, fills info (see PositionInfo) and returns
     * info.node.
     */
    public static XMLNode findNode(IDOMModel model, int offset, PositionInfo info) {
        info.node = null;
        info.nodeType = -1;
        info.index = 0;
        info.attr = null;
        XMLNode node = model.getXMLDocument();
        outer: while (node != null) {
            int n = node.getChildrenCount();
            XMLNode[] children = node.getChildren();
            for (int i = 0; i < n; i++) {
                XMLNode child = children[i];
                if (!child.contains(offset)) {
                    continue;
                }
                switch (child.getNodeType()) {
                    case 1: {
                        XMLElement element = (XMLElement)child;
                        INodeRegion tag = element.getStartTagRegion();
                        if (offset < tag.getEnd() || (offset == tag.getEnd() && !element.fTagComplete)) {
                            info.node = element;
                            info.nodeType = 1;
                            info.attr = findAttr(element, offset - tag.getStart());
                            if (info.attr != null) {
                                info.nodeType = 100;
                            }
                            return element;
                        }
                        INodeRegion end = element.getEndTagRegion();
                        if (end != null && offset > end.getStart()) {
                            info.node = element;
                            info.nodeType = 2;
                            return element;
                        }
                        node = element;
                        continue outer;
                    }
                    case 3: {
                        info.node = node;
                        info.nodeType = 3;
                        info.index = i;
                        return node;
                    }
                    default: {
                        info.node = child;
                        info.nodeType = child.getNodeType();
                        return child;
                    }
                }
            }
            info.node = node;
            info.nodeType = node.getNodeType() == 0 ? 0 : 3;
            info.index = n;
            return node;
        }
        return null;
    }

    /**
     * The attribute whose value holds the offset (relative to the start tag), after its opening
     * quote and up to its closing one.
     */
    private static XMLAttr findAttr(XMLElement element, int offset) {
        XMLAttr[] attrs = element.getAttrs();
        for (int i = 0; i < element.getAttrCount(); i++) {
            INodeRegion region = attrs[i].getValueRegion();
            if (region != null && region.getStart() < offset
                    && (offset < region.getEnd() || (offset == region.getEnd() && !attrs[i].fComplete))) {
                return attrs[i];
            }
        }
        return null;
    }

    /** The value of the named attribute, or null when it is missing. */
    public static String getAttrValue(XMLElement element, String name) {
        XMLAttr attr = element.getAttr(name);
        return attr == null ? null : attr.getValue();
    }

    /** The first child element of that name, or null. */
    public static XMLElement getElement(XMLElement element, String name) {
        XMLNode[] children = element.getChildren();
        for (int i = 0; i < element.getChildrenCount(); i++) {
            if (children[i].getNodeType() == 1 && name.equals(children[i].getName())) {
                return (XMLElement)children[i];
            }
        }
        return null;
    }

    /** The buffer the node's document was parsed from. */
    public static IBuffer getBuffer(XMLNode node) {
        XMLDocument document = node.getDocument();
        return document == null ? null : document.getBuffer();
    }

    /** The path of the file the node's document was parsed from, or null. */
    public static IPath getPath(XMLNode node) {
        IBuffer buffer = getBuffer(node);
        return buffer == null ? null : buffer.getPath();
    }
}
