/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A var member. Attributes hold the modifiers, but only when one of them is static; otherwise
 * they are null. Type and initializer are null when absent.
 */
public class VariableBinding extends Statement {
	public char[] name;
	public Expression type;
	public Expression initializer;
	public char[][] attributes;

	public VariableBinding() {
	}
}
