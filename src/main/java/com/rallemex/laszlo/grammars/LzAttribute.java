/*
 * Describes one attribute known only by its name, as read from a class definition; it has no data
 * type, namespace or properties, and both its node name and attribute name are the given name.
 */
package com.rallemex.laszlo.grammars;

import com.rallemex.xml.grammars.CMAttribute;
import com.rallemex.xml.grammars.CMDataType;
import com.rallemex.xml.grammars.CMDocument;

public class LzAttribute implements CMAttribute {

	private String fName;
	private LzDocument fDocument;

	public LzAttribute(String name, LzDocument document) {
		this.fName = name;
		this.fDocument = document;
	}

	public String getAttrName() {
		return fName;
	}

	public CMDataType getAttrType() {
		return null;
	}

	public CMDocument getDocument() {
		return fDocument;
	}

	public String getNamespace() {
		return null;
	}

	public String getNodeName() {
		return fName;
	}

	public int getNodeType() {
		return 2;
	}

	public int getUsage() {
		return 1;
	}

	public Object getProperty(Object key) {
		return null;
	}
}
