/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.problem;

import com.rallemex.as.internal.compiler.DefaultErrorHandlingPolicies;
import com.rallemex.as.internal.compiler.impl.CompilerOptions;

import java.util.ArrayList;

/**
 * Records the syntax errors a parser reports; it never throws.
 */
public class ProblemReporter {
	private DefaultErrorHandlingPolicies fPolicy;
	private DefaultProblemFactory fFactory;
	private ArrayList fProblems = new ArrayList();

	/**
	 * The options are accepted for the callers; nothing in them changes what is recorded.
	 */
	public ProblemReporter(DefaultErrorHandlingPolicies policy, CompilerOptions options,
			DefaultProblemFactory factory) {
		fPolicy = policy;
		fFactory = factory == null ? new DefaultProblemFactory() : factory;
	}

	/**
	 * Records a syntax error over the source range start..end (end inclusive). Unless the policy
	 * proceeds with all problems, only the first error is kept.
	 */
	public void syntaxError(String message, int start, int end) {
		if (!fProblems.isEmpty() && (fPolicy == null || !fPolicy.proceedOnErrors()))
			return;
		fProblems.add(fFactory.createProblem(message, start, end));
	}

	public int getProblemCount() {
		return fProblems.size();
	}

	/**
	 * The recorded problems in the order they were reported.
	 */
	public DefaultProblemFactory.Problem[] getProblems() {
		return (DefaultProblemFactory.Problem[])fProblems.toArray(
				new DefaultProblemFactory.Problem[fProblems.size()]);
	}
}
