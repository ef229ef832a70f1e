/*
 * Lazily turns one documentation comment, taken from an XML comment node, a string or a char
 * range, into the JSDoc and IDocumentation views. The accessors that read content first call
 * prepare, which runs once: it pulls the text out of the XML buffer if needed, then parseComment
 * walks it, rewriting recognized angle-bracket doc tags to HTML and dropping @-tags that are not
 * kept. While walking, skipTag hands @param, @return and @type to small parsers that share the
 * start cursor and fill params and type, and hands @access or @keywords to parseKeywords, which
 * sets the private flag. getComment and getDocumentAsHTML then render the rewritten text.
 */
package com.rallemex.laszlo.model;

import com.rallemex.buffer.IBuffer;
import com.rallemex.js.internal.text.JSDoc2HTMLTextReader;
import com.rallemex.js.model.JSDoc;
import com.rallemex.js.model.JSNamespace;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.ui.text.IDocumentation;
import com.rallemex.ui.text.html.HTMLPrinter;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLComment;
import com.rallemex.xml.XMLUtils;

import java.io.CharArrayReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an object that will parse and return documentation of
 * an object
 */
public class LzDoc implements JSDoc, IDocumentation {

	/**
	 * Maps lower-case type spellings to JavaScript type names; lookups lower-case the parsed name
	 * first, so "Int" and "INTEGER" both become "Number", and names not listed are returned as
	 * written.
	 */
	private static Map TYPES = new HashMap();
	static {
		String ANY = "Object";
		TYPES.put("bool", "Boolean");
		TYPES.put("boolean", "Boolean");
		TYPES.put("int", "Number");
		TYPES.put("integer", "Number");
		TYPES.put("long", "Number");
		TYPES.put("float", "Number");
		TYPES.put("double", "Number");
		TYPES.put("number", "Number");
		TYPES.put("string", "String");
		TYPES.put("object", ANY);
		TYPES.put("array", "Array");
		TYPES.put("function", "Function");
		TYPES.put("any", ANY);
	}

	/**
	 * Reads a type name from content at start, optionally wrapped in brackets, and maps it through
	 * TYPES; for example "[int]" gives "[Number]" and "Foo" stays "Foo". The name stops at end, at
	 * ']' or at the first non-identifier character; null comes back when the range is empty or the
	 * first character after any '[' cannot start an identifier.
	 */
	public static String normalize(char[] content, int start, int end) {
		if (start < end) {
			char c;
			int arrayDecl = -1;
			c = content[start];
			if (c == '[') {
				arrayDecl = start;
				start++;
				c = content[start];
			}
			if (Character.isJavaIdentifierStart(c)) {
				start++;
				StringBuffer buffer = new StringBuffer();
				buffer.append(c);
				while (start < end) {
					c = content[start];
					if (c == ']') {
						if (arrayDecl != -1) {
							start++;
						}
						break;
					}
					if (!Character.isJavaIdentifierPart(c))
						break;
					start++;
					buffer.append(c);
				}
				String name = buffer.toString();
				String type = (String)TYPES.get(name.toLowerCase());
				if (type != null)
					name = type;
				if (arrayDecl != -1) {
					name = "[".concat(name).concat("]");
				}
				return name;
			}
			if (arrayDecl != -1)
				start = arrayDecl;
		}
		return null;
	}

	/**
	 * Bits of fStates: F_INIT marks that prepare has run, F_PRIVATE and F_PROTECTED record an
	 * access keyword found by parseKeywords.
	 */
	private static final int F_INIT = 1;
	private static final int F_PRIVATE = 1 << 1;
	private static final int F_PROTECTED = 1 << 2;

	/**
	 * Codes returned by getTag; a closing tag adds T_END, which is larger than every code, so
	 * </method> is 70 and cannot collide with an opening code.
	 */
	private static final int T_xref = 1;
	private static final int T_tagname = 2;
	private static final int T_classname = 3;
	private static final int T_example = 4;
	private static final int T_programlisting = 5;
	private static final int T_method = 6;
	private static final int T_class = 7;
	private static final int T_constant = 8;
	private static final int T_varname = 9;
	private static final int T_event = 10;
	private static final int T_END = 64;

