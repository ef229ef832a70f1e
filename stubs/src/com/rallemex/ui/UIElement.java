/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui;

import org.eclipse.swt.graphics.Image;

/**
 * A named node with an image and client data, shown in the framework's tree popups. Elements
 * sort by name ignoring case, unnamed ones last.
 */
public class UIElement implements Comparable {

	private static final UIElement[] NO_CHILDREN = new UIElement[0];

	private String fName;
	private Image fImage;
	private Object fData;
	private UIElement fParent;
	private UIElement[] fChildren;

	public UIElement() {
	}

	public UIElement(String name) {
		fName = name;
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public Image getImage() {
		return fImage;
	}

	public void setImage(Image image) {
		fImage = image;
	}

	public Object getData() {
		return fData;
	}

	public void setData(Object data) {
		fData = data;
	}

	public UIElement getParent() {
		return fParent;
	}

	public void setParent(UIElement parent) {
		fParent = parent;
	}

	/**
	 * Returns the children, an empty array when there are none.
	 */
	public UIElement[] getChildren() {
		return fChildren == null ? NO_CHILDREN : fChildren;
	}

	public void setChildren(UIElement[] children) {
		fChildren = children;
	}

	public boolean hasChildren() {
		return fChildren != null && fChildren.length > 0;
	}

	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		String other = ((UIElement) o).getName();
		if (fName == null)
			return other == null ? 0 : 1;
		if (other == null)
			return -1;
		return fName.compareToIgnoreCase(other);
	}
}
