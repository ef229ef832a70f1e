/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text;

/**
 * An editor that documents what stands at its caret; its documentation hover asks it.
 */
public interface IDocumentationProvider {

    IDocumentation getDocument();
}
