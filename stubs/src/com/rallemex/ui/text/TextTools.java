/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * What the editors of one language share: the colors and the document partitioner. The stand-in's
 * colors are fixed, so it reads no preferences.
 */
public class TextTools {

    private IColorManager fColorManager;

    public TextTools(IPreferenceStore preferenceStore) {
    }

    public IColorManager getColorManager() {
        if (fColorManager == null) {
            fColorManager = new IColorManager() {
                private Map fColors = new HashMap();

                public Color getColor(RGB rgb) {
                    Color color = (Color)fColors.get(rgb);
                    if (color == null) {
                        color = new Color(Display.getCurrent(), rgb);
                        fColors.put(rgb, color);
                    }
                    return color;
                }

                public void dispose() {
                    for (Iterator i = fColors.values().iterator(); i.hasNext();) {
                        ((Color)i.next()).dispose();
                    }
                    fColors.clear();
                }
            };
        }
        return fColorManager;
    }

    /**
     * Connects a new partitioner for the content type to the document, under the given
     * partitioning.
     */
    public void setupDocument(IDocument document, String partitioning, String contentType) {
        IDocumentPartitioner partitioner = createDocumentPartitioner(contentType);
        if (partitioner != null) {
            ((IDocumentExtension3)document).setDocumentPartitioner(partitioning, partitioner);
            partitioner.connect(document);
        }
    }

    /** The partitioner of the content type, or null when the language needs none. */
    protected IDocumentPartitioner createDocumentPartitioner(String contentType) {
        return null;
    }
}
