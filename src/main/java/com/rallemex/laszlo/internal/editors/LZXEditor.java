/*
 * Text editor for LZX documents, built on the MIME text editor. Its model is an LZXModel
 * registered with LzUnitManager as a working copy: doSetInput releases the previous model's copy
 * and registers the new one, and dispose releases the last. createSourceViewer installs an outline
 * presenter and a hierarchy presenter, both fed by LzClassProvider for every MIME partition type
 * and opened through editor operations 1 and 2. getDocument answers documentation requests for the
 * caret. The occurrence methods limit occurrence marking to identifier-holding attribute values on
 * attribute, class, handler and method tags.
 */
package com.rallemex.laszlo.internal.editors;

import com.rallemex.as.internal.compiler.parser.BufferedScanner;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.js.model.ILexerProvider;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.parser.CompletionEngine;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.model.DocAdapter;
import com.rallemex.laszlo.model.LZXDoc;
import com.rallemex.laszlo.model.LZXModel;
import com.rallemex.laszlo.model.LaszloLibrary;
import com.rallemex.laszlo.model.LzConstants;
import com.rallemex.laszlo.model.LzDoc;
import com.rallemex.laszlo.model.LzHelper;
import com.rallemex.laszlo.model.LzUnit;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.laszlo.text.LZXSourceViewerConfiguration;
import com.rallemex.laszlo.text.LzClassProvider;
import com.rallemex.laszlo.text.LzHierarchyInformationControl;
import com.rallemex.laszlo.text.LzOutlineInformationControl;
import com.rallemex.mime.editors.MIMETextEditor;
import com.rallemex.mime.text.MIMEPartitions;
import com.rallemex.ui.text.IDocumentation;
import com.rallemex.ui.text.IDocumentationProvider;
import com.rallemex.ui.text.TextTools;
import com.rallemex.util.IntStack;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.PositionInfo;
import com.rallemex.xml.XMLAttr;
import com.rallemex.xml.XMLComment;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;

/**
 * LZX editor.
 * 
 */
