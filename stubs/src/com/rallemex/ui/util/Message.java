/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.util;

import java.text.MessageFormat;

/**
 * Message formatting helper.
 */
public class Message {

	private Message() {
	}

	/**
	 * Formats the pattern with one argument, as {@link MessageFormat} does.
	 */
	public static String format(String pattern, Object argument) {
		return MessageFormat.format(pattern, new Object[] { argument });
	}
}
