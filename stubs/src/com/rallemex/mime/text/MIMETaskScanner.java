/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.mime.text;

import com.rallemex.util.Debug;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLNode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Turns the task tags TODO and FIXME into task markers of a file: in XML comments, and in the
 * comments of the script in the bodies of elements that isScript accepts.
 */
public class MIMETaskScanner {

    private static final String[] TAGS = { "TODO", "FIXME" }; //$NON-NLS-1$ //$NON-NLS-2$

    private IFile fFile;
    private IDocument fDocument;

    /**
     * Whether the element's body is script.
     */
    protected boolean isScript(XMLElement element) {
        return false;
    }

    /**
     * Replaces the task markers of the file with those of the document and its parsed form.
     */
    public void scan(IFile file, IDocument document, XMLDocument xml) {
        fFile = file;
        fDocument = document;
        try {
            file.deleteMarkers(IMarker.TASK, false, IResource.DEPTH_ZERO);
            if (xml != null) {
                scan(xml);
            }
        } catch (CoreException e) {
            Debug.error(e);
        }
    }

    private void scan(XMLNode node) throws CoreException {
        XMLNode[] children = node.getChildren();
        for (int i = 0; i < node.getChildrenCount(); i++) {
            XMLNode child = children[i];
            if (child.getNodeType() == 5) {
                findTags(child.getStart() + 4, child.getEnd());
            } else if (child.getNodeType() == 1) {
                XMLElement element = (XMLElement)child;
                INodeRegion endTag = element.getEndTagRegion();
                if (isScript(element)) {
                    scanScript(element.getStartTagRegion().getEnd(), endTag == null ? element.getEnd() : endTag.getStart());
                } else {
                    scan(element);
                }
            }
        }
    }

    /**
     * Looks for tags in the // and /* comments of the script in [start, end).
     */
    private void scanScript(int start, int end) throws CoreException {
        String text = getText(start, end);
        int i = 0;
        while (i < text.length() - 1) {
            char c = text.charAt(i);
            if (c == '/' && text.charAt(i + 1) == '/') {
                int eol = text.indexOf('\n', i);
                eol = eol == -1 ? text.length() : eol;
                findTags(start + i + 2, start + eol);
                i = eol;
            } else if (c == '/' && text.charAt(i + 1) == '*') {
                int close = text.indexOf("*/", i + 2); //$NON-NLS-1$
                close = close == -1 ? text.length() : close;
                findTags(start + i + 2, start + close);
                i = close + 2;
            } else if (c == '"' || c == '\'') {
                int close = i + 1;
                while (close < text.length() && text.charAt(close) != c && text.charAt(close) != '\n') {
                    close += text.charAt(close) == '\\' ? 2 : 1;
                }
                i = close + 1;
            } else {
                i++;
            }
        }
    }

    /**
     * Makes a marker for each tag in [start, end) that stands as a word; its message runs from the
     * tag to the end of the line or comment.
     */
    private void findTags(int start, int end) throws CoreException {
        String text = getText(start, end);
        for (int t = 0; t < TAGS.length; t++) {
            int i = text.indexOf(TAGS[t]);
            while (i != -1) {
                int after = i + TAGS[t].length();
                if ((i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
                        && (after == text.length() || !Character.isLetterOrDigit(text.charAt(after)))) {
                    int eol = text.indexOf('\n', i);
                    String message = text.substring(i, eol == -1 ? text.length() : eol).trim();
                    if (message.endsWith("-->")) { //$NON-NLS-1$
                        message = message.substring(0, message.length() - 3).trim();
                    }
                    IMarker marker = fFile.createMarker(IMarker.TASK);
                    marker.setAttribute(IMarker.MESSAGE, message);
                    marker.setAttribute(IMarker.PRIORITY, t == 1 ? IMarker.PRIORITY_HIGH : IMarker.PRIORITY_NORMAL);
                    marker.setAttribute(IMarker.CHAR_START, start + i);
                    marker.setAttribute(IMarker.CHAR_END, start + after);
                    try {
                        marker.setAttribute(IMarker.LINE_NUMBER, fDocument.getLineOfOffset(start + i) + 1);
                    } catch (BadLocationException e) {
                        Debug.warn(e);
                    }
                    marker.setAttribute(IMarker.USER_EDITABLE, false);
                }
                i = text.indexOf(TAGS[t], after);
            }
        }
    }

    private String getText(int start, int end) {
        try {
            return fDocument.get(start, Math.max(0, end - start));
        } catch (BadLocationException e) {
            return ""; //$NON-NLS-1$
        }
    }
}
