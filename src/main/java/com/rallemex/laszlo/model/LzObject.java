/*
 * Represents an LZX element, or an instance of a given class object, as a JS object whose members
 * load on demand. The prototype comes from the class found in the parent scope, properties come on
 * first need from LzClass.getSlots, and the parent, classroot and immediateparent slots are built
 * from the element tree and cached.
 */
package com.rallemex.laszlo.model;

import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.ObjectImpl;
import com.rallemex.js.model.Slot;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.graphics.Point;

public class LzObject extends ObjectImpl {

	/**
	 * Set before the slots are built, so prepare runs at most once per object.
	 */
	private boolean prepared;
	private JSObject lzClass;
	private XMLElement element;
	private ISlot parentSlot;
	private ISlot classrootSlot;
	private ISlot immediateparentSlot;
	
	public LzObject(JSObject lzClass) {
		super(lzClass.getClassName());
		this.lzClass = lzClass;
	}
	
	public LzObject(XMLElement node) {
		this.element = node;
		this.setClassName(node.getLocalName());
	}
	
	/**
	 * A null prototype is not cached, so later calls retry the lookup once a parent scope exists.
	 */
	public JSObject getPrototype() {
		if (proto == null) {
			if (lzClass == null && element != null) {
				JSObject scope = getParentScope();
				if (scope != null) {
					lzClass = scope.getProperty(element.getName());
				}
			}
			if (lzClass != null) {
				proto = lzClass.getProperty("prototype");
			}
		}
		return proto;
	}
	
	protected boolean isEmpty() {
		prepare();
		return super.isEmpty();
	}
	
	/**
	 * The three special names apply only to objects built from an element.
	 */
	public ISlot getLocalSlot(String name) {
		if (element != null) {
			if (LzConstants.parent.equals(name)) {
				if (parentSlot == null) {
					parentSlot = new Slot();
					XMLNode parent = element.getParent();
					if (parent != null && 1 == parent.getNodeType()) {
						createObject(parentSlot, (XMLElement)parent);
					} else {
						// With no element parent the slot holds only a view type, no object.
						parentSlot.setData(ISlot.P_TYPE, "view");
					}
				}
				return parentSlot;
			} else if (LzConstants.classroot.equals(name)) {
				if (classrootSlot == null) {
					classrootSlot = new Slot();
					XMLNode parent = element.getParent();
					// Stops at the nearest class ancestor; with none the slot stays empty.
					while (parent != null && 1 == parent.getNodeType()) {
						if ("class".equals(parent.getLocalName())) {
							createObject(classrootSlot, (XMLElement)parent);
							break;
						}
						parent = parent.getParent();
					}
				}
				return classrootSlot;
			} else if (LzConstants.immediateparent.equals(name)) {
				if (immediateparentSlot == null) {
					immediateparentSlot = new Slot();
					immediateparentSlot.setData(ISlot.P_TYPE, "view");
				}
				return immediateparentSlot;
			}
		}
		return super.getLocalSlot(name);
	}

	protected void prepare() {
		if (!prepared) {
			prepared = true;
			if (element != null) {
				properties = LzClass.getSlots(null, element, getParentScope());
			}
		}
	}
	
	protected void createObject(ISlot slot, XMLElement node) {
		if ("class".equals(node.getLocalName())) {
			LzClass lc = new LzClass(node);
			JSObject scope = getParentScope();
			lc.setParentScope(scope);
			// A class element gives an instance constructed from a new LzClass, not the class
			// itself.
			JSObject result = lc.construct(null, scope, null);
			slot.setObject(result);
		} else {
			LzObject lo = new LzObject(node);
			lo.setParentScope(getParentScope());
			slot.setObject(lo);
		}
		IPath path = XMLUtils.getPath(node);
		if (path != null) {
			slot.setData(ISlot.P_SOURCE, path.toPortableString());
		}
		INodeRegion region = node.getStartTagRegion();
		if (region != null) {
			int start = region.getStart();
			// A start tag at 40 gives the point (41, 40).
			Point range = new Point(start+1, start);
			slot.setData(ISlot.P_RANGE, range);
		}
	}

}
