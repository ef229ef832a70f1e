/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.internal.text;

import com.rallemex.util.Debug;
import com.rallemex.util.ImageProvider;
import com.rallemex.xml.PositionInfo;
import com.rallemex.xml.XMLAttr;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.CMAttribute;
import com.rallemex.xml.grammars.CMDataType;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.CMNode;
import com.rallemex.xml.grammars.GrammarManager;
import com.rallemex.xml.internal.XMLImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

/**
 * XML completion from the content model of the document's grammar: element names inside a tag or
 * in content, attribute names in a start tag and enumerated values in an attribute value.
 */
public class XMLCompletionProcessor implements IContentAssistProcessor {

    public static final char[] ELEM_TRIGGER = { ' ', '>' };
    protected static final ICompletionProposal[] EMPTY_PROPOSALS = new ICompletionProposal[0];

    /** Image providers by namespace. */
    private static Map fgImageProviders;

    protected XMLModel fModel;
    protected PositionInfo fPositionInfo;
    protected int fOffset;
    protected int fLength;
    protected XMLAttr fAttr;
    private IDocument fDocument;

    public XMLCompletionProcessor(XMLModel model) {
        fModel = model;
    }

    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        fDocument = viewer.getDocument();
        fOffset = offset;
        fLength = viewer.getSelectedRange().y;
        fAttr = null;
        fPositionInfo = new PositionInfo();
        if (fModel.getXMLDocument() == null) {
            return EMPTY_PROPOSALS;
        }
        XMLUtils.findNode(fModel, offset, fPositionInfo);
        switch (fPositionInfo.nodeType) {
            case 100: {
                fAttr = fPositionInfo.attr;
                XMLElement element = (XMLElement)fPositionInfo.node;
                int start = element.getStartTagRegion().getStart() + fAttr.getValueRegion().getStart() + 1;
                return getAttributeValueProposals(getText(start, offset).toCharArray());
            }
            case 1: {
                XMLElement element = (XMLElement)fPositionInfo.node;
                int nameEnd = element.getStart() + 1 + element.getName().length();
                if (offset <= nameEnd) {
                    return getElementProposals(getText(element.getStart() + 1, offset).toCharArray(), false);
                }
                return getAttributeProposals(getWord(offset));
            }
            case 3:
                return getElementProposals(getWord(offset), false);
        }
        return EMPTY_PROPOSALS;
    }

    protected char getCharAt(int offset) {
        try {
            return fDocument.getChar(offset);
        } catch (BadLocationException e) {
            return 0;
        }
    }

    /**
     * The elements the parent of the position allows whose names start with word, ignoring case.
     * In a start tag that parent is the element's parent, in content the element itself.
     */
    protected ICompletionProposal[] getElementProposals(char[] word, boolean structured) {
        XMLNode parent = fPositionInfo.node;
        if (fPositionInfo.nodeType == 1) {
            parent = parent.getParent();
        }
        CMNamedNodeMap elements = null;
        if (parent instanceof XMLElement) {
            CMElement cmElement = getCMElement((XMLElement)parent);
            if (cmElement != null) {
                elements = cmElement.getElements();
            }
        } else {
            CMDocument document = getCMDocument(fModel.getDefaultNamespace());
            if (document != null) {
                elements = document.getElements();
            }
        }
        if (elements == null) {
            return EMPTY_PROPOSALS;
        }
        int offset = fOffset - word.length;
        int length = word.length + fLength;
        if (offset > 0 && getCharAt(offset - 1) == '<') {
            offset--;
            length++;
        }
        ImageProvider images = getImageProvider(parent instanceof XMLElement
                ? ((XMLElement)parent).getNamespaceURI(fModel.getDefaultNamespace()) : fModel.getDefaultNamespace());
        List list = new ArrayList();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            String name = ((CMNode)i.next()).getNodeName();
            if (startsWith(name, word)) {
                Image image = images == null ? null : images.getImage(name);
                XMLCompletionProposal proposal = new XMLCompletionProposal(offset, length, name,
                        image != null ? image : XMLImages.get("_mime.tag.gif"), false, null); //$NON-NLS-1$
                proposal.setTriggerCharacters(ELEM_TRIGGER);
                list.add(proposal);
            }
        }
        return toArray(list);
    }

    /**
     * The attributes of the element at the position whose names start with word and that it does
     * not have yet.
     */
    protected ICompletionProposal[] getAttributeProposals(char[] word) {
        XMLElement element = (XMLElement)fPositionInfo.node;
        CMElement cmElement = getCMElement(element);
        if (cmElement == null) {
            return EMPTY_PROPOSALS;
        }
        List list = new ArrayList();
        for (Iterator i = cmElement.getAttributes().iterator(); i.hasNext();) {
            String name = ((CMNode)i.next()).getNodeName();
            if (startsWith(name, word) && element.getAttr(name) == null) {
                list.add(new XMLCompletionProposal(fOffset - word.length, word.length + fLength, name.length() + 2,
                        name + "=\"\"", name, XMLImages.get("_mime.attribute.gif"))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return toArray(list);
    }

    /**
     * The enumerated values of fAttr's type that start with word.
     */
    protected ICompletionProposal[] getAttributeValueProposals(char[] word) {
        CMElement cmElement = getCMElement((XMLElement)fPositionInfo.node);
        CMNode cmAttr = cmElement == null ? null : cmElement.getAttributes().getNamedItem(fAttr.getName());
        CMDataType type = cmAttr instanceof CMAttribute ? ((CMAttribute)cmAttr).getAttrType() : null;
        if (type == null) {
            return EMPTY_PROPOSALS;
        }
        List list = new ArrayList();
        String[] values = type.getEnumeratedValues();
        for (int i = 0; i < values.length; i++) {
            if (startsWith(values[i], word)) {
                list.add(new XMLCompletionProposal(fOffset - word.length, word.length + fLength, values[i].length(),
                        values[i], values[i], null));
            }
        }
        return toArray(list);
    }

    /**
     * The declaration of the element: among the children its parent's declaration allows, else
     * among the top elements of its namespace.
     */
    protected CMElement getCMElement(XMLElement element) {
        String name = element.getLocalName();
        CMNode node = null;
        if (element.getParent() instanceof XMLElement) {
            CMElement parent = getCMElement((XMLElement)element.getParent());
            if (parent != null) {
                node = parent.getElements().getNamedItem(name);
            }
        }
        if (node == null) {
            CMDocument document = getCMDocument(element.getNamespaceURI(fModel.getDefaultNamespace()));
            if (document != null) {
                node = document.getElements().getNamedItem(name);
            }
        }
        return node instanceof CMElement ? (CMElement)node : null;
    }

    private CMDocument getCMDocument(String namespace) {
        return fModel.getGrammarManager().getCMDocument(namespace);
    }

    /**
     * The name characters before offset.
     */
    private char[] getWord(int offset) {
        int start = offset;
        while (start > 0) {
            char c = getCharAt(start - 1);
            if (XMLUtils.isSpace(c) || c == '<' || c == '>' || c == '"' || c == '\'' || c == '=' || c == '/') {
                break;
            }
            start--;
        }
        return getText(start, offset).toCharArray();
    }

    private String getText(int start, int end) {
        try {
            return fDocument.get(start, end - start);
        } catch (BadLocationException e) {
            return ""; //$NON-NLS-1$
        }
    }

    private static boolean startsWith(String name, char[] word) {
        return name.regionMatches(true, 0, new String(word), 0, word.length);
    }

    private static ICompletionProposal[] toArray(List list) {
        Collections.sort(list, new java.util.Comparator() {
            public int compare(Object o1, Object o2) {
                return ((ICompletionProposal)o1).getDisplayString().compareToIgnoreCase(((ICompletionProposal)o2).getDisplayString());
            }
        });
        ICompletionProposal[] proposals = new ICompletionProposal[list.size()];
        list.toArray(proposals);
        return proposals;
    }

    /**
     * The image provider registered for the namespace with the com.rallemex.framework.xml
     * extension point, or null.
     */
    private static synchronized ImageProvider getImageProvider(String namespace) {
        if (fgImageProviders == null) {
            fgImageProviders = new HashMap();
            IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(GrammarManager.EXTENSION_POINT);
            for (int i = 0; i < elements.length; i++) {
                if ("imageProvider".equals(elements[i].getName())) { //$NON-NLS-1$
                    try {
                        fgImageProviders.put(elements[i].getAttribute("namespace"), elements[i].createExecutableExtension("class")); //$NON-NLS-1$ //$NON-NLS-2$
                    } catch (CoreException e) {
                        Debug.error(e);
                    }
                }
            }
        }
        return (ImageProvider)fgImageProviders.get(namespace);
    }

    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        return null;
    }

    public char[] getCompletionProposalAutoActivationCharacters() {
        return new char[] { '<' };
    }

    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }
}
