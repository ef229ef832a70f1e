/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

import org.apache.xerces.util.SymbolTable;

/**
 * Adds a language's names to the parser's symbol table; registered as a symbolProvider of the
 * com.rallemex.framework.xml extension point.
 */
public interface ISymbolProvider {

    void initialize(SymbolTable symbolTable);
}
