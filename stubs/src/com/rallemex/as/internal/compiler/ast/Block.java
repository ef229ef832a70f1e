/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A braced list of statements.
 */
public class Block extends Statement {
	public Statement[] statements;

	public Block() {
	}
}