public class LZXEditor
    extends MIMETextEditor
        implements IDocumentationProvider
{

    /**
     * Created and installed in createSourceViewer, uninstalled and cleared in dispose; while it is
     * null, operation 1 is disabled.
     */
    private IInformationPresenter fOutlinePresenter;
    /**
     * Same lifecycle as the outline presenter, and it backs operation 2.
     */
    private IInformationPresenter fHierarchyPresenter;
    
/**
 * Constructor.
 */
public LZXEditor()
{
}

public TextTools getTextTools() {
    // Shares the plugin's single text tools instance; createSourceViewerConfiguration takes its
    // color manager from it.
    return LaszloPlugin.getDefault().getTextTools();
}

protected XMLModel createModel()
{
    // make sure the library is loaded
        LaszloLibrary.getInstance();
    return new LZXModel();
}

public void dispose()
{
    // release working copy
    LzUnitManager manager = LzUnitManager.getDefault();
    // Releases the working copy registered in doSetInput before the presenters and the base editor
    // are torn down.
    manager.releaseWorkingCopy(getModel());
    
    if (fOutlinePresenter != null) {
        fOutlinePresenter.uninstall();
        fOutlinePresenter = null;
    }
    
    if (fHierarchyPresenter != null) {
        fHierarchyPresenter.uninstall();
        fHierarchyPresenter = null;
    }
    
    super.dispose();
}

/**
 * Returns null when there is no model, selection provider, selection or caret offset. Script
 * documentation is tried first, then the enclosing element: a class, then an attached comment, then
 * a slot of the unit.
 */
public IDocumentation getDocument() {
    XMLModel model = getModel();
    if (model == null) {
        return null;
    }
    
    ISelectionProvider provider = getSelectionProvider();
    if (provider == null) {
        return null;
    }
    
    ISelection selection = provider.getSelection();
    if (selection == null) {
        return null;
    }
    
    if (selection instanceof ITextSelection) {
        // Start offset of the current text selection; -1 means there is no caret position.
        int offset = ((ITextSelection)selection).getOffset();
        if (offset == -1) {
            return null;
        }
        
        PositionInfo info = new PositionInfo();
        // findNode records in info both the node found at the offset and its node type.
        XMLUtils.findNode(model, offset, info);
        switch (info.nodeType) {
            // For node types 3, 4 and 100 the script at the offset is asked first; when the model
            // offers no lexer provider or lexer, the search falls through to the enclosing
            // element.
            case 3:
            case 4:
            case 100: {
                // documentation from the script at the offset
                if (model instanceof ILexerContext) {
                    ILexerProvider lexerProvider = ((ILexerContext)model).getLexerProvider(offset);
                    if (lexerProvider != null) {
                        BufferedScanner lexer = lexerProvider.getLexer();
                        if (lexer != null) {
                            CompletionEngine engine = new CompletionEngine(lexerProvider);
                            engine.setLexer(lexer);
                            // The engine's answer is returned even when it is null, so the element
                            // search below is skipped once a lexer was found.
                            return engine.select(offset);
                        }
                    }
                }
            } break;
            default: {
            } break;
        }
        
        // find the enclosing element
        XMLElement element = null;
        // Climbs from the node at the offset to the first node of type 1, which is cast to
        // XMLElement; a node of type 0 or a null parent ends the climb with no element.
        XMLNode node = info.node;
        while (node != null) {
            short type = node.getNodeType();
            if (1 == type) {
                element = (XMLElement)node;
                break;
            }
            else
            if (0 == type) {
                break;
            }
            node = node.getParent();
        }
        
        if (element != null) {
            String tagName = element.getLocalName();
            int tag = LzHelper.getTagId(tagName);
            // A class is documented from the element itself, ahead of any comment attached to it.
            if (LzConstants.T_class == tag) {
                return new LZXDoc(element);
            }

            XMLComment comment = LZXDoc.getComment(element);
            if (comment != null) {
                return new LzDoc(comment);
            }

            // Tags listed here never get slot documentation; every other tag is looked up as a
            // slot of the file's unit.
            switch (tag) {
                // tags without slot documentation
                case LzConstants.T_a:
                case LzConstants.T_attribute:
                case LzConstants.T_b:
                case LzConstants.T_br:
                case LzConstants.T_event:
                case LzConstants.T_face:
                case LzConstants.T_font:
                case LzConstants.T_handler:
                case LzConstants.T_i:
                case LzConstants.T_img:
                case LzConstants.T_import:
                case LzConstants.T_include:
                case LzConstants.T_li:
                case LzConstants.T_library:
                case LzConstants.T_method:
                case LzConstants.T_p:
                case LzConstants.T_pre:
                case LzConstants.T_script:
                case LzConstants.T_u: {
                    return null;
                }
                default: {
                    // The slot lookup needs a file path, so a model without a path yields null.
                    IPath path = model.getPath();
                    if (path != null) {
                        LzUnitManager manager = LzUnitManager.getDefault();
                        LzUnit unit = manager.getUnit(path);
                        if (unit != null) {
                            LaszloLibrary lib = LaszloLibrary.getInstance();
                            // The unit's parent scope is set to the library's global scope on
                            // every lookup, just before getSlot searches for the tag name.
                            unit.setParentScope(lib.getGlobalForEdit());
                            ISlot slot = unit.getSlot(tagName);
                            if (slot != null) {
                                // Wraps the tag name and the slot that was found as documentation.
                                return new DocAdapter(tagName, slot);
                            }
                        }
                    }
                } break;
            }
        }
    }

    return null;
}

protected void doSetInput(IEditorInput input) throws CoreException
{
    // release old working copy
    LzUnitManager manager = LzUnitManager.getDefault();
    // Must run before super.doSetInput, while getModel still returns the old model; afterwards
    // becomeWorkingCopy registers the model of the new input.
    manager.releaseWorkingCopy(getModel());

    // set input
    super.doSetInput(input);

    manager.becomeWorkingCopy(getModel());
}

protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles)
{
    ISourceViewer sourceViewer = super.createSourceViewer(parent, ruler, styles);
    
    // install outline presenter
    fOutlinePresenter = createOutlinePresenter(sourceViewer);
    if (fOutlinePresenter != null) {
        fOutlinePresenter.install(sourceViewer);
    }
    
    // install hierarchy presenter
    fHierarchyPresenter = createHierarchyPresenter(sourceViewer);
    if (fHierarchyPresenter != null) {
        fHierarchyPresenter.install(sourceViewer);
    }
    return sourceViewer;
}

