/*
 * A JS completion proposal that, after inserting its text, can also insert an include for the
 * class it names. The auto-import is either given up front by the content assist processor or
 * derived lazily in apply from getURL. getURL returns null when the class is already used, defined
 * or included, or when its source is the auto-include. contains walks the XML tree for a tag or
 * class definition with that name. After the import edit, the proposal offset is shifted by the
 * net number of characters the edit added.
 */
package com.rallemex.laszlo.text;

import com.rallemex.js.internal.text.JSCompletionProposal;
import com.rallemex.js.model.ISlot;
import com.rallemex.laszlo.model.LzUnit;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.ui.text.IAutoImport;
import com.rallemex.util.Debug;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

public class LzScriptCompletionProposal extends JSCompletionProposal {

	private XMLModel fModel;
	
	private IAutoImport fAutoImport;
	
	/**
	 * Copies every display field from an existing proposal and attaches the model; no auto-import
	 * is set.
	 */
	public LzScriptCompletionProposal(JSCompletionProposal original, XMLModel model) {
		
		super(
				original.getReplacementString(),
				original.getOffset(),
				original.getLength(),
				original.getImage(),
				original.getDisplayString(),
				original.getRelevance()
		);
		
		this.fModel = model;
	}

	public LzScriptCompletionProposal(String replacementString, int replacementOffset,
			int replacementLength, Image image, String displayString,
			int relevance) {
		super(replacementString, replacementOffset, replacementLength, image,
				displayString, relevance);
	}
	
	void setModel(XMLModel model) {
		this.fModel = model;
	}

	/* (non-Javadoc)
	 * @see com.rallemex.js.internal.text.JSCompletionProposal#apply(org.eclipse.jface.text.IDocument, char, int)
	 */
	public void apply(IDocument document, char trigger, int offset) {
		
		// With a model, a missing auto-import is derived from getURL, and an existing one is
		// dropped once the document already contains the class. Without a model, any auto-import
		// already set is used as is.
		if (null != fModel) {
			if (null == fAutoImport) {
				String sourcePath = getURL();
				if (null != sourcePath) 
					fAutoImport = new LzAutoImport(fModel, sourcePath);
			} else {
				String className = fReplacementString;
				// Strips a call suffix, e.g. "Foo(a)" becomes "Foo"; an index of 0 leaves the text
				// unchanged.
				int arguments = className.indexOf('(');
				if (arguments > 0) 
					className = className.substring(0, arguments);
				
				if (contains(fModel.getXMLDocument().getDocumentElement(), className)) 
					fAutoImport = null;
			}
		}
		
		// The completion text goes in first, then the import edit is prepared against the updated
		// document.
		super.apply(document, trigger, offset);
		
		if (null != fAutoImport) {
			try {
				TextEdit edit = fAutoImport.prepare(document);
				if (null != edit) {
					int oldLength = document.getLength();
					edit.apply(document, TextEdit.UPDATE_REGIONS);
					// e.g. a 500-character document that is 540 after the edit moves the offset by
					// 40.
					offset = getOffset() + (document.getLength() - oldLength);
					setOffset(offset);
				}
			} catch (MalformedTreeException e) {
				Debug.debug(e);
			} catch (BadLocationException e) {
				Debug.debug(e);
			}
		}
	}

	public void setAutoImport(IAutoImport autoImport) {
		this.fAutoImport = autoImport;
	}
	
	/**
	 * Needs a non-null model, since fModel is used without a check; apply only calls this after
	 * checking it.
	 */
	protected String getURL() {
		XMLDocument doc = fModel.getXMLDocument();
		if (null == doc || null == doc.getDocumentElement()) return null;
		
		String className = fReplacementString;
		int arguments = className.indexOf('(');
		if (arguments > 0) 
			className = className.substring(0, arguments);

		// already used or defined in this document
		if (contains(doc.getDocumentElement(), className)) 
			return null;
		
		String sourcePath = null;
		
		// A class defined by any unit included from this document needs no import.
		LzUnit topUnit = new LzUnit(fModel);
		LzUnit[] units = topUnit.getIncludes();
		if (units.length > 0) {
			for (int i = 0; i < units.length; i++) {
				if (units[i].getClasses().containsKey(className)) 
					return null;
			}
		}

		ISlot scriptSlot = topUnit.getSlot(className);
		LzUnitManager manager = LzUnitManager.getDefault();
		// When the unit has a slot by this name, its P_SOURCE alone decides. The normalized source
		// is returned unless it equals the auto-include, and null is returned when the source is
		// not a String.
		if (null != scriptSlot) {
			Object script = scriptSlot.getData(ISlot.P_SOURCE);
			if (script instanceof String) {
				sourcePath = normalizeURL((String) script);
				if (null != sourcePath && sourcePath.equals(manager.getAutoInclude(className))) 
					sourcePath = null;
			}
			return sourcePath;
		}

		sourcePath = manager.getAutoInclude(className); 
		if (null != sourcePath) return sourcePath;
		
		// look up the class without a path first
		Map classes = manager.findClasses(null);
		if (null != classes) {
			Object o = classes.get(className);
			if (o instanceof String) {
				sourcePath = (String) o;
			} else 
			if (o instanceof String[]) {
				// For a class with several sources, the first is taken.
				sourcePath = ((String[]) o)[0];
			}
		}
		
		// then relative to the model's path
		if (null == sourcePath) {
			classes = manager.findClasses(fModel.getPath());
			if (null != classes) {
				Object o = classes.get(className);
				if (o instanceof String) {
					sourcePath = (String) o;
				} else 
				if (o instanceof String[]) {
					sourcePath = ((String[]) o)[0];
				}
			}
		}
		
		return sourcePath;
	}

	/**
	 * Strips the components base path when the URL has more segments than the base and starts with
	 * all of them, e.g. base a/b and URL a/b/c/d.lzx give c/d.lzx. Any other URL is returned
	 * unchanged.
	 */
	protected String normalizeURL(String url) {
		IPath includeBase = LzUnitManager.getDefault().getComponentsPath();
		if (null != includeBase) {
			IPath importPath = new Path(url);
			
			int baseLength = includeBase.segmentCount();
			if (importPath.segmentCount() > baseLength) {
				boolean contains = true;
				for (int i = 0; i < baseLength; i++) {
					contains = includeBase.segment(i).equals(importPath.segment(i));
					if (!contains) break;
				}
				// strip the components base path
				if (contains) {
					StringBuffer sb = new StringBuffer();
					for (int i = baseLength; i < importPath.segmentCount(); i++) {
						if (i > baseLength) sb.append('/');
						sb.append(importPath.segment(i));
					}
					url = sb.toString();
				}
			}
		}
		
		return url;
	}
	
	/**
	 * Depth-first: true when any element in the subtree has the given local name, or is a class
	 * whose non-empty "name" attribute equals it.
	 */
	protected boolean contains(XMLNode root, String name) {
		if (1 == root.getNodeType()) {
			String localName = root.getLocalName();
			if (name.equals(localName)) {
				return true;
			}
			
			if ("class".equals(localName)) {
				localName = XMLUtils.getAttrValue((XMLElement) root, "name");
				localName = StringUtils.makeNullIfEmpty(localName);
				if (null != localName && name.equals(localName)) {
					return true;
				}
			}
		}
		
		XMLNode[] children;
		int count = root.getChildrenCount();
		if (count > 0) {
			children = root.getChildren();
			for (int i = 0; i < count; i++) {
				if (contains(children[i], name)) return true;
			}
		}
		return false;
	}

}
