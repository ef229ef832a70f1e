/*
 * Gives read-only lookup and iteration over a map of content model nodes keyed by name, for one
 * namespace; a null map is replaced by an empty one.
 */
package com.rallemex.laszlo.grammars;

import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.CMNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class LzNodeMap implements CMNamedNodeMap {

	private String fNamespace;
	private Map elements;

	public LzNodeMap(String namespace, Map elements) {
		this.fNamespace = namespace;
		this.elements = elements == null ? Collections.EMPTY_MAP : elements;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNamedNodeMap#getNamedItem(java.lang.String)
	 */
	public CMNode getNamedItem(String name) {
		return getNamedItem(null, name);
	}

	/** 
	 * @see com.rallemex.xml.grammars.CMNamedNodeMap#getNamedItem(java.lang.String,
	 *      java.lang.String)
	 */
	public CMNode getNamedItem(String namespace, String name) {
		// A null namespace matches any; a different non-null one returns null without a lookup,
		// while the map's own namespace looks up by name.
		if (namespace != null && !namespace.equals(fNamespace))
			return null;
		return (CMNode) elements.get(name);
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNamedNodeMap#size()
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNamedNodeMap#put(com.rallemex.xml.grammars.CMNode)
	 */
	public void put(CMNode node) {
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNamedNodeMap#iterator()
	 */
	public Iterator iterator() {
		// Iterates the nodes, not the names, in the backing map's order.
		return elements.values().iterator();
	}
}
