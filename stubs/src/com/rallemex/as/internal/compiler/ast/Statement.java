/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A node of the syntax tree with its source range; sourceEnd is inclusive.
 */
public abstract class Statement {
	public int sourceStart;
	public int sourceEnd;
}