protected boolean canDoOperation(int operation)
{
    // Operation 1 opens the outline and operation 2 the hierarchy; each is available only while
    // its presenter exists.
    if (1 == operation) {
        return (fOutlinePresenter != null);
    }
    else
    if (2 == operation) {
        return (fHierarchyPresenter != null);
    }
    
    // Any other operation is left to the base editor.
    return super.canDoOperation(operation);
}

protected void doOperation(int operation)
{
    if (1 == operation) {
        if (fOutlinePresenter != null) {
            fOutlinePresenter.showInformation();
        }
        return;
    }
    else
    if (2 == operation) {
        if (fHierarchyPresenter != null) {
            fHierarchyPresenter.showInformation();
        }
        return;
    }
    
    super.doOperation(operation);
}

protected IInformationPresenter createOutlinePresenter(ISourceViewer sourceViewer)
{
    InformationPresenter presenter = null;

    presenter = new InformationPresenter(new IInformationControlCreator() {

        public IInformationControl createInformationControl(Shell parent)
        {
            // Each time the presenter opens, a new resizable outline control with both scroll bars
            // is created.
            return new LzOutlineInformationControl(parent, SWT.RESIZE, (SWT.V_SCROLL | SWT.H_SCROLL));
        }
    });
    // Uses the editor's partitioning, so the providers registered below are found by partition
    // type.
    presenter.setDocumentPartitioning(getDocumentPartitioning());
    presenter.setAnchor(AbstractInformationControlManager.ANCHOR_GLOBAL);

    // One provider instance is registered for every MIME partition type, so the outline opens
    // wherever the caret is.
    LzClassProvider provider = new LzClassProvider(this);
    String[] partitions = MIMEPartitions.TYPES;
    for (int i = 0; i < partitions.length; ++i) {
        presenter.setInformationProvider(provider, partitions[i]);
    }

    // The popup is at least 50 characters wide and 20 lines high; those sizes are a minimum, not a
    // maximum.
    presenter.setSizeConstraints(50, 20, true, false);
    return presenter;
}

protected IInformationPresenter createHierarchyPresenter(ISourceViewer sourceViewer)
{
    InformationPresenter presenter = null;

    presenter = new InformationPresenter(new IInformationControlCreator() {

        public IInformationControl createInformationControl(Shell parent)
        {
            // Differs from the outline presenter only in the control it creates.
            return new LzHierarchyInformationControl(parent, SWT.RESIZE, (SWT.V_SCROLL | SWT.H_SCROLL));
        }
    });
    presenter.setDocumentPartitioning(getDocumentPartitioning());
    presenter.setAnchor(AbstractInformationControlManager.ANCHOR_GLOBAL);

    LzClassProvider provider = new LzClassProvider(this);
    String[] partitions = MIMEPartitions.TYPES;
    for (int i = 0; i < partitions.length; ++i) {
        presenter.setInformationProvider(provider, partitions[i]);
    }

    presenter.setSizeConstraints(50, 20, true, false);
    return presenter;
}

protected SourceViewerConfiguration createSourceViewerConfiguration(IPreferenceStore prefs)
{
    // The configuration gets this editor, the shared color manager, the preferences and the
    // document partitioning.
    return new LZXSourceViewerConfiguration(this, getTextTools().getColorManager(), prefs, getDocumentPartitioning());
}

