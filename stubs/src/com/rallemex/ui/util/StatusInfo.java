/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.util;

import org.eclipse.core.runtime.Status;

/**
 * A status with a severity and a message, for validating dialog input.
 */
public class StatusInfo extends Status {

	public StatusInfo(int severity, String pluginId, String message) {
		super(severity, pluginId, message);
	}
}
