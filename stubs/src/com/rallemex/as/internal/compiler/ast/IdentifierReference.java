/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A name, also used for type names such as Number in "x:Number". A dotted type name keeps its
 * full text, e.g. "mx.core.View".
 */
public class IdentifierReference extends Expression {
	public char[] token;

	public IdentifierReference() {
	}
}
