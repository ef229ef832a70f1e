/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.core.compiler;

/**
 * Operations on character arrays.
 */
public class CharOperation {

	/**
	 * Answers whether both arrays hold the same characters; two null arrays are equal, a null
	 * and a non-null one are not.
	 */
	public static boolean equals(char[] a, char[] b) {
		if (a == b)
			return true;
		if (a == null || b == null || a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;
	}
}
