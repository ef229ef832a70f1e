/*
 * Text tools for LZX. Partitioning uses LZXPartitionScanner, so script, method and handler bodies
 * are scanned as script.
 */
package com.rallemex.laszlo.text;

import com.rallemex.mime.text.MIMETextTools;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

/**
 * LZX text tools.
 */
public class LZXTextTools extends MIMETextTools {
	
	/** Laszlo XML file content type */
	public static final String ContextType_LZX = "lzx";

	/**
	 * Constructor.
	 */
	public LZXTextTools(IPreferenceStore preferenceStore) {
		super(preferenceStore);
	}

	/*
	 * @see MIMETextTools#createPartitionScanner(String)
	 */
	protected IPartitionTokenScanner createPartitionScanner(String contextType) {
		// The context type is passed straight to the scanner.
		return new LZXPartitionScanner(contextType);
	}

}
