/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.ast;

/**
 * A function parameter. Bits has 0x4000 set for "...name"; initializer is non-null for a
 * parameter with a default value.
 */
public class Parameter {
	public char[] name;
	public Expression type;
	public Expression initializer;
	public int bits;

	public Parameter() {
	}
}
