package com.rallemex.laszlo.internal.pview;

import com.rallemex.laszlo.model.LaszloLibrary;

public class UILaszlo {
	private LaszloLibrary library = LaszloLibrary.getInstance();

	protected void init() {
		// The branch body is empty, so the only effect is the getGlobal call on the shared
		// library.
		if (library.getGlobal() != null) {
		}
	}
}
