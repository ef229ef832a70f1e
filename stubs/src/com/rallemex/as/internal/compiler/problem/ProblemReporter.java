/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.problem;

import com.rallemex.as.internal.compiler.DefaultErrorHandlingPolicies;
import com.rallemex.as.internal.compiler.impl.CompilerOptions;
import com.rallemex.util.Debug;

/**
 * Reports the syntax errors of a parse as warnings in the log: all of them, or only the first
 * unless the policy proceeds with all problems. The options change nothing here.
 */
public class ProblemReporter {
	private DefaultErrorHandlingPolicies fPolicy;
	private DefaultProblemFactory fFactory;
	private int fCount;

	public ProblemReporter(DefaultErrorHandlingPolicies policy, CompilerOptions options,
			DefaultProblemFactory factory) {
		fPolicy = policy;
		fFactory = factory;
	}

	/**
	 * Reports a syntax error over the source range start..end (end inclusive).
	 */
	public void syntaxError(String message, int start, int end) {
		if (fCount++ == 0 || fPolicy.proceedOnErrors())
			Debug.warn(fFactory.createProblem(message, start, end));
	}
}
