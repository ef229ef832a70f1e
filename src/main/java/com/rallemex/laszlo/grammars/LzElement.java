/*
 * Models one element of the LZX content model, backed either by a schema element declaration or by
 * a class element from LZX source, both held in fDecl. Content type, attributes and child elements
 * are computed on first request and cached. For a schema declaration they come from its complex
 * type; for a class, child elements and content type come from its superclass, found through
 * getSuper by the extends attribute, and attributes are its own attribute children merged with the
 * superclass's.
 */
package com.rallemex.laszlo.grammars;

import com.rallemex.util.StringUtils;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.CMContent;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.CMNode;
import com.rallemex.xml.grammars.NodeMap;
import com.rallemex.xml.grammars.xsd.XSDAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.impl.xs.XSParticleDecl;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Node;

public class LzElement implements CMElement {

	/**
	 * Either an XSElementDeclaration or an XMLElement; each getter checks which one to choose its
	 * branch.
	 */
	private Object fDecl;
	private LzDocument fDocument;
	private String fName;
	private CMNamedNodeMap fAttrs;
	private CMNamedNodeMap fChildren;
	/**
	 * -1 marks the value as not yet computed.
	 */
	private int fContentType = -1;

	public LzElement(LzDocument document, String name, XMLElement element) {
		this.fDocument = document;
		this.fName = name;
		this.fDecl = element;
	}

