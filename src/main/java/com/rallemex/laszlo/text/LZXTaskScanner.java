package com.rallemex.laszlo.text;

import com.rallemex.laszlo.model.LzConstants;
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
		case LzConstants.T_handler:
		case LzConstants.T_method:
		case LzConstants.T_script:
			return true;
		}
		return false;
	}

}
