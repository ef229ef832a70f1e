package com.rallemex.laszlo.internal.pview;

import com.rallemex.laszlo.model.LaszloLibrary;

public class UILaszlo {
	private LaszloLibrary library;

	protected void init() {
		// The branch body is empty, so the only effect is the getGlobal call on library, which is
		// assumed to be already set.
		if (library.getGlobal() != null) {
		}
	}
}
