/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text.html;

import java.io.IOException;
import java.io.Reader;

/**
 * Builds the HTML shown in hovers and documentation views.
 */
public class HTMLPrinter {

	private HTMLPrinter() {
	}

	/**
	 * Appends the header, which may hold HTML, as a small heading.
	 */
	public static void addSmallHeader(StringBuffer buffer, String header) {
		buffer.append("<h5>").append(header).append("</h5>");
	}

	/**
	 * Reads the reader to its end and appends the text, taken as HTML, after a paragraph tag;
	 * the paragraph is left open so block elements in the text may follow. A null reader adds
	 * nothing, and a read error keeps what was read before it.
	 */
	public static void addParagraph(StringBuffer buffer, Reader paragraphReader) {
		if (paragraphReader == null)
			return;
		StringBuffer text = new StringBuffer();
		char[] chunk = new char[1024];
		try {
			int n;
			while ((n = paragraphReader.read(chunk, 0, chunk.length)) != -1)
				text.append(chunk, 0, n);
		}
		catch (IOException e) {
			// keeps the text read so far
		}
		buffer.append("<p>").append(text);
	}

	/**
	 * Inserts the start of a page at the position, with the style sheet in a style element
	 * unless it is null.
	 */
	public static void insertPageProlog(StringBuffer buffer, int position, String styleSheet) {
		StringBuffer prolog = new StringBuffer("<html><head>");
		if (styleSheet != null)
			prolog.append("<style type=\"text/css\">").append(styleSheet).append("</style>");
		prolog.append("</head><body>");
		buffer.insert(position, prolog.toString());
	}

	/**
	 * Appends the end of a page.
	 */
	public static void addPageEpilog(StringBuffer buffer) {
		buffer.append("</body></html>");
	}

	/**
	 * Escapes '&amp;', '&lt;' and '&gt;' so the text shows as written; null stays null.
	 */
	public static String convertToHTMLContent(String content) {
		if (content == null)
			return null;
		StringBuffer buffer = new StringBuffer(content.length() + 16);
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			if (c == '&')
				buffer.append("&amp;");
			else if (c == '<')
				buffer.append("&lt;");
			else if (c == '>')
				buffer.append("&gt;");
			else
				buffer.append(c);
		}
		return buffer.toString();
	}
}