	/**
	 * Tag names compared letter by letter in getTag; their lengths also choose among names with
	 * the same first letter (class 5, constant 8, classname 9; event 5, example 7).
	 */
	private static final char[] xref = "xref".toCharArray();
	private static final char[] tagname = "tagname".toCharArray();
	private static final char[] example = "example".toCharArray();
	private static final char[] classname = "classname".toCharArray();
	private static final char[] programlisting = "programlisting".toCharArray();
	private static final char[] method = "method".toCharArray();
	private static final char[] S_class = "class".toCharArray();
	private static final char[] constant = "constant".toCharArray();
	private static final char[] varname = "varname".toCharArray();
	private static final char[] event = "event".toCharArray();

	private static final char[] A_title = "title".toCharArray();
	private static final char[] A_linkend = "linkend".toCharArray();

	/**
	 * Cursor shared by skipWhitespace, parseType, parseName and parseTagComment; each @-tag parser
	 * sets it before use and reads it after. parseAttribute reuses it for the start of the current
	 * quoted value.
	 */
	private int start;

	private List params;
	private String type;

	private int fStates;

	/**
	 * Comment text without XML markers; null until prepare fills it from xmlComment, then replaced
	 * by parseComment's rewritten text.
	 */
	private char[] comment;
	private XMLComment xmlComment;

	public LzDoc(XMLComment xmlComment) {
		this.xmlComment = xmlComment;
	}

	/**
	 * A null or empty string leaves comment null, so the content getters return null or zero.
	 */
	public LzDoc(String commentContent) {
		if (commentContent != null && commentContent.length() > 0)
			this.comment = commentContent.toCharArray();
	}
	
	public LzDoc(char[] content, int start, int length) {
		this.comment = new char[length];
		System.arraycopy(content, start, this.comment, 0, length);
	}
	
	public String getComment() {
		prepare();
		if (comment != null && comment.length > 0) {
			if (comment.length > 3 && comment[0] == '/' && comment[1] == '*')
				return new String(comment);
			StringBuffer buffer = new StringBuffer(comment.length + 5);
			buffer.append("/**");
			buffer.append(comment);
			buffer.append("*/");
			return buffer.toString();
		}
		return null;
	}

	public String getDocument() {
		return getComment();
	}

	/**
	 * The text already holds HTML from parseComment; it is run through JSDoc2HTMLTextReader into a
	 * single paragraph.
	 */
	public String getDocumentAsHTML() {
		prepare();
		if (comment != null && comment.length > 0) {
			StringBuffer buffer = new StringBuffer(comment.length);
			Reader reader = new CharArrayReader(comment);
			HTMLPrinter.addParagraph(buffer, new JSDoc2HTMLTextReader(reader));
			return buffer.toString();
		}
		return null;
	}

	public String getStyleSheet() {
		return LaszloPlugin.getStyleSheet();
	}

	public int getNumberOfParameters() {
		prepare();
		return params != null ? params.size() : 0;
	}

	public JSDoc.Param getParameter(int index) {
		prepare();
		if (params != null && index < params.size()) {
			return (JSDoc.Param)params.get(index);
		}
		return null;
	}

	/**
	 * Linear search returning the first parameter with this name; name must not be null because
	 * equals is called on it.
	 */
	public JSDoc.Param getParameter(String name) {
		prepare();
		if (params != null)
			for (int i = 0; i < params.size(); i++) {
				JSDoc.Param param = (JSDoc.Param)params.get(i);
				if (name.equals(param.name)) {
					return param;
				}

			}
		return null;
	}

	public String[] getTypes() {
		prepare();
		return type == null ? null : new String[] { type };
	}

	public JSNamespace getNamespace() {
		return null;
	}

	public boolean isValid() {
		return true;
	}

	public boolean hasClassTag() {
		return false;
	}

	public boolean hasPrivateTag() {
		prepare();
		return (fStates & F_PRIVATE) != 0;
	}

