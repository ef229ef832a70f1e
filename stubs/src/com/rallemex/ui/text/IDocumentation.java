/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text;

/**
 * The documentation of a name.
 */
public interface IDocumentation {

    /** The documentation as plain text, or null. */
    String getDocument();

    /** The documentation as HTML, or null. */
    String getDocumentAsHTML();

    /** The CSS style sheet for the HTML, or null. */
    String getStyleSheet();
}
