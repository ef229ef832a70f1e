/*
 * Maps LZX tag and attribute names to 1-based integer IDs and back, seeds a Xerces symbol table
 * with those names, and offers lookups over an XML model. getLzNode and getLzObject walk up the
 * parent chain. The first stops at the nearest element whose tag is not in a skip list. The second
 * stops at the first element that a JS scope can resolve. getAttribute finds the attribute whose
 * value covers a buffer offset, and isEventAttribute uses it to tell whether that value is an
 * on-prefixed event or a dollar-brace constraint.
 */
package com.rallemex.laszlo.model;

import com.rallemex.buffer.IBuffer;
import com.rallemex.js.model.JSObject;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLAttr;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.util.SymbolTable;

/**
 * Tag and attribute IDs are 1-based positions in these arrays, so inserting, removing or
 * reordering entries changes every ID, which the T_ and P_ constants of LzConstants must follow.
 */
public class LzHelper implements LzConstants{
	/**
	 * Tag names in alphabetical order; the ID of an entry is its index plus one, so "a" is 1.
	 */
	private final static String[] tags = new String[] {
		"a", 				"agent", 			"allow", 				"animator",			"animatorgroup",
		"attribute",		"audio",			"b",	 				"br",				"canvas",
		"class",			"command",			"connection",			"connectiondatasource",	"datapath",
		"datapointer",		"dataselectionmanager","dataset",	    "datasource",		"debug",
		"deny",				"doc",				"event",				"face",				"font",
		"frame",			"handler",			"i",					"img",				"import",
		"include",			"inputtext",			"interface",			"layout",			"li",
		"library",			"method",			"node",				"otherwise",			"p",
		"pattern",			"pre",				"preloadresource",		"resource",			"script",
		"security",			"selectionmanager",	"splash",				"state",			"stylesheet",
		"switch",			"text",				"trait",				"u",				"view",
		"when"
	};
	
	/**
	 * Attribute names use the same 1-based scheme; the trailing comma adds no entry, so "yoffset"
	 * holds the last ID.
	 */
	private final static String[] attrs = new String[]{
		"aaactive",			"aadescription",	"aaname",				"aasilent",			"aatabindex",
		"acceptencodings",	"accessible",		"active",				"align",			"apply",
		"args",				"attribute",		"authenticator",		"authparam",		"axis",
		"bgcolor",			"cacheable",		"center",				"class",			"clickable",
		"clickregion",		"clip",				"color",				"cursor",			"dataloadtimeout",
		"datapath",			"debug",			"defaultplacement",		"duration",			"embedfonts",
		"endpoint",			"event",			"extends",				"face",				"fgcolor",
		"focusable",		"focustrap",		"font",					"fontsize",			"fontstyle",
		"frame",			"from",				"getresponseheaders",	"group",			"heartbeat",
		"height",			"hideafterinit",	"href",					"hspace",			"id",
		"ignoreplacement",	"indirect",			"initstage",			"key",				"label",
		"lastframe",		"layout",			"libraries",			"locked",			"maxlength",
		"maxtextheight",	"maxtextwidth",		"medialoadtimeout",		"method",			"motion",
		"multiline",		"name",				"namespace",			"nsprefix",			"onapply",
		"onblur",			"onclick",			"onconnect",			"ondata",			"ondblclick",
		"ondisconnect",		"onerror",			"onfocus",				"oninit",			"onkeydown",
		"onkeyup",			"onload",			"onmousedown",			"onmouseout",		"onmouseover",
		"onmouseup",		"onremove",			"onselect",				"onstart",			"onstop",
		"ontimeout",		"onuserdisconnect",	"opacity",				"options",			"p",
		"password",			"pattern",			"paused",				"persistent",		"pixellock",
		"placement",		"play",				"pooling",				"process",			"proxied",
		"querystring",		"querytype",		"queuerequests",		"ratio",			"receiveuserdisconnect",
		"reference",		"relative",			"repeat",				"replication",		"request",
		"required",			"rerunxpath",		"resizable",			"resize",			"resource",
		"resourcename",		"rotation",			"runtime",				"secure",			"secureport",
		"selectable",		"selectiontype",	"setter",				"showInternalProperties","showhandcursor",
		"size",				"sortorder",		"sortpath",				"source",			"spacing",
		"src",				"stage",			"start",				"stretches",		"style",
		"synchronized",		"synctoload",		"target",				"text",				"textheight",
		"textwidth",		"timeout",			"title",				"to",				"toggle",
		"trimwhitespace",	"type",				"url",					"validate",			"valign",
		"value",			"version",			"visible",				"vspace",			"when",
		"width",			"with",				"x",					"xoffset",			"xpath",
		"y",				"yoffset",
	};
	
