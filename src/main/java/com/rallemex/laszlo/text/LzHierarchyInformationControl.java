/*
 * Shows a quick-view tree of the prototype chain of the Laszlo object at the editor selection, and
 * jumps to a class definition when an entry is opened. setInput resolves the selected XML node to
 * its Laszlo element, that element's file to a unit, and the unit plus element to a JS object. It
 * then builds a chain of single-child UIElements from that object up through getPrototype, capped
 * by "Object" and "library" nodes. open maps a chosen entry back to its LzClass and opens a
 * hyperlink at the class's start tag. Dialog settings live in a plugin section keyed by getId.
 */
package com.rallemex.laszlo.text;

import com.rallemex.js.model.JSObject;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.internal.LzImages;
import com.rallemex.laszlo.model.LaszloLibrary;
import com.rallemex.laszlo.model.LzClass;
import com.rallemex.laszlo.model.LzHelper;
import com.rallemex.laszlo.model.LzUnit;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.ui.UIElement;
import com.rallemex.ui.editors.PlainTextEditor;
import com.rallemex.ui.text.DefaultHyperlink;
import com.rallemex.ui.text.TreeInformationControl;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class LzHierarchyInformationControl extends TreeInformationControl {

	public LzHierarchyInformationControl(Shell parent, int shellStyle,
			int treeStyle) {
		super(parent, shellStyle, treeStyle);
	}

	protected String getId() {
		return "com.rallemex.laszlo.text.LzQuickHierarchy";
	}
	
	/**
	 * Looks up the section named by getId in the plugin's settings and creates it on first use, so
	 * later calls get the same section.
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
		JSObject clazz = null;
		if (selected instanceof XMLNode) {
			XMLElement element = LzHelper.getLzNode((XMLNode) selected);
			if (null != element) {
				IPath path = XMLUtils.getPath(element);
				if (null != path) {
					LzUnit unit = LzUnitManager.getDefault().getUnit(path);
					if (null != unit) {
						// The unit is linked to the library's editable global scope before the
						// object is resolved from it.
						unit.setParentScope(LaszloLibrary.getInstance()
								.getGlobalForEdit());
						clazz = LzHelper.getLzObject(unit, element);
					}
				}
			}
		}
		
		if (null != clazz) {
			clazz.getClassName();
			UIElement root = new UIElement();
			// root stays the node for the selected object itself, while curr climbs; e.g. an
			// object whose prototype P has no prototype gives library > Object > P > object, with
			// root being the object node.
			UIElement curr = root;
			// walk up the prototype chain, wrapping each level in a new parent node
			do {
				String className = clazz.getClassName();
				// A missing class name falls back to "class", which is used both as the label and
				// as the image key.
				if (className == null) 
					className = "class";
				curr.setName(className);
				Image image = getImage(className);
				curr.setImage(image);
				curr.setData(clazz);
				UIElement parent = new UIElement();
				curr.setParent(parent);
				parent.setChildren(new UIElement[] {curr});
				curr = parent;
				clazz = clazz.getPrototype();
			} while (null != clazz);
			
			curr.setName("Object");
			Image image = getImage("class");
			curr.setImage(image);
			
			UIElement parent = new UIElement();
			curr.setParent(parent);
			parent.setName("library");
			parent.setChildren(new UIElement[] {curr});
			
			// The outer "library" node is the tree input and root, the innermost node, is passed
			// as the second argument.
			inputChanged(parent, root);
		} else {
			// Nothing could be resolved, so the tree is cleared with nulls.
			inputChanged(null, null);
		}
	}

	protected void open(Object selected) {
		PlainTextEditor editor = (PlainTextEditor) getEditor();
		if (null == editor) return;
		
		if (selected instanceof UIElement) 
			selected = ((UIElement) selected).getData();
		
		if (selected instanceof LzClass) {
			XMLElement defNode = ((LzClass) selected).getElement();
			if (null != defNode) {
				IPath targetPath = XMLUtils.getPath(defNode);
				if (null != targetPath) {
					IPath editorPath = editor.getPath();
					// When the class is defined in the file already open, the path is cleared, so
					// the link is built without a path for a same-file jump.
					if (null != targetPath && targetPath.equals(editorPath)) 
						targetPath = null;
					
					DefaultHyperlink link = new DefaultHyperlink(editor, targetPath);
					
					INodeRegion tag = defNode.getStartTagRegion();
					// Puts the caret one character past the start tag's start with no selection,
					// e.g. a tag starting at 120 gives 121.
					if (null != tag) 
						link.setSelection(tag.getStart() + 1, 0);
					
					link.setSameContentType(true);
					link.open();
				}
			}
		}
	}
	
	/**
	 * Falls back to the "class" image when the name is null or has no image of its own.
	 */
	protected Image getImage(String name) {
		Image image = null;
		if (null != name) 
			image = LzImages.get(name);
		if (null == image) 
			image = LzImages.get("class");
		return image;
	}

}