	/**
	 * Takes its name from the declaration; the other constructor takes the class name given by the
	 * caller.
	 */
	public LzElement(LzDocument document, XSElementDeclaration element) {
		this.fDocument = document;
		this.fDecl = element;
		this.fName = element.getName();
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNode#getNodeType()
	 */
	public int getNodeType() {
		return 5;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMNode#getNodeName()
	 */
	public String getNodeName() {
		return fName;
	}

	public CMDocument getDocument() {
		return fDocument;
	}

	public String getNamespace() {
		return fDocument.getNamespace();
	}

	public Object getProperty(Object key) {
		return null;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMElement#getContent()
	 */
	public CMContent getContent() {
		return null;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMElement#getContentType()
	 */
	public int getContentType() {
		// For a declaration the default is 1, replaced by 2, 3 or 5 for element-only, mixed or
		// simple complex content; a class defaults to 3 and takes its superclass's value when one
		// is found.
		if (fContentType == -1) {
			if (fDecl instanceof XSElementDeclaration) {
				fContentType = 1;
				XSTypeDefinition type = ((XSElementDeclaration) fDecl)
						.getTypeDefinition();
				if (type != null
						&& type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
					XSComplexTypeDefinition complexType = (XSComplexTypeDefinition) type;
					switch (complexType.getContentType()) {
					case XSComplexTypeDefinition.CONTENTTYPE_ELEMENT:
						fContentType = 2;
						break;
					case XSComplexTypeDefinition.CONTENTTYPE_MIXED:
						fContentType = 3;
						break;
					case XSComplexTypeDefinition.CONTENTTYPE_SIMPLE:
						fContentType = 5;
						break;
					}
				}
			} else {
				fContentType = 3;
				CMElement cmElem = getSuper();
				if (cmElem != null) {
					fContentType = cmElem.getContentType();
				}
			}
		}
		return fContentType;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMElement#getMaxOccur()
	 */
	public int getMaxOccur() {
		return 0;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMElement#getMinOccur()
	 */
	public int getMinOccur() {
		return 0;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMElement#getAttributes()
	 */
	public CMNamedNodeMap getAttributes() {
		if (fAttrs == null) {
			Map attributes = new HashMap();
			if (fDecl instanceof XSElementDeclaration) {
				XSTypeDefinition type = ((XSElementDeclaration) fDecl)
						.getTypeDefinition();
				if (type != null
						&& type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
					XSObjectList attrUses = ((XSComplexTypeDefinition) type)
							.getAttributeUses();
					// Each use that has an attribute declaration becomes an XSDAttribute keyed by
					// its name.
					for (int i = 0; i < attrUses.getLength(); i++) {
						XSAttributeUse attrDecl = (XSAttributeUse) attrUses
								.item(i);
						if (attrDecl.getAttrDeclaration() != null) {
							XSDAttribute attr = new XSDAttribute(fDocument,
									attrDecl);
							attributes.put(attr.getAttrName(), attr);
						}
					}
				}
			} else {
				// Own attributes go in first, then the superclass's, so an inherited attribute
				// overwrites an own one of the same name. The empty map stands while the chain is
				// walked, so a class that comes back to itself ends the walk.
				getAttributes(attributes);
				fAttrs = NodeMap.EMPTY_MAP;
				CMElement cmElem = getSuper();
				if (cmElem != null) {
					CMNamedNodeMap attrs = cmElem.getAttributes();
					if (attrs != null && attrs.size() > 0) {
						for (Iterator i = attrs.iterator(); i.hasNext();) {
							CMNode attr = (CMNode) i.next();
							attributes.put(attr.getNodeName(), attr);
						}
					}
				}
			}
			// Replaces the empty placeholder; for a class with no extends attribute this holds its
			// own attributes plus those of the schema's view declaration.
			fAttrs = new LzNodeMap(getNamespace(), attributes);
		}
		return fAttrs;
	}

	/**
	 * @see com.rallemex.xml.grammars.CMElement#getElements()
	 */
	public CMNamedNodeMap getElements() {
		if (fChildren == null) {
			// Child names come from the complex type's particle tree; simple or missing types give
			// an empty map.
			if (fDecl instanceof XSElementDeclaration) {
				Map elements = new HashMap();
				XSTypeDefinition type = ((XSElementDeclaration) fDecl)
						.getTypeDefinition();
				if (type != null
						&& type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
					XSParticleDecl particle = (XSParticleDecl) ((XSComplexTypeDefinition) type)
							.getParticle();
					if (particle != null) {
						addParticle(particle, elements);
					}
				}
				fChildren = new LzNodeMap(getNamespace(), elements);
			} else {
				// A class shares its superclass's child map instance; the empty map stands while
				// the chain is walked, so a class that comes back to itself ends the walk.
				fChildren = NodeMap.EMPTY_MAP;
				CMElement cmElem = getSuper();
				if (cmElem != null && cmElem != this) {
					fChildren = cmElem.getElements();
				}
			}
			// A superclass that reports null children leaves the empty map in place.
			if (fChildren == null) {
				fChildren = NodeMap.EMPTY_MAP;
			}
		}
		return fChildren;
	}

	/**
	 * An abstract element stands for its substitution group: each non-abstract declaration whose
	 * direct head is that element is added, but members of a member's own group are not. Under the
	 * abstract viewElement every user class is added as well. Model groups recurse through
	 * processGroup; other particle kinds add nothing. Names are keys, so a name repeated in the
	 * content model appears once.
	 */
	protected void addParticle(XSParticleDecl particle, Map elements) {
		if (particle.fType == XSParticleDecl.PARTICLE_ELEMENT) {
			XSElementDeclaration element = (XSElementDeclaration) particle
					.getTerm();
			if (element.getAbstract()) {
				XSNamedMap components = fDocument.grammar
						.getComponents(XSConstants.ELEMENT_DECLARATION);
				for (int i = 0; i < components.getLength(); i++) {
					XSElementDeclaration sub = (XSElementDeclaration) components
							.item(i);
					if (sub.getAbstract())
						continue;
					if (sub.getSubstitutionGroupAffiliation() == element) {
						elements.put(sub.getName(), new LzElement(fDocument,
								sub));
					}
				}
				if ("viewElement".equals(element.getName())) {
					Map clazzes = fDocument.getClasses();
					if (clazzes.size() > 0) {
						elements.putAll(clazzes);
					}
				}
			} else {
				elements.put(element.getName(), new LzElement(fDocument,
						element));
			}
		} else if (particle.fType == XSParticleDecl.PARTICLE_MODELGROUP) {
			processGroup((XSModelGroup) particle.getTerm(), elements);
		}
	}

	protected void processGroup(XSModelGroup group, Map elements) {
		XSObjectList particles = group.getParticles();
		for (int i = 0; i < particles.getLength(); i++) {
			XSParticleDecl particle = (XSParticleDecl) particles.item(i);
			addParticle(particle, elements);
		}
	}

	/*
	 * get super class
	 */
	protected CMElement getSuper() {
		// Only class elements have a superclass; a schema declaration gets null. With extends
		// missing or empty the schema's view declaration is used; otherwise a schema declaration
		// wins over a user class of the same name, so extends="button" finds the schema's button
		// before any class named button.
		CMElement cmElem = null;
		if (fDecl instanceof XMLElement) {
			String superName = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(
					(XMLElement) fDecl, "extends"));
			if (superName == null) {
				cmElem = (CMElement) fDocument.getDecls().get(
						"view");
			} else {
				cmElem = (CMElement) fDocument.getDecls().get(superName);
				if (cmElem == null) {
					cmElem = (CMElement) fDocument.getClasses().get(superName);
				}
			}
			return cmElem;
		}
		return cmElem;
	}

	/**
	 * Adds an LzAttribute for each attribute child with a non-empty name; names starting with an
	 * underscore, such as _x, are left out, and a repeated name keeps the last.
	 */
	protected void getAttributes(Map attributes) {
		if (!(fDecl instanceof XMLElement)) {
			return;
		}
		XMLElement element = (XMLElement) fDecl;
		int count = element.getChildrenCount();
		if (count == 0)
			return;
		XMLNode[] children = element.getChildren();
		for (int i = 0; i < count; i++) {
			XMLNode child = children[i];
			if (Node.ELEMENT_NODE != child.getNodeType())
				continue;
			if ("attribute".equals(child.getLocalName())) {
				String name = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue(
						(XMLElement) child, "name"));
				if (name != null && name.length() > 0 && name.charAt(0) != '_') {
					attributes.put(name, new LzAttribute(name, fDocument));
				}
			}
		}
	}
}