	/**
	 * Name-to-Integer lookups, filled once by the static block below.
	 */
	private static Map tagMap = new HashMap(tags.length);
	private static Map attrMap = new HashMap(attrs.length);
	
	static {
		for (int i = 0; i < tags.length; i++) {
			// i+1 keeps 0 unused, so no valid ID is zero or negative.
			tagMap.put(tags[i], new Integer(i+1));
		}
		for (int i = 0; i < attrs.length; i++) {
			attrMap.put(attrs[i], new Integer(i+1));
		}
	}
	
	/**
	 * Returns null for a null or unknown name, so callers can tell a miss apart from an ID.
	 */
	public static Integer getTagID(String name) {
		return name == null ? null : (Integer)tagMap.get(name);
	}
	
	/**
	 * Unknown names give Integer.MIN_VALUE, which matches no T_ constant, so a switch on the
	 * result falls to its default.
	 */
	public static int getTagId(String name) {
		Integer id = getTagID(name);
		return id == null ? Integer.MIN_VALUE : id.intValue();
	}
	
	/**
	 * Inverse of getTagID; any ID outside 1..tags.length, such as 0 or MIN_VALUE, gives null.
	 */
	public static String getTagName(int id) {
		return id > 0 && id <= tags.length ? tags[id-1] : null;
	}
	
	public static Integer getAttrID(String name) {
		return name == null ? null : (Integer)attrMap.get(name);
	}
	
	public static int getAttrId(String name) {
		Integer id = getAttrID(name);
		return id == null ? Integer.MIN_VALUE : id.intValue();
	}
	
	public static String getAttrName(int id) {
		return id > 0 && id <= attrs.length ? attrs[id-1] : null;
	}
	
	/**
	 * Adds the LZX prefix, the namespace and every tag and attribute name, so a parser built on
	 * this table already holds them.
	 */
	public static void initSymbolTable(SymbolTable symbolTable) {
		symbolTable.addSymbol(PRE_LZX);
		symbolTable.addSymbol(NS_LZX);
		for (int i = 0; i < tags.length; i++) {
			symbolTable.addSymbol(tags[i]);
		}
		for (int i = 0; i < attrs.length; i++) {
			symbolTable.addSymbol(attrs[i]);
		}
	}
	
	/**
	 * Returns the nearest element at or above node whose tag is not skipped; tags with no ID also
	 * stop the walk, since MIN_VALUE reaches the default branch.
	 */
	public static XMLElement getLzNode(XMLNode node) {
		while (node != null) {
			short type = node.getNodeType();
			if (1 == type) {
				int tagID = getTagId(node.getLocalName());
				// a, attribute, b, br, event, face, font, handler, i, img, import,
				// include, li, library, method, p, pre, script, u: keep walking up
				switch(tagID) {
				case T_a:
				case T_attribute:
				case T_b:
				case T_br:
				case T_event:
				case T_face:
				case T_font:
				case T_handler:
				case T_i:
				case T_img:
				case T_import:
				case T_include:
				case T_li:
				case T_library:
				case T_method:
				case T_p:
				case T_pre:
				case T_script:
				case T_u:
					break;
				default:
					return (XMLElement)node;
				}
			} else if (0 == type) {
				// A node of type 0 ends the walk with null instead of going past it.
				return null;
			}
			
			// Reached for skipped tags and for node types other than 0 and 1; a null parent ends
			// the loop with null.
			node = node.getParent();
		}
		return null;
	}
	
