/*
 * Builds the LZX content model from the non-abstract element declarations of a Xerces schema
 * grammar and from user classes declared at the top level of the current model and the files it
 * includes. Both sets are built lazily into maps keyed by name and kept until clear(), after which
 * the next call rebuilds them. The shared unit manager resolves include paths and loads models,
 * and LzElement uses the grammar and both maps to find superclasses and child elements.
 */
package com.rallemex.laszlo.grammars;

import com.rallemex.laszlo.model.LzConstants;
import com.rallemex.laszlo.model.LzHelper;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.IDOMModel;
import com.rallemex.xml.XMLConstants;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.NodeMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSNamedMap;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Node;

public class LzDocument implements CMDocument {

	/**
	 * Shared by every instance; supplies the known includes, resolves href paths and loads models
	 * by path.
	 */
	private static LzUnitManager gManager = LzUnitManager.getDefault();

	private IDOMModel fModel;

	SchemaGrammar grammar;

	private Map fDecls;

	private Map fClasses;

	public LzDocument(IDOMModel model, SchemaGrammar grammar) {
		this.fModel = model;
		this.grammar = grammar;
	}

	/**
	 * Maps swapped for the shared empty map have size zero, so only maps filled here get cleared;
	 * nulling both fields makes the next lookup rebuild.
	 */
	public void clear() {
		if (fDecls != null) {
			if (fDecls.size() > 0)
				fDecls.clear();
			fDecls = null;
		}
		if (fClasses != null) {
			if (fClasses.size() > 0)
				fClasses.clear();
			fClasses = null;
		}
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNode#getDocument()
	 */
	public CMDocument getDocument() {
		return this;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNode#getNodeName()
	 */
	public String getNodeName() {
		return XMLConstants.EMPTY_STRING;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNode#getNodeType()
	 */
	public int getNodeType() {
		return 4;
	}

	public String getNamespace() {
		return grammar.getTargetNamespace();
	}

	public Object getProperty(Object key) {
		return null;
	}

	public void setProperty(Object key, Object value) {
	}

	/* (non-Javadoc)
	 * @see com.rallemex.xml.grammars.CMDocument#getAttributes()
	 */
	public CMNamedNodeMap getAttributes() {
		return NodeMap.EMPTY_MAP;
	}

	/* (non-Javadoc)
	 * @see com.rallemex.xml.grammars.CMDocument#getElements()
	 */
	public CMNamedNodeMap getElements() {
		// Classes go in after declarations, so a user class named, for example, view replaces the
		// schema's view declaration in the result.
		Map elements = new HashMap();
		elements.putAll(getDecls());
		elements.putAll(getClasses());
		return new LzNodeMap(getNamespace(), elements);
	}

	/**
	 * @see com.rallemex.xml.grammars.CMDocument#getEntities()
	 */
	public CMNamedNodeMap getEntities() {
		return null;
	}

	/**
	 * Walks the current model and its includes first, then each include the unit manager knows of
	 * that the walk did not reach; an entry is skipped when its key already names a collected
	 * class or its path was visited.
	 */
	public Map getClasses() {
		if (fClasses == null) {
			Set visits = new HashSet();
			fClasses = new HashMap();
			if (fModel != null) {
				visit(fModel, visits, fClasses);
			}
			for (Iterator it = gManager.getIncludes().entrySet().iterator(); it
					.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object key = entry.getKey();
				if (fClasses.containsKey(key)) {
					continue;
				}
				IPath path = (IPath) entry.getValue();
				// this include is visited
				if (visits.contains(path))
					continue;
				IDOMModel model = gManager.getModel(path);
				if (model != null) {
					visit(model, visits, fClasses);
				}
			}
			// An empty result becomes the shared empty map but stays non-null, so the walk is not
			// repeated until clear().
			if (fClasses == null || fClasses.size() == 0) {
				fClasses = Collections.EMPTY_MAP;
			}
		}
		return fClasses;
	}

	/**
	 * Abstract declarations are left out here; LzElement reaches them only as substitution group
	 * heads. A later declaration with the same name replaces an earlier one.
	 */
	protected Map getDecls() {
		if (fDecls == null) {
			fDecls = new HashMap();
			XSNamedMap components = grammar
					.getComponents(XSConstants.ELEMENT_DECLARATION);
			for (int i = 0; i < components.getLength(); i++) {
				XSElementDeclaration element = (XSElementDeclaration) components
						.item(i);
				if (element.getAbstract())
					continue;
				fDecls.put(element.getName(), new LzElement(this, element));
			}
			if (fDecls == null || fDecls.size() == 0) {
				fDecls = Collections.EMPTY_MAP;
			}
		}
		return fDecls;
	}

	/**
	 * Looks only at direct children of the root element, so nested classes are not collected.
	 * Visits recurse depth first into includes, and a class with a repeated name replaces the
	 * earlier one in the map.
	 */
	protected void visit(IDOMModel model, Set visits, Map classes) {
		XMLDocument document = model.getXMLDocument();
		if (document == null)
			return;
		XMLElement root = document.getDocumentElement();
		if (root == null)
			return;
		int count = root.getChildrenCount();
		if (count == 0)
			return;
		XMLNode[] children = root.getChildren();
		for (int i = 0; i < count; i++) {
			XMLNode child = children[i];
			if (Node.ELEMENT_NODE != child.getNodeType())
				continue;
			XMLElement element = (XMLElement) child;
			switch (LzHelper.getTagId(child.getLocalName())) {
			case LzConstants.T_class: {
				// class declaration
				String name = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(element,
						"name"));
				if (name != null) {
					classes.put(name, new LzElement(this, name, element));
				}
				break;
			}
			case LzConstants.T_include: {
				// include, check href
				String href = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(element,
						"href"));
				if (href == null)
					break;
				IPath path = new Path(href);
				// The href is resolved relative to the including model's path; null means it
				// cannot be resolved, and the visits set stops an include cycle from recursing
				// forever.
				path = gManager.resolve(model.getPath(), path);
				// path can't be resolved or visited
				if (path == null || visits.contains(path))
					break;
				// mark as visited
				visits.add(path);
				// visit model
				IDOMModel included = gManager.getModel(path);
				if (included != null) {
					visit(included, visits, classes);
				}
				break;
			}
			}
		}
	}

	/**
	 * Returns the first top-level class element whose name equals the given name, as a new
	 * element; null when the model, document, root or a match is missing.
	 */
	protected CMElement getElement(IDOMModel model, String name, boolean isDecl) {
		if (model == null)
			return null;
		XMLDocument document = model.getXMLDocument();
		if (document == null)
			return null;
		XMLElement root = document.getDocumentElement();
		if (root == null)
			return null;
		int count = root.getChildrenCount();
		if (count == 0)
			return null;
		XMLNode[] children = root.getChildren();
		for (int i = 0; i < count; i++) {
			XMLNode child = children[i];
			if (Node.ELEMENT_NODE != child.getNodeType())
				continue;
			if ("class".equals(child.getLocalName())) {
				XMLElement element = (XMLElement) child;
				String decl = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(
						element, "name"));
				if (decl != null && decl.equals(name)) {
					return new LzElement(this, name, element);
				}
			}
		}
		return null;
	}
}