	/**
	 * Runs at most once per object: F_INIT is set before any work, so later calls return at once
	 * even when nothing was found.
	 */
	protected void prepare() {
		if ((fStates & F_INIT) != 0)
			return;
		fStates |= F_INIT;
		if (comment == null && xmlComment != null) {
			INodeRegion region = xmlComment.getRegion();
			if (region != null) {
				int start = region.getStart();
				int end = region.getEnd();
				IBuffer b = XMLUtils.getBuffer(xmlComment);
				if (b != null) {
					// Skipping <!--
					start += 4;
					// One more dash after "<!--" is also skipped; for a region "<!-- hi -->" from
					// 0 to 11 the kept text is indices 4 to 7, " hi ".
					if (b.get(start) == '-')
						start++;
					// Skipping -->
					if (b.get(end - 1) == '>')
						end -= 3;
					// With nothing between the markers, comment stays null and no parsing happens.
					if (end > start) {
						String ct = b.get(start, end - start);
						if (ct != null && ct.length() > 0) {
							this.comment = ct.toCharArray();
						}
					}
				}
			}
		}
		if (comment != null)
			parseComment();
	}

	/**
	 * Converts the supported documentation tags (xref, tagname, classname,
	 * example, ...) to HTML and removes the @-tags that are not kept.
	 */
	protected void parseComment() {
		// start is the first character not yet copied and tagStart the last '<' or '@'; inAngle is
		// set between '<' and '>', quote tracks quotes only inside angle brackets so apostrophes
		// in prose do not hide a '>', and inTag is set while a dropped @-tag is being skipped.
		char quote = 0;
		int start = 0, tagStart = 0;
		boolean inTag = false, inAngle = false;
		// Created only when something changes; if no tag is rewritten or dropped, comment is left
		// untouched.
		StringBuffer buffer = null;
		for (int i = 0; i < comment.length; i++) {
			char c = comment[i];
			switch (c) {
				case '<' :
					if (!inTag) {
						tagStart = i;
						inAngle = true;
					}
					break;
				case '>' :
					if (inAngle && quote == 0) {
						inAngle = false;
						int tag = getTag(tagStart, i);
						// Unrecognized tags return 0 and stay in the text, since start is not
						// moved past them.
						if (tag != 0) {
							if (buffer == null)
								buffer = new StringBuffer(comment.length);
							if (tagStart > start)
								buffer.append(comment, start, tagStart - start);
							// Recognized tags with no case below, such as </xref> or either
							// programlisting tag, vanish because start still moves past the '>'.
							switch (tag) {
								case T_class :
								case T_constant :
								case T_classname :
								case T_tagname :
								case T_method :
								case T_varname :
								case T_event :
									buffer.append("<code>");
									break;
								case T_END + T_class :
								case T_END + T_constant :
								case T_END + T_classname :
								case T_END + T_tagname :
								case T_END + T_method :
								case T_END + T_varname :
								case T_END + T_event :
									buffer.append("</code>");
									break;
								case T_xref :
									// Attribute scanning starts the tag name's length past the '<',
									// on the name's last letter.
									String linkend = parseAttribute(tagStart + xref.length,
											A_linkend);
									// For <xref linkend="foo"/> this emits <u>foo</u>; with no
									// linkend the tag just disappears.
									if (linkend != null)
										buffer
												.append("<u>")
												.append(linkend)
												.append("</u>");
									break;
								case T_example :
									String title = parseAttribute(tagStart + example.length,
											A_title);
									if (title != null)
										buffer
												.append("<h5>")
												.append(title)
												.append("</h5>\n");
									// The optional title heading goes before the pre block that
									// wraps the example body.
									buffer.append("<pre class='code'>");
									break;
								case T_END + T_example :
									buffer.append("</pre>");
									break;
								case T_programlisting :
								case T_END + T_programlisting :
									break;
							}
							tagStart = start = i + 1;
						}
					}
					break;
				case '\'' :
				case '"' :
					if (c == quote)
						quote = 0;
					else if (quote == 0 && inAngle)
						quote = c;
					break;
				case '@' :
					// True means this @-tag is dropped: text before '@' is flushed and everything
					// up to the next kept @-tag, or the end, is skipped. A kept tag such as @param
					// ends a dropped stretch and stays in the output.
					if (skipTag(i)) {
						if (i > start && !inTag) {
							if (buffer == null)
								buffer = new StringBuffer(comment.length);
							buffer.append(comment, start, i - start);
						}
						start = tagStart = i;
						inTag = true;
					} else if (inTag) {
						inTag = false;
						start = tagStart = i;
					}
					break;
			}
		}
		// A dropped tag at the end is left out by not copying the tail while inTag is set.
		if (buffer != null) {
			if (start < comment.length && !inTag)
				buffer.append(comment, start, comment.length - start);
			comment = buffer.toString().toCharArray();
		}

	}

