/*
 * Builds a quick-outline tree for the document holding the selection: one entry per top-level
 * class element, plus one for the Laszlo element around the selection when it is not a class, each
 * with its slots as sorted children. setInput collects these entries, sorts them under an unnamed
 * parent, and calls findCurrent to pick the entry matching the selection before passing both to
 * inputChanged. open turns a chosen entry, slot or element, into a source range and opens a
 * hyperlink to it, clearing the path when the target is the editor's own file.
 */
package com.rallemex.laszlo.text;

import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSFunction;
import com.rallemex.js.model.JSObject;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.internal.LzImages;
import com.rallemex.laszlo.model.LzClass;
import com.rallemex.laszlo.model.LzConstants;
import com.rallemex.laszlo.model.LzHelper;
import com.rallemex.ui.UIElement;
import com.rallemex.ui.editors.PlainTextEditor;
import com.rallemex.ui.text.DefaultHyperlink;
import com.rallemex.ui.text.TreeInformationControl;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class LzOutlineInformationControl extends TreeInformationControl {

	public LzOutlineInformationControl(Shell parent, int shellStyle,
			int treeStyle) {
		super(parent, shellStyle, treeStyle);
	}

	protected String getId() {
		return "com.rallemex.laszlo.text.LzQuickOutline";
	}
	
	/**
	 * Same lookup-or-create of a settings section as elsewhere, keyed by the outline id.
	 */
	protected IDialogSettings getDialogSettings() {
		String id = getId();
		IDialogSettings master = LaszloPlugin.getDefault().getDialogSettings();
		IDialogSettings settings= master.getSection(id);
		if (null == settings) 
			settings = master.addNewSection(id);
		return settings;
	}

	public void setInput(Object selected) {
		List list = new ArrayList();
		if (selected instanceof XMLNode) {
			XMLDocument doc = ((XMLNode) selected).getDocument();
			if (null != doc) {
				XMLElement docElement = doc.getDocumentElement();
				if (null != docElement) {
					int children = docElement.getChildrenCount();
					XMLNode[] nodes = docElement.getChildren();
					// Only direct children of the document element with node type 1 and local name
					// "class" get entries; classes nested deeper are not scanned here.
					for (int i = 0; i < children; i++) {
						XMLNode node = nodes[i];
						if (1 == node.getNodeType()) {
							String localName = node.getLocalName();
							if ("class".equals(localName)) {
								UIElement item = createItem((XMLElement) node, true);
								list.add(item);
							}
						}
					}
				}
			}
			
			XMLElement element = LzHelper.getLzNode((XMLNode) selected);
			// A class element is never added here, so classes come only from the top-level scan; a
			// non-class element yields null from createItem when it has no slots, hence the null
			// check.
			if (null != element && !"class".equals(element.getLocalName())) {
				UIElement item = createItem(element, false);
				if (null != item) 
					list.add(item);
			}
		}
		
		if (list.size() > 0) {
			UIElement parent = new UIElement();
			UIElement[] children = new UIElement[list.size()];
			list.toArray(children);
			// Order comes from UIElement's natural ordering.
			Arrays.sort(children);
			parent.setChildren(children);
			for (int i = 0; i < children.length; i++) 
				children[i].setParent(parent);
			
			// The cast holds because the list can only be non-empty when selected is an XMLNode.
			UIElement current = findCurrent(children, (XMLNode) selected, true);
			
			inputChanged(parent, current);
		} else {
			inputChanged(null, null);
		}
	}

	/**
	 * For a class, an item is always made, named by its "name" attribute or "class". For any other
	 * element, the item is made only if LzClass.getSlots finds at least one slot, otherwise null
	 * is returned. Each slot in the name-keyed map becomes a sorted child item.
	 */
	protected UIElement createItem(XMLElement element, boolean isClass) {
		UIElement item = null;
		if (isClass) {
			item = new UIElement();
			item.setData(element);
			String className = XMLUtils.getAttrValue(element, "name");
			item.setName(null == className ? "class" : className);
			Image image = LzImages.get("class");
			item.setImage(image);
		}
		
		Map map = new HashMap();
		LzClass.getSlots(map, element, null);
		int size = map.size();
		if (size > 0) {
			if (null == item) {
				String name = element.getLocalName();
				item = new UIElement(name);
				item.setData(element);
				Image image = LzImages.get(name);
				// Elements without an image of their own use the "view" image.
				if (null == image) 
					image = LzImages.get("view");
				
				item.setImage(image);
			}

			List slotList = new ArrayList();
			Iterator i = map.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				UIElement slot = new UIElement((String) entry.getKey());
				slot.setParent(item);
				ISlot data = (ISlot) entry.getValue();
				slot.setData(data);
				JSObject o = data.getObject();
				// Icon choice: a function object means "method"; no object with P_TYPE equal to
				// LzEvent means "handler"; no object otherwise means "attribute"; any other object
				// means "event".
				if (o instanceof JSFunction) {
					slot.setImage(LzImages.get("method"));
				} else 
				if (o == null) {
					Object value;
					if (null != (value = data.getData(ISlot.P_TYPE))
							&& LzConstants.LzEvent.equals(value)) {
						slot.setImage(LzImages.get("handler"));
					} else {
						slot.setImage(LzImages.get("attribute"));
					}
				} else {
					slot.setImage(LzImages.get("event"));
				}
				slotList.add(slot);
			}
			
			UIElement[] children = new UIElement[slotList.size()];
			slotList.toArray(children);
			Arrays.sort(children);
			item.setChildren(children);
		}
		return item;
	}
	
	/**
	 * With trim, the selection is first moved past type-5 siblings, then up to the nearest element
	 * whose tag is not in the list below. Without trim, only an element selection is used, as is.
	 * The tree is then searched depth-first for an entry whose data is that element, or a slot
	 * whose P_VALUE is it; null is returned if nothing matches.
	 */
	protected UIElement findCurrent(UIElement[] children, XMLNode selected, boolean trim) {
		XMLElement current = null;
		XMLNode node = selected;
		short nodeType = node.getNodeType();
		if (trim) {
			// skip forward past consecutive nodes of type 5
			if (5 == nodeType) {
				XMLNode parent = node.getParent();
				if (null != parent) {
					int size = parent.getChildrenCount();
					XMLNode[] nodes = parent.getChildren();
					// If every later sibling is also type 5, node ends at the last of them, and
					// the walk below starts from there.
					for (int i = 0; i < size; i++) {
						if (nodes[i] == node) {
							if (i < (size - 1)) {
								node = nodes[i + 1];
								if (5 != node.getNodeType()) 
									break;
							}
						}
					}
				}
			}
			
			// find the nearest enclosing element that is not one of the listed tags
			while (null != node && null == current) {
				switch (node.getNodeType()) {
				case 1:
					switch (LzHelper.getTagId(node.getLocalName())) {
					case LzConstants.T_a:
					case LzConstants.T_b:
					case LzConstants.T_br:
					case LzConstants.T_face:
					case LzConstants.T_font:
					case LzConstants.T_i:
					case LzConstants.T_img:
					case LzConstants.T_import:
					case LzConstants.T_include:
					case LzConstants.T_li:
					case LzConstants.T_library:
					case LzConstants.T_p:
					case LzConstants.T_pre:
					case LzConstants.T_script:
					case LzConstants.T_u:
						break;
					default:
						current = (XMLElement) node;
						break;
					}
					break;
				// A type-0 node ends the walk with no element found; other node types just move to
				// the parent.
				case 0:
					node = null;
					break;
				}
				if (null != node) node = node.getParent();
			}
		} else if (1 == nodeType) {
			current = (XMLElement) selected;
		}
		
		if (null != current) {
			for (int i = 0; i < children.length; i++) {
				UIElement child = children[i];
				Object data = child.getData();
				if (data == current) return child;
				if (data instanceof ISlot) {
					if (((ISlot) data).getData(ISlot.P_VALUE) == current) return child;
				}
				if (child.hasChildren()) {
					// Nested searches use trim false, so the element already found is matched
					// directly.
					UIElement found = findCurrent(child.getChildren(), current, false);
					if (null != found) {
						return found;
					}
				}
			}
		}
		
		return null;
	}

	protected void open(Object selected) {
		PlainTextEditor editor = (PlainTextEditor) getEditor();
		if (null == editor) return;
		
		if (selected instanceof UIElement) 
			selected = ((UIElement) selected).getData();
		
		Point range = null;
		IPath targetPath = null;
		
		// A slot opens its P_VALUE node, using the slot's own P_RANGE when it has one.
		if (selected instanceof ISlot) {
			ISlot slot = (ISlot) selected;
			selected = slot.getData(ISlot.P_VALUE);
			range = (Point) slot.getData(ISlot.P_RANGE);
		}

		if (selected instanceof XMLNode) {
			XMLNode node = (XMLNode) selected;
			targetPath = XMLUtils.getPath(node);
			
			if (null == range && selected instanceof XMLElement) {
				XMLElement element = (XMLElement) selected;
				int start = element.getStartTagRegion().getStart();
				// With x one past start and y at start, the length below is max(0, start - (start
				// + 1) + 1) = 0, so only the caret moves; e.g. start 40 gives offset 41, length 0.
				range = new Point(start + 1, start);
			}
		}
		
		// Both values are checked before the same-file clearing below, so a node whose path cannot
		// be resolved opens nothing.
		if (null != range && null != targetPath) {
			IPath editorPath = editor.getPath();
			if (null != targetPath && targetPath.equals(editorPath)) 
				targetPath = null;
			
			DefaultHyperlink link = new DefaultHyperlink(editor, targetPath);
			
			// y is an inclusive end, e.g. a range (10, 19) selects 10 characters from offset 10.
			link.setSelection(range.x, Math.max(0, range.y - range.x + 1));
			
			link.setSameContentType(true);
			link.open();
		}
	}

}
