/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars.xsd;

import com.rallemex.xml.grammars.CMAttribute;
import com.rallemex.xml.grammars.CMDataType;
import com.rallemex.xml.grammars.CMDocument;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSSimpleTypeDefinition;

/**
 * An attribute use of an XML Schema type; when the attribute's type is an enumeration, it is its
 * own data type.
 */
public class XSDAttribute implements CMAttribute, CMDataType {

    private CMDocument fDocument;
    private XSAttributeUse fUse;

    public XSDAttribute(CMDocument document, XSAttributeUse use) {
        fDocument = document;
        fUse = use;
    }

    public String getAttrName() {
        return fUse.getAttrDeclaration().getName();
    }

    public CMDataType getAttrType() {
        return getEnumeratedValues().length > 0 ? this : null;
    }

    public String[] getEnumeratedValues() {
        XSSimpleTypeDefinition type = fUse.getAttrDeclaration().getTypeDefinition();
        StringList values = type == null ? null : type.getLexicalEnumeration();
        String[] result = new String[values == null ? 0 : values.getLength()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.item(i);
        }
        return result;
    }

    public int getUsage() {
        return fUse.getRequired() ? 2 : 1;
    }

    public String getNodeName() {
        return getAttrName();
    }

    public int getNodeType() {
        return 2;
    }

    public CMDocument getDocument() {
        return fDocument;
    }

    public String getNamespace() {
        return fUse.getAttrDeclaration().getNamespace();
    }

    public Object getProperty(Object key) {
        return null;
    }
}
