/*
 * Static helpers the tests use to build workspace files, open and close LZXEditor instances, and
 * run content assist without user input. file() writes through the resources API, and open() then
 * runs the event loop briefly so the new editor can finish its pending work. after() turns a
 * marker into a document offset, complete() asks the editor's own assistant for proposals at that
 * offset, and find() picks one by display prefix. These helpers rely on the active workbench page
 * and Display.getCurrent(), so they must run on the UI thread.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.editors.LZXEditor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Workspace, editor and content assist helpers of the tests.
 */
public class TestUtil {

	/** An open project of that name, made when missing. */
	public static IProject project(String name) throws CoreException {
		// getProject only returns a handle; open is called every time so that an existing but
		// closed project also works.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists())
			project.create(null);
		project.open(null);
		return project;
	}

	/** Writes the file (and its folders), replacing what was there. */
	public static IFile file(IContainer container, String path, String contents) throws CoreException {
		IFile file = container.getFile(new org.eclipse.core.runtime.Path(path));
		// Parent folders must exist before the file can be created.
		mkdirs(file.getParent());
		// Uses the platform default charset; an existing file is overwritten with force and
		// without keeping local history.
		ByteArrayInputStream stream = new ByteArrayInputStream(contents.getBytes());
		if (file.exists())
			file.setContents(stream, true, false, null);
		else
			file.create(stream, true, null);
		return file;
	}

	private static void mkdirs(IContainer container) throws CoreException {
		// Recursion stops at a project or the root, so the outermost missing folder is created
		// first.
		if (container instanceof IFolder && !container.exists()) {
			mkdirs(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens the file in the editor the workbench picks for it. */
	public static LZXEditor open(IFile file) throws CoreException {
		LZXEditor editor = (LZXEditor) IDE.openEditor(page(), file);
		// Lets asynchronous work queued by opening run before the test touches the editor.
		dispatch(100);
		return editor;
	}

	public static void close(LZXEditor editor) {
		page().closeEditor(editor, false);
	}

	public static ISourceViewer viewer(LZXEditor editor) {
		// The editor answers this adapter with its source viewer.
		return (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
	}

	public static IDocument document(LZXEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	/** Runs the event loop for ms milliseconds. */
	public static void dispatch(long ms) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Sleeps only when no event is waiting, so the loop does not spin the CPU.
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/** The offset just after the n-th occurrence (from 1) of text in the editor's document. */
	public static int after(LZXEditor editor, String text, int n) {
		String contents = document(editor).get();
		int offset = -1;
		// Each search starts one past the last match. For example, n = 2 finds the second
		// occurrence even when it overlaps the first. A text that is never found gives
		// text.length() - 1.
		for (int i = 0; i < n; i++)
			offset = contents.indexOf(text, offset + 1);
		return offset + text.length();
	}

	/** The proposals the editor's content assistant computes with the caret at offset. */
	public static ICompletionProposal[] complete(LZXEditor editor, int offset) throws Exception {
		// getSourceViewerConfiguration is protected, so it is reached through reflection.
		Method method = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration", new Class[0]);
		method.setAccessible(true);
		SourceViewerConfiguration configuration = (SourceViewerConfiguration) method.invoke(editor, new Object[0]);
		ISourceViewer viewer = viewer(editor);
		// The caret is moved first because the processors may read the selection as well as the
		// offset.
		viewer.setSelectedRange(offset, 0);
		ContentAssistant assistant = (ContentAssistant) configuration.getContentAssistant(viewer);
		// Passing true makes a boundary offset belong to the partition that ends there, which is
		// the one holding the text just typed.
		String type = TextUtilities.getContentType(viewer.getDocument(), editor.getDocumentPartitioning(), offset, true);
		ICompletionProposal[] proposals = assistant.getContentAssistProcessor(type).computeCompletionProposals(viewer, offset);
		// A null result becomes an empty array, so callers can use length and find() without a
		// null check.
		return proposals == null ? new ICompletionProposal[0] : proposals;
	}

	/** The first proposal whose display string starts with the text, or null. */
	public static ICompletionProposal find(ICompletionProposal[] proposals, String display) {
		// Returns the first match in array order; the prefix match lets callers skip the trailing
		// parts of a display string.
		for (int i = 0; i < proposals.length; i++)
			if (proposals[i].getDisplayString().startsWith(display))
				return proposals[i];
		return null;
	}
}
