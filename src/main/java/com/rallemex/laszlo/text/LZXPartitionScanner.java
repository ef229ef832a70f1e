/*
 * Marks script, method and handler elements as script regions. Each candidate is checked by its
 * first letter, then the char right after the name must be '>' or whitespace, and only then is the
 * full name compared.
 */
package com.rallemex.laszlo.text;

import com.rallemex.mime.text.MIMEPartitionScanner;
import com.rallemex.xml.XMLUtils;

/**
 * LZX partition scanner.
 */
public class LZXPartitionScanner extends MIMEPartitionScanner {

	/**
	 * @param context
	 */
	public LZXPartitionScanner(String context) {
		super(context);
	}

	/*
	 * @see MIMEPartitionScanner#isScriptTag(int)
	 */
	protected boolean isScriptTag(int offset) {
		switch(fScanner.getChar(offset)) {
		case 's':// <script
			// 6 is the length of "script", so a longer tag name such as "scripts" fails the
			// next-char test.
			int ch = fScanner.getChar(offset + 6);
			if(ch == '>' || XMLUtils.isSpace(ch)) {
				return fScanner.startsWith(offset, "script");
			}
			break;
		case 'm':// <method
			ch = fScanner.getChar(offset + 6);
			if(ch == '>' || XMLUtils.isSpace(ch)) {
				return fScanner.startsWith(offset, "method");
			}
			break;
		case 'h':// <handler
			ch = fScanner.getChar(offset + 7);
			if(ch == '>' || XMLUtils.isSpace(ch)) {
				return fScanner.startsWith(offset, "handler");
			}
			break;
		}
		return false;
	}
	
}
