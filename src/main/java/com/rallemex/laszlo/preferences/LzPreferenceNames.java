/*
 * Holds the preference key for the directory and the '/'-separated relative paths that the
 * preference page checks under that directory.
 */
package com.rallemex.laszlo.preferences;

public interface LzPreferenceNames {

	static final String LASZLO_DIR = "laszlo.dir";
	
	static final String PATH_MISC = "WEB-INF/lps/misc";
	
	static final String PATH_COMPONENTS = "lps/components";
	
	static final String LZ_AUTO_INCLUDED = "lzx-autoincludes.properties";
	
}