/*
 * @see AbstractTextEditor#collectContextMenuPreferencePages()
 */
protected String[] collectContextMenuPreferencePages() {
    // Puts the LZX template preference page first: with base ids [x, y], the result is [template
    // page, x, y].
    String[] ids = super.collectContextMenuPreferencePages();
    String[] more = new String[ids.length + 1];
    more[0] = "com.rallemex.laszlo.pref.template"; //$NON-NLS-1$
    System.arraycopy(ids, 0, more, 1, ids.length);
    return more;
}

protected boolean isOccurrenceRegion(ITypedRegion part)
{
    // Only attribute value partitions are decided here; every other partition is left to the base
    // editor.
    if ("__xml_attr_value".equals(part.getType())) { //$NON-NLS-1$
        XMLModel xmlmodel = getModel();
        if (xmlmodel != null) {
            int offset = part.getOffset();
            XMLNode node = XMLUtils.findNode(xmlmodel, offset, new PositionInfo());
            // The node at the offset must be an element, since the attribute is taken from it.
            if ((node == null) || (1 != node.getNodeType())) {
                return false;
            }

            XMLElement element = (XMLElement)node;
            int tag = LzHelper.getTagId(node.getLocalName());

            switch (tag) {
                case LzConstants.T_attribute: 
                case LzConstants.T_class: 
                case LzConstants.T_handler:
                case LzConstants.T_method:
                    {
                    // The attribute whose region contains the offset, or null when there is none.
                    XMLAttr attr = LzHelper.getAttribute(element, offset);
                    if (attr != null) {
                        int id = LzHelper.getAttrId(attr.getName());
                        // same attribute and tag pairs as in computeOccurrences
                        switch (id) {
                            // For example, an offset inside the extends value of a class tag
                            // counts, but the same attribute on a method tag does not, and the
                            // result is false.
                            case LzConstants.P_args: {
                                return ((LzConstants.T_method == tag) || (LzConstants.T_handler == tag));
                            }
                            case LzConstants.P_extends: {
                                return (LzConstants.T_class == tag);
                            }
                            case LzConstants.P_name: {
                                return true;
                            }
                            case LzConstants.P_type: {
                                return (LzConstants.T_attribute == tag);
                            }
                        }
                    }
                } break;
            }
            
        }
        // All other attribute value regions are excluded from occurrence marking.
        return false;
    }
    return super.isOccurrenceRegion(part);
}

protected void computeOccurrencesInModel(char[] name, List positions, OccurrencesFinderJob job)
{
    XMLModel xmlmodel = getModel();
    if (xmlmodel == null) {
        return;
    }

    XMLDocument document = xmlmodel.getXMLDocument();
    if (document == null) {
        return;
    }

    // Index of the next child to visit in the current node; it is restored from the stack when the
    // walk climbs back up.
    int i = 0;
    
    XMLNode node = document;
    IntStack stack = new IntStack();

    // depth-first walk, the stack holds the index to resume at in the parent
    outer: while (node != null) {
        // Childless nodes skip the loop and go straight to the climb below.
        int n = node.getChildrenCount();
        if (n > 0) {
            XMLNode[] children = node.getChildren();
            for (; i < n; ++i) {
                // Cancellation is checked at child indexes 0, 10, 20 and so on, which keeps the
                // check cheap while long walks still stop early.
                if (i % 10 == 0 && job.isCanceled()) {
                    return;
                }

                XMLNode child = children[i];
                if (child.getNodeType() == 1) {
                    XMLElement element = (XMLElement)child;
                    // Elements without attributes have nothing to match, yet their children are
                    // still visited below.
                    if (element.getAttrCount() > 0) {
                        int tag = LzHelper.getTagId(child.getLocalName());
                        switch  (tag) {
                            case LzConstants.T_attribute: 
                            case LzConstants.T_class: 
                            case LzConstants.T_handler:
                            case LzConstants.T_method:
                                {
                                computeOccurrences(name, tag, element, positions);
                            } break;
                        }
                    }

                    if (child.getChildrenCount() > 0) {
                        // Saving i + 1 resumes at the next sibling. For a document with children
                        // [a, b] where a holds c, visiting a pushes 1, c is walked, the pop
                        // restores 1, and b is visited.
                        stack.push(i + 1);
                        i = 0;
                        node = child;
                        continue outer;
                    }
                }
            }
        }

        // An empty stack means the last child of the document has been handled, so the walk ends.
        if (stack.size() == 0) {
            break;
        }

        // Climbs one level and continues with the sibling index saved when the walk descended.
        node = node.getParent();
        i = stack.pop();
    } // outer: while (node != null)

}

