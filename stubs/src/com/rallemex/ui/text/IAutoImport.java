/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 * Adds what an applied completion needs, such as an include, to the document.
 */
public interface IAutoImport {

    /** The edit to apply, or null when nothing is to be added. */
    TextEdit prepare(IDocument document) throws BadLocationException;
}
