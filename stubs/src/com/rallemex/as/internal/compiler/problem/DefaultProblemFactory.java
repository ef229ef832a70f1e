/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.problem;

/**
 * Words the problems of a parse.
 */
public class DefaultProblemFactory {

	/**
	 * The text of a problem with its source range, end inclusive.
	 */
	public String createProblem(String message, int sourceStart, int sourceEnd) {
		return sourceStart + "-" + sourceEnd + ": " + message;
	}
}
