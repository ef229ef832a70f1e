/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import com.rallemex.buffer.BufferManager;
import com.rallemex.buffer.IBuffer;
import com.rallemex.xml.grammars.GrammarManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * The model of a file that is not open in an editor. It is parsed on first use and again when the
 * file has changed since.
 */
public class DOMModel implements IDOMModel {

    private IPath fPath;
    private IBuffer fBuffer;
    private XMLDocument fDocument;
    private long fStamp;

    public DOMModel(IPath path, IBuffer buffer) {
        fPath = path;
        fBuffer = buffer;
        fStamp = getStamp();
    }

    public IPath getPath() {
        return fPath;
    }

    public XMLDocument getXMLDocument() {
        long stamp = getStamp();
        if (stamp != fStamp) {
            IBuffer buffer = BufferManager.getDefault().getBuffer(fPath, false);
            if (buffer != null) {
                fBuffer = buffer;
                fDocument = null;
            }
            fStamp = stamp;
        }
        if (fDocument == null) {
            XMLModelParser parser = new XMLModelParser(GrammarManager.getSymbolTable());
            parser.parse(fBuffer);
            fDocument = parser.getDocument();
        }
        return fDocument;
    }

    /**
     * The modification stamp of the workspace file, else the time the file was last changed.
     */
    private long getStamp() {
        if (fPath.getDevice() == null && fPath.segmentCount() > 1) {
            IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(fPath);
            if (file.exists()) {
                return file.getModificationStamp();
            }
        }
        return fPath.toFile().lastModified();
    }
}
