/*
 * Lazily extracts documentation for an XML element. On first use it reads the text of an XML
 * comment directly preceding the element. From a child doc element it takes the body of the first
 * text element, and, when no comment was found, a shortdesc tag's text. Accessors call prepare(),
 * which runs its work once; the parsed LzDoc, when present, answers the document, HTML and
 * private-tag queries.
 */
package com.rallemex.laszlo.model;

import com.rallemex.buffer.CharBuffer;
import com.rallemex.buffer.IBuffer;
import com.rallemex.js.model.JSDoc;
import com.rallemex.js.model.JSNamespace;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.ui.text.IDocumentation;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLComment;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import org.eclipse.swt.graphics.Point;

public class LZXDoc implements JSDoc, IDocumentation {
	private XMLElement 	element;
	private String 		comment;
	private LzDoc 		lzDoc;
	
	/**
	 * Returns the previous sibling of node when it has node type 5, a region longer than 9 and '-'
	 * at offset 4 from its start; a first child, a node without a parent or any other sibling
	 * gives null.
	 */
	public static XMLComment getComment(XMLNode node) {
		XMLNode[] children;
		XMLNode parent = node.getParent();
		if (parent != null) {
			int n = parent.getChildrenCount();
			children = parent.getChildren();
			for (int i = 1; i < n; i++) {
				if (children[i] == node) {
					node = children[i - 1];
					if (5 == node.getNodeType()) {
						INodeRegion region = node.getRegion();
						if (region.getLength() > 9) {
							IBuffer buffer = XMLUtils.getBuffer(node);
							if (buffer != null) {
								if (buffer.get(region.getStart() + 4) == '-')
									return (XMLComment)node;
							}
						}
					}
				} 
			}
		}
		return null;
	}
	
	public LZXDoc(XMLElement element) {
		this.element = element;
	}
	
	public String getComment() {
		prepare();
		return comment;
	}


	public String getDocument() { 
		prepare();
		// Without parsed doc text, the cleaned comment is the document.
		return lzDoc == null ? getComment(): lzDoc.getDocument(); 
	}

	public String getDocumentAsHTML() { 
		prepare();
		return lzDoc == null ? null: lzDoc.getDocumentAsHTML(); 
	}

	public String getStyleSheet() {
		return LaszloPlugin.getStyleSheet();
	}

	public int getNumberOfParameters() {
		return 0;
	}

	public Param getParameter(int index) {
		return null;
	}

	public Param getParameter(String name) {
		return null;
	}

	public JSNamespace getNamespace() {
		return null;
	}

	public String[] getTypes() {
		return null;
	}

	public boolean isValid() {
		return true;
	}

	
	public boolean hasClassTag() {
		return true;
	}
	
	public boolean hasPrivateTag() {
		prepare();
		return lzDoc == null ? false: lzDoc.hasPrivateTag();
	}
	

	/**
	 * Runs once: the element reference is cleared before any work, so later calls, including those
	 * after an early return, leave the results as they are.
	 */
	protected void prepare() {
		if (element == null) return;

		XMLElement elem = element; 
		element = null;
		IBuffer buffer = XMLUtils.getBuffer(elem);
		if (buffer == null) return;

		XMLElement doc = XMLUtils.getElement(elem, "doc");
		
		XMLComment comment = getComment(elem);
		if (comment != null) {
			INodeRegion region = comment.getRegion();
			if (region != null) {
				if (region.getLength() > 9) {
					// The comment text starts at offset 4 past any further dashes and ends 3
					// characters before the region end; blank text becomes null.
					int start = region.getStart() + 4;
					while (buffer.get(start) == '-') { start++; }
					this.comment = buffer.get(start, region.getEnd() - start - 3);
					if (this.comment != null) {
						this.comment = this.comment.trim();
						if (this.comment.length() == 0) this.comment = null;
					}
				}
			}
		}
		
		if (doc == null) return;

		int n = doc.getChildrenCount();
		if (n > 0) {
			XMLNode[] children = doc.getChildren();
			for (int i = 0; i < n; i++) {
				XMLNode node = children[i];
				// Only children of node type 1 are examined; the first text child becomes lzDoc,
				// and later ones are ignored.
				if (1 != node.getNodeType()) continue;
				
				String type = node.getName();
				if (lzDoc == null && "text".equals(type)) {
					Point r = getRegion((XMLElement)node);
					if (r != null) {
						// For a CharBuffer the whole backing content is passed with offset and
						// length; other buffers pass only the extracted text.
						if (buffer instanceof CharBuffer)
							lzDoc = new LzDoc(buffer.get(), r.x, r.y);
						else
							lzDoc = new LzDoc(buffer.get(r.x, r.y));
					}
				}
				else if (this.comment == null && node.getChildrenCount() == 1 && "tag".equals(type)) {
					// <tag name="shortdesc"><text></text></tag><text/>
					String str = XMLUtils.getAttrValue((XMLElement)node, "name");
					// A shortdesc tag's single text child supplies the comment only when no
					// preceding XML comment was found.
					if (str != null) {
						if ("shortdesc".equals(str)) {
							node = node.getChildren()[0];
							if (1 == node.getNodeType() && 
									"text".equals(node.getName())) {
								Point r = getRegion((XMLElement)node);
								if (r != null)
									this.comment = buffer.get(r.x, r.y);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Gives the offset and length of the content between the end of the start tag and the start of
	 * the end tag: a start tag ending at 40 and an end tag starting at 52 give (40, 12); missing
	 * tags or empty content give null.
	 */
	protected Point getRegion(XMLElement element) {
		INodeRegion region = element.getStartTagRegion();
		if (region != null) {
			int start = region.getEnd();
			region = element.getEndTagRegion();
			if (region != null) {
				int end = region.getStart();
				if (end > start) 
					return new Point(start, end - start);
			}
		}
		return null;
	}
}
