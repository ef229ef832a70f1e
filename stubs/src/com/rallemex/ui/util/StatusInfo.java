/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.util;

import org.eclipse.core.runtime.IStatus;

/**
 * A simple status with a severity and a message, for validating dialog input.
 */
public class StatusInfo implements IStatus {

	private int fSeverity;
	private String fPluginId;
	private String fMessage;

	public StatusInfo(int severity, String pluginId, String message) {
		fSeverity = severity;
		fPluginId = pluginId;
		fMessage = message;
	}

	public IStatus[] getChildren() {
		return new IStatus[0];
	}

	public int getCode() {
		return 0;
	}

	public Throwable getException() {
		return null;
	}

	public String getMessage() {
		return fMessage;
	}

	public String getPlugin() {
		return fPluginId;
	}

	public int getSeverity() {
		return fSeverity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		return fSeverity == IStatus.OK;
	}

	public boolean matches(int severityMask) {
		return (fSeverity & severityMask) != 0;
	}
}
