/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map of content model nodes by node name.
 */
public class NodeMap implements CMNamedNodeMap {

    public static final CMNamedNodeMap EMPTY_MAP = new NodeMap();

    private Map fNodes = new HashMap();

    public CMNode getNamedItem(String name) {
        return (CMNode)fNodes.get(name);
    }

    public CMNode getNamedItem(String namespace, String name) {
        CMNode node = getNamedItem(name);
        if (node != null && namespace != null && !namespace.equals(node.getNamespace())) {
            return null;
        }
        return node;
    }

    public int size() {
        return fNodes.size();
    }

    public void put(CMNode node) {
        fNodes.put(node.getNodeName(), node);
    }

    public Iterator iterator() {
        return fNodes.values().iterator();
    }
}
