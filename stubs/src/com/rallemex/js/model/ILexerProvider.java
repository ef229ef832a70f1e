/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.model;

import com.rallemex.as.internal.compiler.parser.BufferedScanner;

/**
 * A piece of script and the scope it runs in.
 */
public interface ILexerProvider {

    BufferedScanner getLexer();

    JSObject getScope();
}
