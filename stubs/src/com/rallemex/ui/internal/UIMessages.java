/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Translatable strings of the framework's UI, read from messages.properties.
 */
public class UIMessages extends NLS {

	private static final String BUNDLE_NAME = "com.rallemex.ui.internal.messages";

	public static String Browse_text;

	static {
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}

	private UIMessages() {
	}
}
