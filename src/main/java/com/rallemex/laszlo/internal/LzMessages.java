/*
 * Holds localized message strings: the static initializer has NLS fill each public static String
 * field from the messages bundle named by BUNDLE_NAME, matching keys to field names.
 */
package com.rallemex.laszlo.internal;

import org.eclipse.osgi.util.NLS;

public class LzMessages extends NLS {
    public static String LaszloPath_label;
    public static String Path_invalid;
    public static String Path_not_exists;
    public static String File_not_exists;
    public static String Path_cmps_not_exists;

    private static final String BUNDLE_NAME = "com.rallemex.laszlo.internal.messages"; //$NON-NLS-1$

    private LzMessages() {}

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LzMessages.class);

    }
}
