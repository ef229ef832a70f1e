package com.rallemex.laszlo.model;

import com.rallemex.as.internal.compiler.parser.BufferedScanner;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.js.model.ILexerProvider;
import com.rallemex.js.model.JSObject;
import com.rallemex.laszlo.grammars.LZXGrammarManager;
import com.rallemex.mime.text.MIMEPartitions;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.PositionInfo;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.GrammarManager;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.TextUtilities;

/**
 * The model of an LZX document: elements without a namespace are LZX, the grammar is the LZX
 * schema with the document's classes, and the script of script, method and handler bodies and of
 * event attributes runs in the scope of its element.
 */
public class LZXModel extends XMLModel implements ILexerContext {

	protected GrammarManager createGrammarManager() {
		return new LZXGrammarManager(this);
	}

	public String getDefaultNamespace() {
		return LzConstants.NS_LZX;
	}

	/**
	 * The script at offset: the body of the script element it lies in, or the value of the event
	 * attribute; its scope is the object of the enclosing element, in this file's unit, in the
	 * library's global.
	 */
	public ILexerProvider getLexerProvider(int offset) {
		// Without a parsed document there is no node to find, so no script lies at any offset.
		if (getXMLDocument() == null) {
			return null;
		}
		PositionInfo info = new PositionInfo();
		XMLNode node = XMLUtils.findNode(this, offset, info);
		int start;
		int end;
		// In this branch node is the element and info.attr is the attribute at offset; only an
		// event attribute gives script.
		if (info.nodeType == 100) {
			XMLElement element = (XMLElement)node;
			if (!LzHelper.isEventAttribute(info.attr, offset)) {
				return null;
			}
			INodeRegion value = info.attr.getValueRegion();
			// The value region is relative to the start tag, and the +1 and -1 leave out its first
			// and last character. Example: a tag at 100 with value region 10..14 gives 111..113.
			start = element.getStartTagRegion().getStart() + value.getStart() + 1;
			// Math.max keeps end at least start, so a region of one or two characters gives an
			// empty range rather than a reversed one.
			end = Math.max(start, element.getStartTagRegion().getStart() + value.getEnd() - 1);
		} else if (info.nodeType == 3 || info.nodeType == 4) {
			try {
				// Only offsets in a script partition give a lexer; an offset outside the document
				// gives null as well.
				if (!MIMEPartitions.isScript(TextUtilities.getContentType(getDocument(), MIMEPartitions.MIME_PARTITIONING, offset, true))) {
					return null;
				}
			} catch (BadLocationException e) {
				return null;
			}
			// For type 3 node is the element itself; for type 4 it is the element's parent.
			XMLElement element = (XMLElement)(info.nodeType == 3 ? node : node.getParent());
			start = element.getStartTagRegion().getEnd();
			// An element without an end tag runs its body to the element's end.
			end = element.getEndTagRegion() == null ? element.getEnd() : element.getEndTagRegion().getStart();
		} else {
			return null;
		}
		// The provider returns this one lexer on every call, so its position is shared by all
		// callers of getLexer.
		final BufferedScanner lexer = new BufferedScanner(XMLUtils.getBuffer(node).get(), start, end);
		final JSObject scope = getScope(LzHelper.getLzNode(node));
		return new ILexerProvider() {
			public BufferedScanner getLexer() {
				return lexer;
			}

			public JSObject getScope() {
				return scope;
			}
		};
	}

	/**
	 * The object of the element in this file's unit: an instance of the class a class element
	 * declares, else the element's own object.
	 */
	private JSObject getScope(XMLElement element) {
		// Each call builds a new unit over a new edit scope, so what a lookup sets stays out of
		// the shared global.
		LzUnit unit = new LzUnit(this);
		unit.setParentScope(LaszloLibrary.getInstance().getGlobalForEdit());
		if (element == null) {
			return unit;
		}
		// Script in a class element runs in an instance of that class, so it finds the members of
		// the class and of its superclasses.
		if ("class".equals(element.getLocalName())) {
			LzClass clazz = new LzClass(element);
			clazz.setParentScope(unit);
			return clazz.construct(null, unit, null);
		}
		LzObject object = new LzObject(element);
		object.setParentScope(unit);
		return object;
	}
}
