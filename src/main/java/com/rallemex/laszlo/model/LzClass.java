package com.rallemex.laszlo.model;

import com.rallemex.js.model.FunctionImpl;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.NativeFunction;
import com.rallemex.js.model.Slot;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.XMLComment;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.graphics.Point;

/**
 * A class declared by a class element. Its prototype is its superclass, the class its extends
 * attribute names (view when it names none), found in its parent scope; its "prototype" property
 * holds the slots of the element.
 */
public class LzClass extends FunctionImpl {

	private XMLElement fElement;
	private boolean fResolved;

	public LzClass(XMLElement element) {
		this(XMLUtils.getAttrValue(element, "name"), element);
	}

	public LzClass(String name, XMLElement element) {
		super(name);
		fElement = element;
	}

	public XMLElement getElement() {
		return fElement;
	}

	public JSObject getPrototype() {
		// The superclass is looked up once, on the first call that has a parent scope; a later
		// change to the extends attribute or to that scope is not seen.
		if (!fResolved && getParentScope() != null) {
			// The flag is set before the lookup, so a superclass chain that calls back here
			// returns the unresolved prototype instead of resolving again.
			fResolved = true;
			String superclass = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(fElement, "extends"));
			// A missing or empty extends attribute means "view".
			JSObject proto = getParentScope().getProperty(superclass == null ? "view" : superclass);
			// A superclass whose chain comes back to this class, itself included, is left out, so the
			// chain ends.
			for (JSObject p = proto; p != null; p = p.getPrototype()) {
				// Example: ping extends pong and pong extends ping. Resolving ping resolves pong
				// to ping, so ping's chain comes back to ping and ping gets no superclass, while
				// pong keeps ping.
				if (p == this) {
					proto = null;
					break;
				}
			}
			setPrototype(proto);
		}
		return super.getPrototype();
	}

	/**
	 * The members of the instances: the slots of the element.
	 */
	protected Map createMembers() {
		// Methods of the members get the class's parent scope.
		return getSlots(null, fElement, getParentScope());
	}

	/**
	 * An instance: an LzObject of this class in the scope.
	 */
	public JSObject construct(Object context, JSObject scope, Object[] args) {
		// context and args are not used; every instance is a new object.
		LzObject object = new LzObject(this);
		object.setParentScope(scope);
		return object;
	}

	/**
	 * Puts the slots that the children of element declare into map (a new one when null) and
	 * returns it: attributes, methods (functions with the parameters of args), events (of type
	 * LzEvent) and named child elements (their objects in scope). Each slot has its element as
	 * P_VALUE, the offset just after its '<' as P_RANGE, its file as P_SOURCE and, when a "<!---"
	 * comment precedes it, that as P_COMMENT.
	 */
	public static Map getSlots(Map map, XMLElement element, JSObject scope) {
		if (map == null) {
			map = new HashMap();
		}
		IPath path = XMLUtils.getPath(element);
		XMLNode[] children = element.getChildren();
		// The loop is bounded by getChildrenCount, not by the length of the array.
		for (int i = 0; i < element.getChildrenCount(); i++) {
			// Only children of type 1 are read, and the cast below relies on that.
			if (1 != children[i].getNodeType()) {
				continue;
			}
			XMLElement child = (XMLElement)children[i];
			String name = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(child, "name"));
			// Children without a name, or with an empty one, declare no slot.
			if (name == null) {
				continue;
			}
			Slot slot = new Slot();
			switch (LzHelper.getTagId(child.getLocalName())) {
				case LzConstants.T_attribute: {
					slot.setData(ISlot.P_TYPE, XMLUtils.getAttrValue(child, "type"));
				} break;
				case LzConstants.T_method: {
					NativeFunction function = new NativeFunction(name);
					function.setParentScope(scope);
					String args = XMLUtils.getAttrValue(child, "args");
					if (args != null) {
						// Commas and whitespace both separate parameters, and empty tokens are
						// dropped: "food, foo" gives food and foo.
						StringTokenizer tokens = new StringTokenizer(args, ", \t\r\n");
						while (tokens.hasMoreTokens()) {
							function.addParameter(tokens.nextToken(), null);
						}
					}
					slot.setObject(function);
				} break;
				case LzConstants.T_event: {
					slot.setData(ISlot.P_TYPE, LzConstants.LzEvent);
				} break;
				// Class and handler children declare no slot, even when named.
				case LzConstants.T_class:
				case LzConstants.T_handler: {
					continue;
				}
				default: {
					LzObject object = new LzObject(child);
					object.setParentScope(scope);
					slot.setObject(object);
				} break;
			}
			slot.setData(ISlot.P_VALUE, child);
			int start = child.getStartTagRegion().getStart();
			// Example: a child whose '<' is at 40 gets the point (41, 40).
			slot.setData(ISlot.P_RANGE, new Point(start + 1, start));
			// A model without a path leaves P_SOURCE unset.
			if (path != null) {
				slot.setData(ISlot.P_SOURCE, path.toPortableString());
			}
			XMLComment comment = LZXDoc.getComment(child);
			if (comment != null) {
				slot.setData(ISlot.P_COMMENT, new LzDoc(comment));
			}
			// When two children share a name, the later one replaces the earlier one.
			map.put(name, slot);
		}
		return map;
	}
}
