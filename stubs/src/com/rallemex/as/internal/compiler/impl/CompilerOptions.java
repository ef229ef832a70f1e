/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.impl;

/**
 * Options given to the compiler parts.
 */
public class CompilerOptions {

	/**
	 * Language level of the source, an opaque number chosen by the caller (0 when unset); the
	 * parser reads the same ActionScript 2 declarations at any level.
	 */
	public long sourceLevel;

	public CompilerOptions() {
	}
}