	/**
	 * Returns the first object found from node upward; node must not be null, and the result is
	 * null once the walk leaves the elements without a match.
	 */
	public static JSObject getLzObject(JSObject scope, XMLElement node) {
		JSObject result = null;
		while (true) {
			String nodeName = node.getLocalName();
			// A class element always yields a new LzClass, so the loop ends at the first class
			// element reached.
			if ("class".equals(nodeName)) {
				result = new LzClass(node);
				result.setParentScope(scope);
			} else {
				// Other elements are looked up by local name as a property of scope, e.g. a view
				// element resolves to scope's view property if it has one.
				result = scope.getProperty(nodeName);
			}
			if (result != null) {
				break;
			}
			XMLNode parent = node.getParent();
			if (parent != null && parent.getNodeType() == 1) {
				node = (XMLElement)parent;
			} else {
				break;
			}
		}
		return result;
	}
	
	public static boolean isEventName(String name) {
		// Needs at least four characters, so "onx" is rejected while "onxy" passes; a null name
		// throws.
		return name.length() > 3 && name.startsWith("on");
	}
	
	/**
	 * Returns the attribute whose value region holds offset, an absolute buffer position compared
	 * relative to the start tag: with the tag at 100 and offset 120, the relative offset is 20,
	 * and a value region 15 to 25 matches.
	 */
	public static XMLAttr getAttribute(XMLElement node, int offset) {
		int count = node.getAttrCount();
		if (count > 0) {
			int start = node.getStartTagRegion().getStart();
			offset -= start;
			XMLAttr[] attrs = node.getAttrs();
			for (int i = 0; i < count; i++) {
				XMLAttr attr = attrs[i];
				INodeRegion region = attr.getValueRegion();
				if (region != null) {
					// Attributes are taken to be in source order, so a value starting past the
					// offset means no later one can hold it.
					if (region.getStart() > offset) {
						return null;
					}
					// The end is exclusive: an offset equal to it moves on to the next attribute.
					if (region.getEnd() > offset) {
						return attr;
					}
				}
			}
		}	
		return null;
	}
	
	public static boolean isEventAttribute(XMLElement node, int offset) {
		XMLAttr attr = getAttribute(node, offset);
		if (attr == null) {
			return false;
		}
		return isEventAttribute(attr, offset);
	}
	
	/**
	 * True when the name is an event name, or when the value is a constraint whose opening the
	 * offset has passed.
	 */
	public static boolean isEventAttribute(XMLAttr attr, int offset) {
		
		String name = attr.getName();
		if (isEventName(name)) {
			return true;
		}
		
		//
		// Check if value is constraint expression:
		// value starts with $, optionally followed by a word, and then {
		//
		
		INodeRegion region = attr.getValueRegion();
		// Values of three characters or fewer are too short for the pattern and give false.
		if (region.getLength() > 3) {
			// The value region is relative to the start tag, so adding the tag start gives a
			// buffer index; the +1 steps over the region's first character to where '$' is
			// expected.
			int start = ((XMLElement)attr.getParent()).getStartTagRegion().getStart() + region.getStart() + 1;
			// offset is still absolute here, since getAttribute shifted only its own copy.
			if (offset > start + 1) {
				IBuffer buffer = XMLUtils.getBuffer(attr);
				if (buffer != null) {
					if (buffer.get(start) == '$') {
						int skip = 0;
						// start moves to the character after '$'; a brace there matches, each
						// listed letter sets how far past it the brace must sit, and any other
						// character leaves skip at 0.
						switch(buffer.get(++start)) {
						case 'a':
							skip = 6;
							break;
						case 'i':
							skip = 11;
							break;
						case 'o':
							skip = 4;
							break;
						case '{':
							return true;
						}
						if (skip > 0) {
							// With the letter at index 50 and skip 4, the brace is read at index
							// 54, and the region must also be longer than skip + 3.
							if (region.getLength() > skip + 3 && buffer.get(start + skip) == '{') {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

}
