/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler;

/**
 * Tells a problem reporter what to do after an error.
 */
public class DefaultErrorHandlingPolicies {
	private boolean fProceedOnErrors;

	private DefaultErrorHandlingPolicies(boolean proceedOnErrors) {
		fProceedOnErrors = proceedOnErrors;
	}

	/**
	 * The policy that goes on after errors and keeps every problem.
	 */
	public static DefaultErrorHandlingPolicies proceedWithAllProblems() {
		return new DefaultErrorHandlingPolicies(true);
	}

	/**
	 * Whether work goes on after the first error.
	 */
	public boolean proceedOnErrors() {
		return fProceedOnErrors;
	}
}
