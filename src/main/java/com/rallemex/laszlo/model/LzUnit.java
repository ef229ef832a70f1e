/*
 * Represents one LZX document as a JavaScript-style scope whose names are the top-level class
 * elements it declares, plus those of the documents it includes. The class map and the include
 * list are parsed lazily from the root's direct children and cached until reset. getSlot searches
 * the unit's own classes, then the manager's include map for that name, then the included units
 * recursively, sharing one visited-path set. If all of that fails it falls back to the parent
 * scope. Units come from LzUnitManager.getUnit, which wraps the shared model of a path in a new
 * LzUnit on each call.
 */
package com.rallemex.laszlo.model;

import com.rallemex.js.model.ICompletionRequestor;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.Slot;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.IDOMModel;
import com.rallemex.xml.XMLAttr;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Point;

/**
 * 文件在IDE环境中的表示
 */
public class LzUnit implements JSObject {
	/**
	 * Cached in fIncludes when no include resolves, so a document without includes is not
	 * rescanned on every call.
	 */
	private static final LzUnit[] EMPTY = new LzUnit[0];
	private static LzUnitManager gManager = LzUnitManager.getDefault();
	/**
	 * 定义了哪些类,静态类名 => LzClass
	 */
	private Map fClasses;
	/**
	 * Null means not computed yet; getIncludes replaces it with EMPTY or a filled array.
	 */
	private LzUnit[] fIncludes;
	/**
	 * Outer scope used by getSlot, codeComplete and setProperty; getIncludes hands it on to every
	 * included unit.
	 */
	private JSObject fScope;
	/**
	 * 当前模型
	 */
	private IDOMModel fModel;

	public LzUnit(IDOMModel model) {
		fModel = model;
	}

	public String getClassName() {
		return null;
	}

	public void setClassName(String className) {
	}

	/**
	 * Two units are equal when they hold the same model or models with equal paths, since getUnit
	 * creates a new unit per call.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof LzUnit) {
			final IDOMModel model = ((LzUnit) obj).fModel;
			return fModel == model ||
			fModel.getPath().equals(model.getPath());
		}
		return false;
	}

	public int hashCode() {
		return fModel.hashCode();
	}

	protected JSObject getScope() {
		return fScope;
	}

	public JSObject getParentScope() {
		return null;
	}

	/**
	 * 设置查找失败时使用的外层范围
	 */
	public void setParentScope(JSObject scope) {
		fScope = scope;
	}

	public int prototype() {
		return 0;
	}

	public JSObject getPrototype() {
		return null;
	}

	public void setPrototype(JSObject proto) {
	}

	public ISlot getLocalSlot(String name) {
		return (ISlot) getClasses().get(name);
	}

	/**
	 * Looks locally and through includes first. If the name is still unknown, it asks the parent
	 * scope, then asks again with the name LaszloLibrary maps it to, when that mapping is
	 * non-null.
	 */
	public ISlot getSlot(String name) {
		ISlot slot = getSlot(name, new HashSet(), true);
		if (slot == null && fScope != null) {
			slot = fScope.getSlot(name);
			if (slot == null) {
				name = LaszloLibrary.getInstance().getLzClass(name);
				if (name != null) {
					slot = fScope.getSlot(name);
				}
			}
		}
		return slot;
	}

	/**
	 * 在类名文件中查找name
	 */
	protected ISlot getSlot(String name, Set visits, boolean lookIncludes) {
		if (fModel == null){
			return null;
		}
		final IPath path = fModel.getPath();
		// A model with no path cannot be recorded in visits, so it is never searched.
		if (path==null|| visits.contains(path)) return null;
		// Marking the path before searching ends cycles: if A includes B and B includes A, the
		// second visit to A returns null at once.
		visits.add(path);
		ISlot slot = getLocalSlot(name);
		if (slot == null && lookIncludes) {
			final LzUnitManager u = LzUnitManager.getDefault();
			// The manager's map goes from an auto-included tag name to a component path, filled
			// from the auto-include file.
			IPath include = (IPath) u.getIncludes().get(name);
			if (include != null) {
				if (!visits.contains(include)) {
					// Marked visited so the include loop below skips this unit, whose own classes
					// were just searched.
					visits.add(include);
					final LzUnit unit = u.getUnit(include);
					if (unit != null) {
						unit.setParentScope(getScope());
						slot = unit.getLocalSlot(name);
					}
				}
			}
		}
		if (slot == null) {
			final LzUnit[] includes = getIncludes();
			for (int i = 0; i < includes.length; i++) {
				// lookIncludes is false, so only the first unit consults the manager's map, but
				// each included unit still searches its own includes.
				slot = includes[i].getSlot(name, visits, false);
				if (slot != null) {
					break;
				}
			}
		}
		return slot;
	}

	public JSObject getProperty(String name) {
		ISlot slot = getSlot(name);
		return slot == null ? null : slot.getObject();
	}

	public JSObject createProperty(JSObject object, String name) {
		return null;
	}

	public boolean hasProperty(String name) {
		return (getSlot(name) != null);
	}

