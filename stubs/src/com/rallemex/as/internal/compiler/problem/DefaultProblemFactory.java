/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.problem;

/**
 * Makes the problem records kept by a problem reporter.
 */
public class DefaultProblemFactory {

	/**
	 * A problem: its message and the source range it covers, end inclusive.
	 */
	public static class Problem {
		public String message;
		public int sourceStart;
		public int sourceEnd;

		public String toString() {
			return sourceStart + "-" + sourceEnd + ": " + message;
		}
	}

	public DefaultProblemFactory() {
	}

	/**
	 * Creates a problem for the given message and source range.
	 */
	public Problem createProblem(String message, int sourceStart, int sourceEnd) {
		Problem problem = new Problem();
		problem.message = message;
		problem.sourceStart = sourceStart;
		problem.sourceEnd = sourceEnd;
		return problem;
	}
}
