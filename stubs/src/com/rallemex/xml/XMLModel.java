/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import com.rallemex.buffer.CharBuffer;
import com.rallemex.xml.grammars.GrammarManager;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;

/**
 * The live model of an editor's document: it parses the text again after every change and then
 * tells its listeners.
 */
public class XMLModel implements IDOMModel, IDocumentListener {

    private IDocument fDocument;
    private IPath fPath;
    private XMLDocument fXMLDocument;
    private GrammarManager fGrammarManager;
    private ListenerList fListeners = new ListenerList();

    public IPath getPath() {
        return fPath;
    }

    public void setPath(IPath path) {
        fPath = path;
    }

    public IDocument getDocument() {
        return fDocument;
    }

    /**
     * Follows the given document from now on; null disconnects the model.
     */
    public void setDocument(IDocument document) {
        if (fDocument != null) {
            fDocument.removeDocumentListener(this);
        }
        fDocument = document;
        fXMLDocument = null;
        if (fDocument != null) {
            fDocument.addDocumentListener(this);
            parse();
        }
    }

    public XMLDocument getXMLDocument() {
        return fXMLDocument;
    }

    public GrammarManager getGrammarManager() {
        if (fGrammarManager == null) {
            fGrammarManager = createGrammarManager();
        }
        return fGrammarManager;
    }

    protected GrammarManager createGrammarManager() {
        return new GrammarManager(this);
    }

    /**
     * The namespace of elements that declare none.
     */
    public String getDefaultNamespace() {
        return null;
    }

    public void addModelChangedListener(IModelChangedListener listener) {
        fListeners.add(listener);
    }

    public void removeModelChangedListener(IModelChangedListener listener) {
        fListeners.remove(listener);
    }

    public void dispose() {
        setDocument(null);
    }

    public void documentAboutToBeChanged(DocumentEvent event) {
    }

    public void documentChanged(DocumentEvent event) {
        parse();
        ModelChangedEvent changed = new ModelChangedEvent(this);
        Object[] listeners = fListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((IModelChangedListener)listeners[i]).modelChanged(changed);
        }
    }

    protected void parse() {
        XMLModelParser parser = new XMLModelParser(GrammarManager.getSymbolTable());
        parser.parse(new CharBuffer(fPath, fDocument.get().toCharArray()));
        fXMLDocument = parser.getDocument();
        if (fGrammarManager != null) {
            fGrammarManager.clear();
        }
    }
}
