/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * The declarations of one source file.
 */
public class CompilationUnitDeclaration {
	public Statement[] statements;

	public CompilationUnitDeclaration() {
	}
}
