/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.internal.text;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads the text of a JavaScript doc comment as HTML. The comment markers and the leading '*' of
 * each line are removed, HTML in the text is kept, a blank line outside &lt;pre&gt; starts a new
 * paragraph, and the block tags at line starts (@param, @return, @type, @see, @since, @author)
 * are gathered in a definition list after the main text; other tags are dropped. A tag's text
 * runs on over the following lines up to the next tag.
 */
public class JSDoc2HTMLTextReader extends Reader {
	private static final String[] TAGS = {"@param", "@return", "@type", "@see", "@since", "@author"};
	private static final String[] HEADINGS = {"Parameters:", "Returns:", "Type:", "See Also:",
			"Since:", "Author:"};

	private Reader fReader;
	private String fText;
	private int fPosition;

	public JSDoc2HTMLTextReader(Reader reader) {
		fReader = reader;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		if (fText == null)
			fText = convert(readAll());
		if (fPosition >= fText.length())
			return -1;
		int n = Math.min(len, fText.length() - fPosition);
		fText.getChars(fPosition, fPosition + n, cbuf, off);
		fPosition += n;
		return n;
	}

	public void close() throws IOException {
		fReader.close();
	}

	private String readAll() throws IOException {
		StringBuffer buffer = new StringBuffer();
		char[] chunk = new char[1024];
		int n;
		while ((n = fReader.read(chunk, 0, chunk.length)) != -1)
			buffer.append(chunk, 0, n);
		return buffer.toString();
	}

	/**
	 * Converts the whole comment in one pass over its lines.
	 */
	private static String convert(String comment) {
		String text = comment.trim();
		if (text.startsWith("/**"))
			text = text.substring(3);
		else if (text.startsWith("/*"))
			text = text.substring(2);
		if (text.endsWith("*/"))
			text = text.substring(0, text.length() - 2);

		StringBuffer main = new StringBuffer();
		ArrayList[] sections = new ArrayList[TAGS.length];
		StringBuffer tagText = null;
		int tag = -1;
		boolean inPre = false, blank = false;
		String[] lines = text.split("\r\n|\r|\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = stripStar(lines[i]);
			String trimmed = line.trim();
			if (!inPre && trimmed.startsWith("@")) {
				addTag(sections, tag, tagText);
				tag = indexOfTag(trimmed);
				tagText = new StringBuffer(trimmed.substring(tag == -1 ? 0 : TAGS[tag].length()).trim());
			}
			else if (tagText != null) {
				if (trimmed.length() > 0)
					tagText.append('\n').append(trimmed);
			}
			else if (trimmed.length() == 0 && !inPre) {
				blank = main.length() > 0;
			}
			else {
				if (blank)
					main.append("\n<p>");
				else if (main.length() > 0)
					main.append('\n');
				blank = false;
				main.append(line);
			}
			inPre = preState(line, inPre);
		}
		addTag(sections, tag, tagText);

		StringBuffer list = new StringBuffer();
		for (int t = 0; t < TAGS.length; t++) {
			if (sections[t] == null)
				continue;
			list.append("<dt>").append(HEADINGS[t]).append("</dt>");
			for (int j = 0; j < sections[t].size(); j++)
				list.append("<dd>").append(sections[t].get(j)).append("</dd>");
		}
		if (list.length() > 0)
			main.append("<dl>").append(list).append("</dl>");
		return main.toString();
	}

	/**
	 * Removes the leading '*' of a comment line together with one space after it.
	 */
	private static String stripStar(String line) {
		int i = 0;
		while (i < line.length() && Character.isWhitespace(line.charAt(i)))
			i++;
		if (i < line.length() && line.charAt(i) == '*') {
			i++;
			if (i < line.length() && line.charAt(i) == ' ')
				i++;
			return line.substring(i);
		}
		return line;
	}

	/**
	 * Answers whether a &lt;pre&gt; is still open after the line.
	 */
	private static boolean preState(String line, boolean inPre) {
		String lower = line.toLowerCase();
		int open = lower.lastIndexOf("<pre");
		int close = lower.lastIndexOf("</pre>");
		if (open == -1 && close == -1)
			return inPre;
		return open > close;
	}

	private static int indexOfTag(String line) {
		for (int i = 0; i < TAGS.length; i++) {
			if (line.startsWith(TAGS[i])
					&& (line.length() == TAGS[i].length() || Character.isWhitespace(line.charAt(TAGS[i].length()))))
				return i;
		}
		return -1;
	}

	/**
	 * Formats a finished tag into its section; unknown tags are dropped.
	 */
	private static void addTag(ArrayList[] sections, int tag, StringBuffer tagText) {
		if (tag == -1 || tagText == null)
			return;
		String text = tagText.toString();
		String entry;
		if (tag == 0)
			entry = formatParameter(text);
		else if (tag == 1)
			entry = formatReturn(text);
		else
			entry = text;
		if (entry.length() == 0)
			return;
		if (sections[tag] == null)
			sections[tag] = new ArrayList();
		sections[tag].add(entry);
	}

	/**
	 * Reads "[Type] name[:] text" into "&lt;b&gt;name&lt;/b&gt; (Type) text". The first word is
	 * the type when a colon follows the second, or when it is capitalized, bracketed or braced.
	 */
	private static String formatParameter(String text) {
		int[] at = {0};
		String first = nextWord(text, at);
		if (first.length() == 0)
			return "";
		String type = null, name = first;
		if (!colon(text, at)) {
			int afterFirst = at[0];
			String second = nextWord(text, at);
			char c = first.charAt(0);
			if (second.length() > 0 && (colon(text, at) || Character.isUpperCase(c) || c == '['
					|| c == '{')) {
				type = stripBraces(first);
				name = second;
			}
			else
				at[0] = afterFirst;
		}
		StringBuffer entry = new StringBuffer("<b>").append(name).append("</b>");
		if (type != null)
			entry.append(" (").append(type).append(')');
		String rest = text.substring(at[0]).trim();
		if (rest.length() > 0)
			entry.append(' ').append(rest);
		return entry.toString();
	}

	/**
	 * Reads "[Type][:] text"; the first word is the type when a colon follows it, when it is
	 * braced or when it is the whole text.
	 */
	private static String formatReturn(String text) {
		int[] at = {0};
		String first = nextWord(text, at);
		boolean typed = colon(text, at) || first.startsWith("{") || text.substring(at[0]).trim().length() == 0;
		if (!typed)
			return text;
		String rest = text.substring(at[0]).trim();
		String type = stripBraces(first);
		return rest.length() == 0 ? type : "(" + type + ") " + rest;
	}

	/**
	 * Answers the word at at[0], skipping whitespace before it, and moves at[0] past it; a word
	 * ends at whitespace or ':'.
	 */
	private static String nextWord(String text, int[] at) {
		int i = at[0];
		while (i < text.length() && Character.isWhitespace(text.charAt(i)))
			i++;
		int start = i;
		while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != ':')
			i++;
		at[0] = i;
		return text.substring(start, i);
	}

	/**
	 * Moves at[0] past whitespace and a ':' when a colon follows; answers whether one did.
	 */
	private static boolean colon(String text, int[] at) {
		int i = at[0];
		while (i < text.length() && Character.isWhitespace(text.charAt(i)))
			i++;
		if (i < text.length() && text.charAt(i) == ':') {
			at[0] = i + 1;
			return true;
		}
		return false;
	}

	private static String stripBraces(String type) {
		if (type.startsWith("{") && type.endsWith("}"))
			return type.substring(1, type.length() - 1);
		return type;
	}
}
