/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A class declaration; superclass is null without extends, body holds the members.
 */
public class TypeDeclaration extends Statement {
	public char[] name;
	public Expression superclass;
	public Block body;

	public TypeDeclaration() {
	}
}
