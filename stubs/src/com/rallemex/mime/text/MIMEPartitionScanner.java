/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.mime.text;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits an XML document into the partitions of MIMEPartitions: tags, attribute values, comments,
 * CDATA sections and text, and, in the body of an element that isScriptTag accepts, script code
 * and script comments. The whole document is scanned every time, so a partial range starts from
 * the state the text before it leaves.
 */
public class MIMEPartitionScanner implements IPartitionTokenScanner {

    /** Reads the document being scanned. */
    protected static class Source {
        private IDocument fDocument;

        /** The character at offset, or -1 outside the document. */
        public int getChar(int offset) {
            try {
                return fDocument.getChar(offset);
            } catch (BadLocationException e) {
                return -1;
            }
        }

        public boolean startsWith(int offset, String s) {
            for (int i = 0; i < s.length(); i++) {
                if (getChar(offset + i) != s.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    protected Source fScanner = new Source();
    private List fTokens = new ArrayList();
    private int fIndex;
    private int fStart;
    private int fEnd;
    private int fTokenOffset;
    private int fTokenLength;
    private int fLength;

    /**
     * @param context the content type of the documents scanned; the stand-in scans all alike
     */
    public MIMEPartitionScanner(String context) {
    }

    /**
     * Whether the element whose name starts at offset (just after '<') holds script.
     */
    protected boolean isScriptTag(int offset) {
        return false;
    }

    public void setRange(IDocument document, int offset, int length) {
        setPartialRange(document, offset, length, null, -1);
    }

    public void setPartialRange(IDocument document, int offset, int length, String contentType, int partitionOffset) {
        fScanner.fDocument = document;
        fLength = document.getLength();
        fTokens.clear();
        scan();
        fStart = partitionOffset >= 0 && partitionOffset < offset ? partitionOffset : offset;
        fEnd = offset + length;
        fIndex = 0;
        while (fIndex < fTokens.size() && ((int[])fTokens.get(fIndex))[1] <= fStart) {
            fIndex++;
        }
    }

    public IToken nextToken() {
        if (fIndex >= fTokens.size() || fStart >= fEnd) {
            fTokenOffset = fStart;
            fTokenLength = 0;
            return Token.EOF;
        }
        int[] token = (int[])fTokens.get(fIndex++);
        fTokenOffset = Math.max(token[0], fStart);
        fTokenLength = Math.min(token[1], fEnd) - fTokenOffset;
        fStart = fTokenOffset + fTokenLength;
        String type = MIMEPartitions.TYPES[token[2]];
        return new Token(IDocument.DEFAULT_CONTENT_TYPE.equals(type) ? null : type);
    }

    public int getTokenOffset() {
        return fTokenOffset;
    }

    public int getTokenLength() {
        return fTokenLength;
    }

    private void scan() {
        int pos = 0;
        while (pos < fLength) {
            int start = pos;
            if (fScanner.startsWith(pos, "<!--")) { //$NON-NLS-1$
                pos = add(start, skipTo(pos + 4, "-->", false), 3); //$NON-NLS-1$
            } else if (fScanner.startsWith(pos, "<![CDATA[")) { //$NON-NLS-1$
                pos = add(start, skipTo(pos + 9, "]]>", false), 4); //$NON-NLS-1$
            } else if (fScanner.getChar(pos) == '<') {
                pos = scanTag(pos);
                boolean startTag = fScanner.getChar(start + 1) != '/' && fScanner.getChar(start + 1) != '!' && fScanner.getChar(start + 1) != '?';
                if (startTag && fScanner.getChar(pos - 1) == '>' && fScanner.getChar(pos - 2) != '/' && isScriptTag(start + 1)) {
                    pos = scanScript(pos);
                }
            } else {
                while (pos < fLength && fScanner.getChar(pos) != '<') {
                    pos++;
                }
                add(start, pos, 0);
            }
        }
    }

    /**
     * Scans a tag from its '<' to its '>' (or to the next '<'), its quoted values apart.
     */
    private int scanTag(int pos) {
        int start = pos++;
        while (pos < fLength) {
            int c = fScanner.getChar(pos);
            if (c == '"' || c == '\'') {
                add(start, pos, 1);
                start = pos++;
                while (pos < fLength && fScanner.getChar(pos) != c && fScanner.getChar(pos) != '<') {
                    pos++;
                }
                if (fScanner.getChar(pos) == c) {
                    pos++;
                }
                add(start, pos, 2);
                start = pos;
                continue;
            }
            if (c == '<') {
                break;
            }
            pos++;
            if (c == '>') {
                break;
            }
        }
        add(start, pos, 1);
        return pos;
    }

    /**
     * Scans script from pos to the end tag that closes its element, CDATA sections and XML
     * comments in it apart.
     */
    private int scanScript(int pos) {
        while (pos < fLength && !fScanner.startsWith(pos, "</")) { //$NON-NLS-1$
            int start = pos;
            if (fScanner.startsWith(pos, "<!--")) { //$NON-NLS-1$
                pos = add(start, skipTo(pos + 4, "-->", false), 3); //$NON-NLS-1$
            } else if (fScanner.startsWith(pos, "<![CDATA[")) { //$NON-NLS-1$
                pos = add(start, pos + 9, 1);
                pos = scanCode(pos, true);
                if (fScanner.startsWith(pos, "]]>")) { //$NON-NLS-1$
                    pos = add(pos, pos + 3, 1);
                }
            } else if (fScanner.getChar(pos) == '<') {
                pos = scanTag(pos);
            } else {
                pos = scanCode(pos, false);
            }
        }
        return pos;
    }

    /**
     * Scans code and its comments up to the end of the script (the end of the CDATA section in
     * one, else the next tag).
     */
    private int scanCode(int pos, boolean cdata) {
        int code = cdata ? 9 : 5;
        int start = pos;
        while (pos < fLength && !atScriptEnd(pos, cdata)) {
            int c = fScanner.getChar(pos);
            if (c == '/' && fScanner.getChar(pos + 1) == '/') {
                add(start, pos, code);
                start = pos;
                while (pos < fLength && fScanner.getChar(pos) != '\n' && !atScriptEnd(pos, cdata)) {
                    pos++;
                }
                start = add(start, pos, code + 1);
            } else if (c == '/' && fScanner.getChar(pos + 1) == '*') {
                add(start, pos, code);
                start = pos;
                int type = fScanner.getChar(pos + 2) == '*' && fScanner.getChar(pos + 3) != '/' ? code + 3 : code + 2;
                start = pos = add(start, skipTo(pos + 2, "*/", cdata), type); //$NON-NLS-1$
            } else if (c == '"' || c == '\'') {
                pos++;
                while (pos < fLength && fScanner.getChar(pos) != c && fScanner.getChar(pos) != '\n' && !atScriptEnd(pos, cdata)) {
                    pos += fScanner.getChar(pos) == '\\' ? 2 : 1;
                }
                if (fScanner.getChar(pos) == c) {
                    pos++;
                }
            } else {
                pos++;
            }
        }
        add(start, pos, code);
        return pos;
    }

    private boolean atScriptEnd(int pos, boolean cdata) {
        return cdata ? fScanner.startsWith(pos, "]]>") : fScanner.getChar(pos) == '<'; //$NON-NLS-1$
    }

    /**
     * The offset after end, or the end of the script or document when it does not come first.
     */
    private int skipTo(int pos, String end, boolean cdata) {
        while (pos < fLength) {
            if (fScanner.startsWith(pos, end)) {
                return pos + end.length();
            }
            if (end.charAt(0) == '*' && atScriptEnd(pos, cdata)) {
                return pos;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Records [start, end) as a partition of the type with that index in MIMEPartitions.TYPES,
     * joined to the one before it when that has the same type; returns end.
     */
    private int add(int start, int end, int type) {
        if (end > start) {
            int[] last = fTokens.isEmpty() ? null : (int[])fTokens.get(fTokens.size() - 1);
            if (last != null && last[1] == start && last[2] == type) {
                last[1] = end;
            } else {
                fTokens.add(new int[] { start, end, type });
            }
        }
        return end;
    }
}
