/*
 * Seeds a parser symbol table with the LZX names that LzHelper defines.
 */
package com.rallemex.laszlo.model;

import com.rallemex.xml.grammars.ISymbolProvider;

import org.apache.xerces.util.SymbolTable;

public class LzSymbolProvider implements ISymbolProvider {

	public void initialize(SymbolTable symbolTable) {
		LzHelper.initSymbolTable(symbolTable);
	}
}
