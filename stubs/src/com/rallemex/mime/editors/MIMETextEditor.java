/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.mime.editors;

import com.rallemex.mime.text.MIMEPartitions;
import com.rallemex.mime.text.MIMESourceViewerConfiguration;
import com.rallemex.mime.text.MIMETaskScanner;
import com.rallemex.ui.text.IDocumentation;
import com.rallemex.ui.text.IDocumentationProvider;
import com.rallemex.ui.text.TextTools;
import com.rallemex.util.Debug;
import com.rallemex.xml.editors.XMLEditor;
import com.rallemex.xml.grammars.GrammarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.ForwardingDocumentProvider;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

/**
 * An editor of XML documents with embedded script: partitions and colors from its text tools,
 * quick outline (operation 1, Ctrl+O) and quick hierarchy (operation 2, Ctrl+T) through
 * canDoOperation/doOperation, occurrence marks for the name at the caret in the partitions
 * isOccurrenceRegion accepts, the documentation hover of an IDocumentationProvider, and task
 * markers after each save from the task scanner registered for the file's extension.
 */
public abstract class MIMETextEditor extends XMLEditor {

    public static final String OCCURRENCE_ANNOTATION = "com.rallemex.occurrences"; //$NON-NLS-1$

    private static final String[] COMMANDS = { "com.rallemex.ui.edit.text.outline", "com.rallemex.ui.edit.text.hierarchy" }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Finds the occurrences of a name in the background.
     */
    protected class OccurrencesFinderJob extends Job {
        private char[] fName;
        private IProgressMonitor fMonitor;
        private boolean fCanceled;

        public OccurrencesFinderJob(char[] name) {
            super("Occurrences"); //$NON-NLS-1$
            fName = name;
            setSystem(true);
        }

        public boolean isCanceled() {
            return fCanceled || (fMonitor != null && fMonitor.isCanceled());
        }

        protected void canceling() {
            fCanceled = true;
        }

