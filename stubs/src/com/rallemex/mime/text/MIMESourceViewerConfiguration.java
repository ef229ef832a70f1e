/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.mime.text;

import com.rallemex.js.internal.text.JSContentAssistProcessor;
import com.rallemex.js.internal.text.Partitioner;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.mime.editors.MIMETextEditor;
import com.rallemex.ui.text.IColorManager;
import com.rallemex.ui.text.IDocumentation;
import com.rallemex.ui.text.contentassist.ContentAssistant;
import com.rallemex.ui.text.html.HTMLPrinter;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.editors.XMLEditor;
import com.rallemex.xml.internal.text.XMLCompletionProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * Configures the viewer of a MIME editor: colors by partition, XML completion in tags, attribute
 * values and text, script completion in script, and the documentation hover.
 */
public class MIMESourceViewerConfiguration extends TextSourceViewerConfiguration {

    /** Colors of the partition types, in the order of MIMEPartitions.TYPES. */
    private static final RGB[] COLORS = {
        new RGB(0, 0, 0), new RGB(0, 0, 128), new RGB(42, 0, 255), new RGB(63, 95, 191), new RGB(96, 96, 96),
        new RGB(64, 0, 96), new RGB(63, 127, 95), new RGB(63, 127, 95), new RGB(63, 95, 191),
        new RGB(64, 0, 96), new RGB(63, 127, 95), new RGB(63, 127, 95), new RGB(63, 95, 191)
    };

    /**
     * Resets the position state of the script processors added to it when a completion session
     * starts.
     */
    protected static class CompletionListener implements ICompletionListener {
        private List fProcessors = new ArrayList();
        private ITextViewer fViewer;

        CompletionListener(ITextViewer viewer) {
            fViewer = viewer;
        }

        public void addProcessor(IContentAssistProcessor processor) {
            fProcessors.add(processor);
        }

        public void assistSessionStarted(ContentAssistEvent event) {
            for (int i = 0; i < fProcessors.size(); i++) {
                if (fProcessors.get(i) instanceof JSContentAssistProcessor) {
                    ((JSContentAssistProcessor)fProcessors.get(i)).reset(fViewer, fViewer.getSelectedRange().x);
                }
            }
        }

        public void assistSessionEnded(ContentAssistEvent event) {
        }

        public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
        }
    }

    private MIMETextEditor fEditor;
    private IColorManager fColorManager;
    private String fPartitioning;
    protected CompletionListener fCompletionListener;

    public MIMESourceViewerConfiguration(MIMETextEditor editor, IColorManager colorManager,
            IPreferenceStore preferenceStore, String partitioning) {
        super(preferenceStore);
        fEditor = editor;
        fColorManager = colorManager;
        fPartitioning = partitioning;
    }

    public XMLEditor getEditor() {
        return fEditor;
    }

    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        return MIMEPartitions.TYPES;
    }

    public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
        return fPartitioning;
    }

    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler = new PresentationReconciler();
        reconciler.setDocumentPartitioning(fPartitioning);
        for (int i = 0; i < MIMEPartitions.TYPES.length; i++) {
            RuleBasedScanner scanner = new RuleBasedScanner();
            scanner.setDefaultReturnToken(new Token(new TextAttribute(fColorManager.getColor(COLORS[i]))));
            DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
            reconciler.setDamager(dr, MIMEPartitions.TYPES[i]);
            reconciler.setRepairer(dr, MIMEPartitions.TYPES[i]);
        }
        return reconciler;
    }

    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        ContentAssistant assistant = new ContentAssistant();
        assistant.setDocumentPartitioning(fPartitioning);
        fCompletionListener = new CompletionListener(sourceViewer);
        assistant.addCompletionListener(fCompletionListener);
        XMLCompletionProcessor xml = createCompletionProcessor(fEditor.getModel(), true);
        assistant.setContentAssistProcessor(xml, IDocument.DEFAULT_CONTENT_TYPE);
        assistant.setContentAssistProcessor(xml, MIMEPartitions.XML_TAG);
        assistant.setContentAssistProcessor(xml, MIMEPartitions.XML_ATTR_VALUE);
        JSContentAssistProcessor script = createCompletionProcessor(
                (ILexerContext)fEditor.getAdapter(ILexerContext.class), (Partitioner)null);
        assistant.setContentAssistProcessor(script, MIMEPartitions.JS_CODE);
        assistant.setContentAssistProcessor(script, MIMEPartitions.JS_C_CODE);
        return assistant;
    }

    protected XMLCompletionProcessor createCompletionProcessor(XMLModel model, boolean hasContext) {
        return new XMLCompletionProcessor(model);
    }

    protected JSContentAssistProcessor createCompletionProcessor(ILexerContext context, Partitioner partitioner) {
        return new JSContentAssistProcessor(context, partitioner);
    }

    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
        return new DocumentationHover();
    }

    /**
     * Shows, for the name under the mouse, the documentation the editor gives for that place.
     */
    private class DocumentationHover implements ITextHover, ITextHoverExtension {

        public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
            return new Region(offset, 0);
        }

        public String getHoverInfo(ITextViewer textViewer, final IRegion region) {
            final String[] html = new String[1];
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    IDocumentation doc = fEditor.getDocumentation(region.getOffset());
                    String text = doc == null ? null : doc.getDocumentAsHTML();
                    if (text != null) {
                        StringBuffer buffer = new StringBuffer(text);
                        HTMLPrinter.insertPageProlog(buffer, 0, doc.getStyleSheet());
                        HTMLPrinter.addPageEpilog(buffer);
                        html[0] = buffer.toString();
                    }
                }
            });
            return html[0];
        }

        public IInformationControlCreator getHoverControlCreator() {
            return new IInformationControlCreator() {
                public IInformationControl createInformationControl(Shell parent) {
                    return new DefaultInformationControl(parent, (String)null);
                }
            };
        }
    }
}
