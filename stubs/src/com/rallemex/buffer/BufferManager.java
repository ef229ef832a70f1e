/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.buffer;

import com.rallemex.util.Debug;
import com.rallemex.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Reads the buffers of workspace files (by full path) and of other files (by file system path).
 */
public class BufferManager {

    private static BufferManager fgDefault;

    public static BufferManager getDefault() {
        if (fgDefault == null) {
            fgDefault = new BufferManager();
        }
        return fgDefault;
    }

    /**
     * Reads the whole stream as UTF-8; the stream is left open.
     */
    public static char[] getContents(InputStream stream, String name) throws IOException {
        return new FileUtils().getContents(stream, null);
    }

    /**
     * The buffer of the file at path, or null when there is none. With ensureSynced, a workspace
     * file that is out of sync with the file system is refreshed first.
     */
    public IBuffer getBuffer(IPath path, boolean ensureSynced) {
        try {
            IFile file = getWorkspaceFile(path);
            if (file != null) {
                if (ensureSynced && !file.isSynchronized(IResource.DEPTH_ZERO)) {
                    file.refreshLocal(IResource.DEPTH_ZERO, null);
                }
                if (!file.exists()) {
                    return null;
                }
                InputStream stream = file.getContents(true);
                try {
                    return new CharBuffer(path, new FileUtils().getContents(stream, file.getCharset()));
                } finally {
                    stream.close();
                }
            }
            File file2 = path.toFile();
            if (file2.isFile()) {
                InputStream stream = new FileInputStream(file2);
                try {
                    return new CharBuffer(path, getContents(stream, file2.getName()));
                } finally {
                    stream.close();
                }
            }
        } catch (CoreException e) {
            Debug.warn(e);
        } catch (IOException e) {
            Debug.warn(e);
        }
        return null;
    }

    /**
     * Turns the file system path of a file in the workspace into its full path; any other path is
     * returned as it is, the same instance.
     */
    public IPath resolve(IPath path) {
        if (path != null && path.getDevice() == null && path.isAbsolute() && path.segmentCount() > 1) {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            if (!root.exists(path)) {
                IFile file = root.getFileForLocation(path);
                if (file != null) {
                    return file.getFullPath();
                }
            }
        }
        return path;
    }

    private IFile getWorkspaceFile(IPath path) {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        if (path.getDevice() == null && path.segmentCount() > 1 && root.getProject(path.segment(0)).exists()) {
            return root.getFile(path);
        }
        return null;
    }
}
