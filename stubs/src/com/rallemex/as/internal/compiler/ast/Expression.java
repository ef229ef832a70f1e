/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * An expression; a plain instance stands for source the parser skipped, such as an initializer.
 */
public class Expression extends Statement {

	public Expression() {
	}
}
