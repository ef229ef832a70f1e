/*
 * Adapts a named slot to the documentation interface. When the slot's comment data is itself
 * documentation, its HTML is returned under a small header built from the name and slot. Otherwise
 * the hover text for the name and slot is used.
 */
package com.rallemex.laszlo.model;

import com.rallemex.js.internal.text.hover.JSTextHover;
import com.rallemex.js.model.ISlot;
import com.rallemex.ui.text.IDocumentation;
import com.rallemex.ui.text.html.HTMLPrinter;

public class DocAdapter implements IDocumentation {
	private String name;
	private ISlot slot;

	public DocAdapter(String name, ISlot slot) {
		this.name = name;
		this.slot = slot;
	}

	public String getDocument() {
		return null;
	}

	public String getDocumentAsHTML() {
		Object data = slot.getData(ISlot.P_COMMENT);
		if (data instanceof IDocumentation) {
			IDocumentation doc = (IDocumentation)data;
			String header = JSTextHover.getHeader(name, slot);
			String html = doc.getDocumentAsHTML();
			// Without a header the comment HTML is returned unchanged, even when it is null.
			if (header == null) {
				return html;
			}
			StringBuffer buf = new StringBuffer();
			HTMLPrinter.addSmallHeader(buf, header);
			if (html != null)
				buf.append(html);
			return buf.toString();
		}
		return JSTextHover.getHoverInfo(name, slot);
	}

	public String getStyleSheet() {
		Object data = slot.getData(ISlot.P_COMMENT);
		if (data instanceof IDocumentation) {
			return ((IDocumentation)data).getStyleSheet();
		}
		return null;
	}
}