	public void setProperty(String name, JSObject value) {
		if (fScope != null) {
			fScope.setProperty(name, value);
		}
	}

	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {
	}

	/**
	 * Clearing both caches makes the next getClasses or getIncludes reparse. With removeModel,
	 * getDocument returns null and the slot lookup returns null.
	 */
	public void reset(boolean removeModel) {
		this.fIncludes = null;
		if (this.fClasses != null) {
			// The size check keeps clear from being called on the shared empty map cached by
			// getClasses.
			if (this.fClasses.size() > 0) {
				this.fClasses.clear();
			}
			this.fClasses = null;
		}
		if (removeModel) {
			fModel = null;
		}
	}

	public void codeComplete(ICompletionRequestor requestor) {
		codeComplete(requestor, 0);
	}

	/**
	 * The scope is always consulted, even when the requestor rejects this unit. Classes and
	 * included units are offered only after acceptance.
	 */
	public void codeComplete(ICompletionRequestor requestor, int offset) {
		if (requestor.accept(this)) {
			final Map classes = getClasses();
			if (classes.size() > 0) {
				final Iterator iter = classes.entrySet().iterator();
				while (iter.hasNext()) {
					final Map.Entry entry = (Map.Entry) iter.next();
					requestor.accept(this, entry.getKey().toString(),
							(ISlot) entry.getValue());
				}
			}
			final LzUnit[] includes = getIncludes();
			for (int i = 0; i < includes.length; i++) {
				includes[i].codeComplete(requestor, offset);
			}
		}
		if (fScope != null) {
			fScope.codeComplete(requestor, offset);
		}
	}

	/**
	 * 得到XMLDocument
	 */
	protected XMLDocument getDocument() {
		return fModel == null ? null : fModel.getXMLDocument();
	}

	/**
	 * Only direct children of the root count, namely element nodes (type 1) named include with a
	 * non-empty href. Each href is resolved against this model's path through the manager, and
	 * hrefs that do not resolve or load are dropped.
	 */
	public LzUnit[] getIncludes() {
		if (this.fIncludes == null) {
			XMLElement root = null;
			final XMLDocument document = getDocument();
			if (document != null) {
				root = document.getDocumentElement();
			}
			if (root != null) {
				List all = null;
				IPath path = null;
				XMLElement element;
				path = fModel.getPath();
				final int size = root.getChildrenCount();
				final XMLNode[] child = root.getChildren();
				for (int i = 0; i < size; i++) {
					XMLNode node = child[i];
					if (1 == node.getNodeType()
							&& "include".equals(node.getName())) {
						element = (XMLElement) node;
						XMLAttr attr = element.getAttr("href");
						if (attr != null) {
							String value = StringUtils.makeNullIfEmpty(attr
									.getValue());
							if (value != null) {
								// The list is created for any non-empty href, even one that later
								// fails to resolve, which the size check below allows for.
								if (all == null) {
									all = new ArrayList(4);
								}
								Path relative = new Path(value);
								IPath include = gManager.resolve(path, relative);
								if (include != null) {
									LzUnit unit = gManager.getUnit(include);
									if (unit != null) {
										all.add(unit);
										unit.setParentScope(getScope());
									}
								}
							}
						}
					}
				}
				if (all != null && all.size() > 0) {
					this.fIncludes = new LzUnit[all.size()];
					all.toArray(this.fIncludes);
				}
			}
			if (this.fIncludes == null) {
				this.fIncludes = EMPTY;
			}
		}
		return this.fIncludes;
	}

	/**
	 * 定义了哪些类,静态类名 => LzClass
	 */
	public Map getClasses() {
		if (this.fClasses == null) {
			XMLElement root = null;
			final XMLDocument document = getDocument();
			if (document != null) {
				root = document.getDocumentElement();
			}
			if (root != null) {
				final int size = root.getChildrenCount();
				final XMLNode[] children = root.getChildren();
				for (int i = 0; i < size; i++) {
					XMLNode node = children[i];
					if (1 == node.getNodeType()
							&& "class".equals(node.getName())) {
						XMLElement element = (XMLElement) node;
						String name = StringUtils.makeNullIfEmpty(XMLUtils
								.getAttrValue(element, "name"));
						if (name != null) {
							if (fClasses == null) {
								fClasses = new HashMap();
							}
							final Slot slot = new Slot();
							final LzClass clazz = new LzClass(name, element);
							clazz.setParentScope(this);
							slot.setObject(clazz);
							slot.setData(ISlot.P_SOURCE, fModel.getPath() == null ? null
									: fModel.getPath().toPortableString());
							int start = element.getStartTagRegion().getStart();
							slot.setData(ISlot.P_RANGE, new Point(start + 1,
									start));
							slot.setData(ISlot.P_COMMENT, new LZXDoc(element));
							fClasses.put(name, slot);
						}
					}
				}
			}
			if (this.fClasses == null) {
				// The immutable empty map marks the class list as computed but empty, so it is not
				// rebuilt.
				fClasses = Collections.EMPTY_MAP;
			}
		}
		return this.fClasses;
	}
}
