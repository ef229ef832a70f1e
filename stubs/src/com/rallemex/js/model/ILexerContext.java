/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

/**
 * A document holding script.
 */
public interface ILexerContext {

    /** The script at the offset, or null when there is none. */
    ILexerProvider getLexerProvider(int offset);
}
