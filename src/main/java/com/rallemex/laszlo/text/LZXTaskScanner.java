package com.rallemex.laszlo.text;

import com.rallemex.laszlo.model.LzHelper;
import com.rallemex.mime.text.MIMETaskScanner;
import com.rallemex.xml.XMLElement;

/**
 * LZX task scanner.
 */
public class LZXTaskScanner extends MIMETaskScanner {

	/*
	 * @see MIMETaskScanner#isScript(XMLElement)
	 */
	protected boolean isScript(XMLElement element) {
		// tag ids of the elements holding script code
		switch(LzHelper.getTagId(element.getLocalName())) {
		case 27:
		case 37:
		case 45:
			return true;
		}
		return false;
	}

}
