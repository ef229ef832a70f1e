/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars.xsd;

import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.NodeMap;

import org.apache.xerces.impl.xs.SchemaGrammar;

/**
 * The content model of an XML Schema loaded by Xerces; its declarations are read through
 * getGrammar().
 */
public class XSDDocument implements CMDocument {

    private SchemaGrammar fGrammar;

    public XSDDocument(SchemaGrammar grammar) {
        fGrammar = grammar;
    }

    public SchemaGrammar getGrammar() {
        return fGrammar;
    }

    public String getNodeName() {
        return ""; //$NON-NLS-1$
    }

    public int getNodeType() {
        return 4;
    }

    public CMDocument getDocument() {
        return this;
    }

    public String getNamespace() {
        return fGrammar.getTargetNamespace();
    }

    public Object getProperty(Object key) {
        return null;
    }

    public CMNamedNodeMap getAttributes() {
        return NodeMap.EMPTY_MAP;
    }

    public CMNamedNodeMap getElements() {
        return NodeMap.EMPTY_MAP;
    }

    public CMNamedNodeMap getEntities() {
        return null;
    }
}
