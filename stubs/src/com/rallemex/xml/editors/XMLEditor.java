/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.editors;

import com.rallemex.ui.editors.PlainTextEditor;
import com.rallemex.xml.XMLModel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;

/**
 * A text editor that keeps an XML model of its document: a new model for every input, following
 * the document's changes.
 */
public class XMLEditor extends PlainTextEditor {

    private XMLModel fModel;

    public XMLModel getModel() {
        return fModel;
    }

    protected XMLModel createModel() {
        return new XMLModel();
    }

    protected void doSetInput(IEditorInput input) throws CoreException {
        super.doSetInput(input);
        if (fModel != null) {
            fModel.dispose();
        }
        fModel = createModel();
        fModel.setPath(getPath());
        fModel.setDocument(getDocumentProvider().getDocument(input));
    }

    public void dispose() {
        if (fModel != null) {
            fModel.dispose();
            fModel = null;
        }
        super.dispose();
    }

    /**
     * The model answers for the types it implements.
     */
    public Object getAdapter(Class adapter) {
        if (fModel != null && adapter.isInstance(fModel)) {
            return fModel;
        }
        return super.getAdapter(adapter);
    }
}
