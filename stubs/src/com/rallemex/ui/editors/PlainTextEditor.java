/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.editors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * Text editor base of the framework's editors.
 */
public class PlainTextEditor extends TextEditor {

    /**
     * The workspace path of the edited file, or its file system path when it lies outside the
     * workspace; null when the input has neither.
     */
    public IPath getPath() {
        IEditorInput input = getEditorInput();
        if (input instanceof IFileEditorInput) {
            IFile file = ((IFileEditorInput)input).getFile();
            return file.getFullPath();
        }
        if (input instanceof IURIEditorInput) {
            java.net.URI uri = ((IURIEditorInput)input).getURI();
            if (uri != null && "file".equals(uri.getScheme())) {
                return new Path(new java.io.File(uri).getAbsolutePath());
            }
        }
        return null;
    }
}
