/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Logs problems to the framework bundle's log: errors and warnings always, debug traces only when
 * the bundle runs in debug mode.
 */
public class Debug {

    private static final String ID = "com.rallemex.framework"; //$NON-NLS-1$

    public static void error(Throwable e) {
        log(IStatus.ERROR, e);
    }

    public static void warn(Throwable e) {
        log(IStatus.WARNING, e);
    }

    public static void warn(String message) {
        log(new Status(IStatus.WARNING, ID, message));
    }

    public static void debug(Throwable e) {
        if (Platform.inDebugMode()) {
            log(IStatus.INFO, e);
        }
    }

    private static void log(int severity, Throwable e) {
        log(new Status(severity, ID, 0, String.valueOf(e.getMessage()), e));
    }

    private static void log(IStatus status) {
        Bundle bundle = FrameworkUtil.getBundle(Debug.class);
        if (bundle != null) {
            ILog log = Platform.getLog(bundle);
            log.log(status);
        }
    }
}