protected void computeOccurrences(char[] name, int tag, XMLElement element, List positions)
{
    // The start tag offset is looked up once per element, and only when a match is found; value
    // region starts are added to it.
    int nStartTag = -1;
    String value = null;
    
    int attributeCount = element.getAttrCount();
    XMLAttr[] attrs = element.getAttrs();
    for (int i = 0; i < attributeCount; ++i) {
        XMLAttr attr = attrs[i];
        INodeRegion vr = attr.getValueRegion();
        // Only values whose region is longer than the name are examined; a 3-character name needs
        // a region of at least 4.
        if ((vr != null) && (vr.getLength() > name.length)) {
            int id = LzHelper.getAttrId(attr.getName());
            
            boolean isId = true;
            // Whether the value holds an identifier depends on the attribute and the tag, using
            // the same pairs as isOccurrenceRegion; any other attribute is skipped.
            switch (id) {
                case LzConstants.P_args: {
                    isId = ((LzConstants.T_method == tag) || (LzConstants.T_handler == tag));
                } break;
                case LzConstants.P_extends: {
                    isId = (LzConstants.T_class == tag);
                } break;
                case LzConstants.P_name: {
                    isId = true;
                } break;
                case LzConstants.P_type: {
                    isId = (LzConstants.T_attribute == tag);
                } break;
                default: {
                    isId = false;
                } break;
            }
            
            if (isId) {
                boolean found = false;
                String text = attr.getValue();
                // Equal lengths are compared in one call; values longer than the name are searched
                // for it as a substring.
                if (text.length() == name.length) {
                    found = StringUtils.equals(text, name, true);
                }
                else
                if (text.length() > name.length) {
                    if (value == null) {
                        // The name string is built once per element, on the first longer value.
                        value = new String(name);
                    }
                    // match only as a whole identifier
                    int j = text.indexOf(value);
                    // Each occurrence is tested until one stands as a whole identifier. For name
                    // "foo", "a.foo()" and "food+foo" match, but "food" does not.
                    while (j != -1 && !found) {
                        found = true;
                        if (j > 0) {
                            found = !Character.isJavaIdentifierPart(text.charAt(j - 1));
                        }
                        // The check after the match is skipped when the match ends the text: in
                        // "a.foo", searching for "foo" finds j = 2, '.' comes before it, and j + 3
                        // equals the length 5.
                        if (found && (j + name.length) < text.length()) {
                            found = !Character.isJavaIdentifierPart(text.charAt(j + name.length));
                        }
                        // Searching again from j + 1 also finds overlapping occurrences.
                        j = text.indexOf(value, j + 1);
                    }
                } 

                if (found) {
                    if (nStartTag == -1) {
                        nStartTag = element.getStartTagRegion().getStart();
                    }
                    // The whole value region is marked, not just the matching part: with the start
                    // tag at 120 and a region start of 15, the position starts at 135.
                    positions.add(new Position(nStartTag + vr.getStart(), vr.getLength()));
                }
            }
        }
    } // for (int i = 0; i < attributeCount; ++i)
}

}
