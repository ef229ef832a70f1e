/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text;

import com.rallemex.ui.editors.PlainTextEditor;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Hyperlink to a range in the given editor, or in another file given by its workspace path or
 * file system path.
 */
public class DefaultHyperlink implements IHyperlink {

	private PlainTextEditor fEditor;
	private IPath fTargetPath;
	private int fOffset = -1;
	private int fLength;
	private boolean fSameContentType;

	/**
	 * A null target path links into the editor itself.
	 */
	public DefaultHyperlink(PlainTextEditor editor, IPath targetPath) {
		fEditor = editor;
		fTargetPath = targetPath;
	}

	/**
	 * Sets the range selected once the target is open.
	 */
	public void setSelection(int offset, int length) {
		fOffset = offset;
		fLength = length;
	}

	/**
	 * When true the target opens with the same editor as the source editor, else with the default
	 * editor of the file.
	 */
	public void setSameContentType(boolean same) {
		fSameContentType = same;
	}

	public IRegion getHyperlinkRegion() {
		return fOffset < 0 ? null : new Region(fOffset, fLength);
	}

	public String getTypeLabel() {
		return null;
	}

	public String getHyperlinkText() {
		return null;
	}

	/*
	 * @see IHyperlink#open()
	 */
	public void open() {
		IEditorPart part = fEditor;
		if (fTargetPath != null) {
			part = openTarget();
			if (part == null)
				return;
		}
		if (fOffset >= 0 && part instanceof ITextEditor)
			((ITextEditor) part).selectAndReveal(fOffset, fLength);
	}

	private IEditorPart openTarget() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null && fEditor != null)
			page = fEditor.getSite().getPage();
		if (page == null)
			return null;
		String editorId = null;
		if (fSameContentType && fEditor != null)
			editorId = fEditor.getSite().getId();
		try {
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(fTargetPath);
			if (resource instanceof IFile) {
				IFile file = (IFile) resource;
				return editorId == null ? IDE.openEditor(page, file) : IDE.openEditor(page, file, editorId);
			}
			IFileStore store = EFS.getLocalFileSystem().getStore(fTargetPath);
			if (!store.fetchInfo().exists())
				return null;
			if (editorId == null)
				return IDE.openEditorOnFileStore(page, store);
			return IDE.openEditor(page, store.toURI(), editorId, true);
		} catch (PartInitException e) {
			Platform.getLog(DefaultHyperlink.class).log(e.getStatus());
			return null;
		}
	}
}
