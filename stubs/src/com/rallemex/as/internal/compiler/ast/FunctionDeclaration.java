/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A function member. Attributes are as for VariableBinding; parameters is null when there are
 * none and resultType is null without a ":Type".
 */
public class FunctionDeclaration extends Statement {
	public char[] name;
	public char[][] attributes;
	public Parameter[] parameters;
	public Expression resultType;

	public FunctionDeclaration() {
	}
}