        protected IStatus run(IProgressMonitor monitor) {
            fMonitor = monitor;
            final List positions = new ArrayList();
            computeOccurrencesInModel(fName, positions, this);
            if (isCanceled()) {
                return Status.CANCEL_STATUS;
            }
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    if (!isCanceled()) {
                        setOccurrences(positions, new String(fName));
                    }
                }
            });
            return Status.OK_STATUS;
        }
    }

    private OccurrencesFinderJob fOccurrencesJob;
    private Annotation[] fOccurrences = new Annotation[0];
    private ITextSelection fHoverSelection;

    public MIMETextEditor() {
        setDocumentProvider(new ForwardingDocumentProvider(getDocumentPartitioning(), new IDocumentSetupParticipant() {
            public void setup(IDocument document) {
                IPath path = getPath();
                getTextTools().setupDocument(document, getDocumentPartitioning(), path == null ? null : path.getFileExtension());
            }
        }, new TextFileDocumentProvider()));
    }

    public abstract TextTools getTextTools();

    public String getDocumentPartitioning() {
        return MIMEPartitions.MIME_PARTITIONING;
    }

    protected void initializeKeyBindingScopes() {
        setKeyBindingScopes(new String[] { "com.rallemex.ui.mimeEditorScope" }); //$NON-NLS-1$
    }

    protected SourceViewerConfiguration createSourceViewerConfiguration(IPreferenceStore prefs) {
        return new MIMESourceViewerConfiguration(this, getTextTools().getColorManager(), prefs, getDocumentPartitioning());
    }

    public void createPartControl(Composite parent) {
        setSourceViewerConfiguration(createSourceViewerConfiguration(getPreferenceStore()));
        super.createPartControl(parent);
        ((IPostSelectionProvider)getSelectionProvider()).addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (event.getSelection() instanceof ITextSelection) {
                    updateOccurrences(((ITextSelection)event.getSelection()).getOffset());
                }
            }
        });
    }

    protected void createActions() {
        super.createActions();
        for (int i = 0; i < COMMANDS.length; i++) {
            final int operation = i + 1;
            Action action = new Action() {
                public void run() {
                    if (canDoOperation(operation)) {
                        doOperation(operation);
                    }
                }
            };
            action.setActionDefinitionId(COMMANDS[i]);
            setAction(COMMANDS[i], action);
        }
    }

    protected boolean canDoOperation(int operation) {
        return false;
    }

    protected void doOperation(int operation) {
    }

    /**
     * The documentation the editor gives with its caret at offset; null when it is no
     * IDocumentationProvider.
     */
    public IDocumentation getDocumentation(int offset) {
        if (!(this instanceof IDocumentationProvider)) {
            return null;
        }
        fHoverSelection = new TextSelection(offset, 0);
        try {
            return ((IDocumentationProvider)this).getDocument();
        } finally {
            fHoverSelection = null;
        }
    }

    /**
     * While the documentation of a hover is computed, the selection is the hovered offset.
     */
    public ISelectionProvider getSelectionProvider() {
        final ITextSelection hover = fHoverSelection;
        if (hover == null) {
            return super.getSelectionProvider();
        }
        return new ISelectionProvider() {
            public ISelection getSelection() {
                return hover;
            }

            public void setSelection(ISelection selection) {
            }

            public void addSelectionChangedListener(ISelectionChangedListener listener) {
            }

            public void removeSelectionChangedListener(ISelectionChangedListener listener) {
            }
        };
    }

    protected boolean isOccurrenceRegion(ITypedRegion part) {
        return false;
    }

    protected void computeOccurrencesInModel(char[] name, List positions, OccurrencesFinderJob job) {
    }

    /**
     * Marks the occurrences of the name at offset when its partition is an occurrence region,
     * else clears the marks.
     */
    protected void updateOccurrences(int offset) {
        if (fOccurrencesJob != null) {
            fOccurrencesJob.cancel();
            fOccurrencesJob = null;
        }
        IDocument document = getDocumentProvider().getDocument(getEditorInput());
        try {
            ITypedRegion part = TextUtilities.getPartition(document, getDocumentPartitioning(), offset, false);
            int start = offset;
            int end = offset;
            while (start > part.getOffset() && Character.isJavaIdentifierPart(document.getChar(start - 1))) {
                start--;
            }
            while (end < part.getOffset() + part.getLength() && Character.isJavaIdentifierPart(document.getChar(end))) {
                end++;
            }
            if (end > start && isOccurrenceRegion(part)) {
                fOccurrencesJob = new OccurrencesFinderJob(document.get(start, end - start).toCharArray());
                fOccurrencesJob.schedule();
                return;
            }
        } catch (BadLocationException e) {
            Debug.warn(e);
        }
        setOccurrences(new ArrayList(), null);
    }

    private void setOccurrences(List positions, String name) {
        IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
        if (!(model instanceof IAnnotationModelExtension)) {
            return;
        }
        Map added = new HashMap();
        for (int i = 0; i < positions.size(); i++) {
            added.put(new Annotation(OCCURRENCE_ANNOTATION, false, name), positions.get(i));
        }
        ((IAnnotationModelExtension)model).replaceAnnotations(fOccurrences, added);
        fOccurrences = (Annotation[])added.keySet().toArray(new Annotation[added.size()]);
    }

    /**
     * After a save, the task scanner registered for the file's extension (else a plain one) marks
     * its tasks.
     */
    protected void editorSaved() {
        super.editorSaved();
        if (getEditorInput() instanceof IFileEditorInput && getModel() != null) {
            IFile file = ((IFileEditorInput)getEditorInput()).getFile();
            getTaskScanner(file.getFileExtension()).scan(file, getDocumentProvider().getDocument(getEditorInput()), getModel().getXMLDocument());
        }
    }

    private static MIMETaskScanner getTaskScanner(String extension) {
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(GrammarManager.EXTENSION_POINT);
        for (int i = 0; i < elements.length; i++) {
            if ("taskScanner".equals(elements[i].getName()) && elements[i].getAttribute("extension").equals(extension)) { //$NON-NLS-1$ //$NON-NLS-2$
                try {
                    return (MIMETaskScanner)elements[i].createExecutableExtension("class"); //$NON-NLS-1$
                } catch (CoreException e) {
                    Debug.error(e);
                }
            }
        }
        return new MIMETaskScanner();
    }
}