	protected boolean skipTag(int start) {
		start++;
		if (start < comment.length)
			try {
				switch (comment[start++]) {
					case 'a' :
						if (comment[start++] == 'c' && comment[start++] == 'c'
								&& comment[start++] == 'e'
								&& comment[start++] == 's'
								&& comment[start++] == 's') {
							// @access is dropped whether or not whitespace follows; the keyword
							// scan runs only when it does.
							if (Character.isWhitespace(comment[start])) {
								parseKeywords(start);
							}
							return true;
						}
						// the failed 'c' test above already moved past 'u'
						if (comment[start - 1] == 'u' && comment[start++] == 't'
								&& comment[start++] == 'h'
								&& comment[start++] == 'o'
								&& comment[start++] == 'r'
								&& Character.isWhitespace(comment[start])) {
							return false;
						}
						return true;
					case 'k' :
						if (comment[start++] == 'e' && comment[start++] == 'y'
								&& comment[start++] == 'w'
								&& comment[start++] == 'o'
								&& comment[start++] == 'r'
								&& comment[start++] == 'd'
								&& comment[start++] == 's'
								&& Character.isWhitespace(comment[start])) {
							parseKeywords(start);
						}
						return true;
					case 'p' :
						if (comment[start++] == 'a' && comment[start++] == 'r'
								&& comment[start++] == 'a'
								&& comment[start++] == 'm'
								&& Character.isWhitespace(comment[start])) {
							// Kept even if the parameter does not parse; an index error while
							// parsing it reaches the catch below and drops the tag instead.
							parseParameter(start);
						} else {
							return true;
						}
						return false;
					case 'r' :
						if (comment[start++] == 'e' && comment[start++] == 't'
								&& comment[start++] == 'u'
								&& comment[start++] == 'r'
								&& comment[start++] == 'n'
								&& Character.isWhitespace(comment[start])) {
							// Replaced by the result, which is null unless the type is followed by
							// ':' or a line end.
							type = parseReturn(start);
						} else
							return true;
						return false;
					case 's' :
						// A failed first 'e' leaves start one past that character, which is then
						// tested as the 'i' of @since.
						if (comment[start++] == 'e' && comment[start++] == 'e') {
							if (Character.isWhitespace(comment[start]))
								return false;
						} else if (comment[start - 1] == 'i'
								&& comment[start++] == 'n'
								&& comment[start++] == 'c'
								&& comment[start++] == 'e'
								&& Character.isWhitespace(comment[start]))
							return false;
						return true;
					case 't' :
						if (comment[start++] == 'y' && comment[start++] == 'p'
								&& comment[start++] == 'e'
								&& Character.isWhitespace(comment[start])) {
							// Parses only when a type sits on the same line; a line break right
							// after the tag leaves type unchanged.
							this.start = start;
							if (!skipWhitespace())
								type = parseType();
						} else
							return true;
						return false;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				return true;
			}
		return true;
	}

	/**
	 * Finds attribute=value outside quotes, matching the name only after whitespace, and returns
	 * the next quoted value once the name was seen. Returns null when the value never closes or
	 * the tag or the text ends first.
	 */
	protected String parseAttribute(int start, char[] attribute) {
		// For <xref linkend="foo"/>, scanning from the 'f' makes the space before linkend the
		// previous character, so the name matches; the opening quote stores the value start and
		// the closing quote returns "foo". Quoted values before the name are passed over.
		char quote = 0;
		char c, lastChar = ' ';
		char lookFor = attribute[0];
		boolean found = false;
		int last = comment.length;
		try {
			while (start < last) {
				c = comment[start++];
				if (c == '"' || c == '\'') {
					if (quote == 0) {
						quote = c;
						this.start = start;
					} else if (quote == c) {
						quote = 0;
						if (found)
							return new String(comment, this.start, start
									- this.start - 1);
					}
				}
				if (quote == 0) {
					if (c == '>')
						return null;
					if (c == lookFor) {
						if (Character.isWhitespace(lastChar)) {
							found = true;
							for (int i = 1; i < attribute.length; i++) {
								// On a mismatch the cursor steps back so that character is scanned
								// again, as its own previous character.
								if (comment[start++] != attribute[i]) {
									start--;
									found = false;
									lastChar = comment[start];
									break;
								}
							}
						}
					} else
						lastChar = c;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
		return null;
	}

	/**
	 * Identifies the tag between '<' at start and '>' at last, giving its code plus T_END when
	 * closing, or 0. The first letter picks a candidate; for 'c' and 'e' it is the name whose
	 * length ends at a space, '>' or '/', so in <classname> the characters after 5 and 8 letters
	 * are 'n' and 'm' and classname is chosen. The name must then match letter by letter.
	 */
	protected int getTag(int start, int last) {
		int tag = 0;
		start++;
		try {
			if (comment[start] == '/') {
				start++;
				tag |= T_END;
			}
			char[] tagName = null;
			char c;
			switch (comment[start]) {
				case 'c' :
					if (start + S_class.length <= last
							&& ((c = comment[start + S_class.length]) == ' ' || c == '>' || c == '/'))
						tagName = S_class;
					else if (start + constant.length <= last
							&& ((c = comment[start + constant.length]) == ' ' || c == '>' || c == '/'))
						tagName = constant;
					else
						tagName = classname;
					tag |= tagName.length == S_class.length
							? T_class
							: tagName.length == constant.length
									? T_constant
									: T_classname;
					break;
				case 'e' :
					if (start + event.length <= last
							&& ((c = comment[start + event.length]) == ' ' || c == '>' || c == '/'))
						tagName = event;
					else
						tagName = example;
					tag |= tagName.length == event.length ? T_event : T_example;
					break;
				case 'm' :
					tagName = method;
					tag |= T_method;
					break;
				case 'p' :
					tagName = programlisting;
					tag |= T_programlisting;
					break;
				case 't' :
					tagName = tagname;
					tag |= T_tagname;
					break;
				case 'v' :
					tagName = varname;
					tag |= T_varname;
					break;
				case 'x' :
					tagName = xref;
					tag |= T_xref;
					break;
			}
			if (tagName != null && start + tagName.length <= last
					&& ((c = comment[start + tagName.length]) == ' '
							|| c == '>' || c == '/')) {
				for (int i = 0; i < tagName.length; i++) {
					if (tagName[i] != comment[i + start])
						return 0;
				}
				return tag;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return 0;
		}
		return 0;
	}

	/**
	 * This method scans the keywords after an access or keywords tag for
	 * private or protected
	 */
	protected void parseKeywords(int start) {
		// Scans to the end of the line or text for a word starting with "pr" after whitespace;
		// "private" sets F_PRIVATE, "protected" sets F_PROTECTED, and the scan stops at either.
		// For "pro", the character that failed the 'i' test is reused as the 'o'.
		char c, lastChar = ' ';
		try {
			while (true)
				switch (c = comment[start++]) {
					case 'p' :
						if (Character.isWhitespace(lastChar)
								&& comment[start] == 'r') {
							if (comment[++start] == 'i'
									&& comment[++start] == 'v'
									&& comment[++start] == 'a'
									&& comment[++start] == 't'
									&& comment[++start] == 'e') {
								fStates |= F_PRIVATE;
								return;
							} else if (comment[start] == 'o'
									&& comment[++start] == 't'
									&& comment[++start] == 'e'
									&& comment[++start] == 'c'
									&& comment[++start] == 't'
									&& comment[++start] == 'e'
									&& comment[++start] == 'd') {
								fStates |= F_PROTECTED;
								return;
							}
						}
						lastChar = c;
						break;
					case '\n' :
						return;
					default :
						lastChar = c;
						break;
				}
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
	}

	/**
	 * Advances the cursor over blanks on the current line. Returns true when a line break comes
	 * first, leaving the cursor on it, so callers treat the tag as empty; returns false at another
	 * character or at the end of text.
	 */
	protected boolean skipWhitespace() {
		char c;
		int last = comment.length;
		while (start < last) {
			c = comment[start];
			if (c == '\n' || c == '\r')
				return true;
			if (!Character.isWhitespace(c))
				break;
			start++;
		}
		return false;
	}

	/**
	 * Same reading as normalize but on comment at the cursor, which ends past the name and any
	 * closing ']'; if '[' is not followed by a name, the cursor returns to the '['.
	 */
	protected String parseType() {
		char c;
		int last = comment.length;
		if (start < last) {
			int arrayDecl = -1;
			c = comment[start];
			if (c == '[') {
				arrayDecl = start;
				start++;
				c = comment[start];
			}
			if (Character.isJavaIdentifierStart(c)) {
				start++;
				StringBuffer buffer = new StringBuffer();
				buffer.append(c);
				while (start < last) {
					c = comment[start];
					if (c == ']') {
						if (arrayDecl != -1) {
							start++;
						}
						break;
					}
					if (!Character.isJavaIdentifierPart(c))
						break;
					start++;
					buffer.append(c);
				}
				String name = buffer.toString();
				String type = (String)TYPES.get(name.toLowerCase());
				if (type != null)
					name = type;
				if (arrayDecl != -1) {
					name = "[".concat(name).concat("]");
				}
				return name;
			}
			if (arrayDecl != -1)
				start = arrayDecl;
		}
		return null;
	}

	/**
	 * Reads a plain identifier, without brackets, leaving the cursor after it; null when none
	 * starts there.
	 */
	protected String parseName() {
		char c;
		int last = comment.length;
		if (start < last) {
			c = comment[start];
			if (Character.isJavaIdentifierStart(c)) {
				start++;
				StringBuffer buffer = new StringBuffer();
				buffer.append(c);
				while (start < last) {
					c = comment[start];
					if (!Character.isJavaIdentifierPart(c))
						break;
					start++;
					buffer.append(c);
				}
				return buffer.toString();
			}
		}
		return null;
	}

	/**
	 * Rest of the line, trimmed, with the cursor left past the break; null only for an empty rest,
	 * so a line of blanks gives an empty string.
	 */
	protected String parseTagComment() {
		char c;
		int last = comment.length;
		StringBuffer buffer = new StringBuffer();
		while (start < last) {
			c = comment[start++];
			if (c == '\n' || c == '\r')
				break;
			buffer.append(c);
		}
		return buffer.length() > 0 ? buffer.toString().trim() : null;
	}

	protected void parseParameter(int start) {
		this.start = start;
		if (skipWhitespace())
			return;
		String type = parseType();
		if (type != null) {
			boolean optional = false;
			// Three dots right after the type mark the parameter optional.
			if (comment[this.start] == '.' && comment[this.start + 1] == '.'
					&& comment[this.start + 2] == '.') {
				this.start += 3;
				optional = true;
			}
			if (!Character.isWhitespace(comment[this.start]) || skipWhitespace())
				return;
			String name = parseName();

			if (name != null) {
				char c = comment[this.start];
				if (Character.isWhitespace(c))
					if (skipWhitespace())
						return;
					else
						c = comment[this.start];
				if (c == ':') {
					this.start++;
					JSDoc.Param param = new JSDoc.Param();
					param.name = name;
					param.types = new String[]{type};
					if (optional)
						param.optional = optional;
					param.comment = this.parseTagComment();
					if (params == null)
						params = new ArrayList(4);
					params.add(param);
				}
			}
		}
	}

	protected String parseReturn(int start) {
		this.start = start;
		if (skipWhitespace())
			return null;
		String type = parseType();
		if (type != null) {
			int last = comment.length;
			char c;
			while (this.start < last)
				switch (c = comment[this.start++]) {
					case '\n' :
					case '\r' :
					case ':' :
						return type;
					default :
						if (!Character.isWhitespace(c)) {
							return null;
						}
				}
		}
		return null;
	}

}
