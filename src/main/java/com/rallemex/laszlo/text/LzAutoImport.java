/*
 * Builds the edit that adds an include element for a URL to an LZX document. prepare looks for the
 * run of include elements at the start of the root element and inserts after the last one. If
 * there are none, it inserts right after the root start tag. The new line copies that line's
 * indentation. The href is written as given, or as a relative path when the URL starts with '/'.
 * With no document, no root, or an empty root tag, no edit is made.
 */
package com.rallemex.laszlo.text;

import com.rallemex.ui.text.IAutoImport;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * LZX auto import.
 */
public class LzAutoImport implements IAutoImport {

	private String fUrl;
	private XMLModel fModel;
	
	/**
	 * Constructor.
	 */
	public LzAutoImport(XMLModel model, String url) {
		fModel = model;
		fUrl = url;
	}

	/*
	 * @see IAutoImport#prepare(IDocument)
	 */
	public TextEdit prepare(IDocument document) throws BadLocationException {
		XMLDocument doc = fModel.getXMLDocument();
		
		if(doc != null) {
			XMLElement root = doc.getDocumentElement();
			
			if(root != null && !root.isEmptyTag()) {
				// -1 means no include has been found yet.
				int offset = -1;
				
				final int number = root.getChildrenCount();
				if(number > 0) {
					XMLNode[] children = root.getChildren();
					
					for(int i = 0; i < number; i++) {
						XMLNode node = children[i];
						
						// Only element children are examined. The first element that is not an
						// include ends the scan, so any include after it is ignored.
						if(1 == node.getNodeType()) {
							String name = node.getLocalName();
							
							if("include".equals(name)) {
								XMLElement include = (XMLElement)node;
								
								// The insert point follows the end tag. A self-closing include has
								// no end tag region, so the end of its start tag is used.
								INodeRegion region = include.getEndTagRegion();
								if(region == null) {
									region = include.getStartTagRegion();
									if(region != null) {
										offset = region.getEnd();
									}
								}
								else {
									offset = region.getEnd();
								}
							}
							else {
								break;
							}
						}
					}
				}
				
				StringBuffer buffer = new StringBuffer();
				buffer.append(TextUtilities.getDefaultLineDelimiter(document));
				
				// With no include, the new line goes after the root start tag and is indented one
				// tab deeper than that line.
				if(offset == -1) {
					offset = root.getStartTagRegion().getEnd();
					String indentation = getLineIndentation(document, offset);
					if(indentation != null) {
						buffer.append(indentation);
					}
					buffer.append('\t');
				}
				else {
					String indentation = getLineIndentation(document, offset);
					if(indentation != null) {
						buffer.append(indentation);
					}
				}
				
				String url = fUrl;
				
				buffer.append('<').append("include");
				buffer.append(' ').append("href").append("=\"");
				
				// An absolute URL is made relative. At the first differing segment i, the code
				// writes length - i - 1 "../" steps, then the rest of the URL. For example, with
				// the document /p/a/b.lzx and URL /p/c/d.lzx, i is 1, giving "../c/d.lzx".
				if(url.charAt(0) == '/') {
					IPath docPath = fModel.getPath();
					IPath urlPath = Path.fromPortableString(url);
					
					// The document path includes its file name, which is why one segment is left
					// out of the "../" count.
					final int length = docPath.segmentCount();
					int len = urlPath.segmentCount();
					final int shorter = length < len ? length : len;
					
					for(int i = 0; i < shorter; i++) {
						if(!docPath.segment(i).equals(urlPath.segment(i))) {
							if(length > i) {
								for(int j = length - i - 1; j > 0; j--) {
									buffer.append("../");
								}
							}
							
							if(i < len) {
								buffer.append(urlPath.segment(i));
								for(int j = i + 1; j < len; j++) {
									buffer.append('/');
									buffer.append(urlPath.segment(j));
								}
							}
							
							break;
						}
					}
				}
				else {
					buffer.append(url);
				}
				
				buffer.append("\" />");
				
				// The text starts with the line delimiter, so the include lands on its own new
				// line.
				return new InsertEdit(offset, buffer.toString());
			}
		}
		return null;
	}
	
	protected String getLineIndentation(IDocument document, int offset) throws BadLocationException {
		// An offset at the very end of the document steps back one char before the line is looked
		// up. The result is the line's leading spaces and tabs up to the offset, or null when
		// there are none.
		IRegion region = document.getLineInformationOfOffset(offset == document.getLength() ? offset - 1 : offset);
		int start = region.getOffset();
		
		int index = start;
		while(index < offset) {
			char ch = document.getChar(index);
			if(ch == ' ' || ch == '\t') {
				index++;
			}
			else {
				break;
			}
		}
		
		if(index > start) {
			return document.get(start, index - start);
		}
		else {
			return null;
		}
	}

}
