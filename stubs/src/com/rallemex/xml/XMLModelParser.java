/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import com.rallemex.buffer.IBuffer;

import java.util.ArrayList;

import org.apache.xerces.util.SymbolTable;

/**
 * A forgiving XML parser that builds the node tree of a buffer with the regions of every node, as
 * an editor needs it while the text is being typed: a start tag or quoted value cut short by the
 * next '<' or the end of the text ends there, an end tag closes the open elements down to the one
 * of its name, and text that is only white space makes no node. Names are taken from the symbol
 * table.
 */
public class XMLModelParser {

    private SymbolTable fSymbols;
    private XMLDocument fDocument;
    private char[] fText;
    private int fLength;
    private int fPos;

    public XMLModelParser(SymbolTable symbols) {
        fSymbols = symbols;
    }

    public XMLDocument getDocument() {
        return fDocument;
    }

    public void parse(IBuffer buffer) {
        fText = buffer.get();
        fLength = buffer.getLength();
        fPos = 0;
        fDocument = new XMLDocument(buffer);
        ArrayList open = new ArrayList();
        XMLNode parent = fDocument;
        while (fPos < fLength) {
            int start = fPos;
            if (fText[fPos] != '<') {
                parseText(parent);
            } else if (startsWith("<!--")) { //$NON-NLS-1$
                XMLComment comment = new XMLComment(start);
                skipTo("-->", comment); //$NON-NLS-1$
                parent.addChild(comment);
            } else if (startsWith("<![CDATA[")) { //$NON-NLS-1$
                XMLText cdata = new XMLText((short)4, start);
                skipTo("]]>", cdata); //$NON-NLS-1$
                parent.addChild(cdata);
            } else if (startsWith("<?") || startsWith("<!")) { //$NON-NLS-1$ //$NON-NLS-2$
                skipTo(">", null); //$NON-NLS-1$
            } else if (startsWith("</")) { //$NON-NLS-1$
                fPos += 2;
                String name = readName();
                while (fPos < fLength && fText[fPos] != '>' && fText[fPos] != '<') {
                    fPos++;
                }
                boolean closed = fPos < fLength && fText[fPos] == '>';
                if (closed) {
                    fPos++;
                }
                // close the open elements down to the one of that name
                for (int i = open.size() - 1; i >= 0; i--) {
                    XMLElement element = (XMLElement)open.get(i);
                    if (element.getName().equals(name)) {
                        for (int j = open.size() - 1; j > i; j--) {
                            ((XMLElement)open.remove(j)).fEnd = start;
                        }
                        open.remove(i);
                        element.fEndTag = new NodeRegion(start, fPos);
                        element.fEnd = fPos;
                        element.fComplete = closed;
                        break;
                    }
                }
                parent = open.isEmpty() ? (XMLNode)fDocument : (XMLNode)open.get(open.size() - 1);
            } else {
                XMLElement element = parseStartTag();
                parent.addChild(element);
                if (!element.fEmptyTag && element.fComplete) {
                    element.fComplete = false;
                    open.add(element);
                    parent = element;
                }
            }
        }
        for (int i = 0; i < open.size(); i++) {
            ((XMLElement)open.get(i)).fEnd = fLength;
        }
    }

    private void parseText(XMLNode parent) {
        int start = fPos;
        boolean blank = true;
        while (fPos < fLength && fText[fPos] != '<') {
            if (!XMLUtils.isSpace(fText[fPos])) {
                blank = false;
            }
            fPos++;
        }
        if (!blank) {
            XMLText text = new XMLText((short)3, start);
            text.fEnd = fPos;
            text.fComplete = true;
            parent.addChild(text);
        }
    }

    /**
     * Reads a start tag at '<'. The element is complete when its tag ends with '>', and an empty
     * tag when that is "/>".
     */
    private XMLElement parseStartTag() {
        int start = fPos++;
        XMLElement element = new XMLElement(readName(), start);
        while (fPos < fLength) {
            char c = fText[fPos];
            if (c == '>') {
                fPos++;
                element.fComplete = true;
                element.fTagComplete = true;
                break;
            }
            if (c == '/' && fPos + 1 < fLength && fText[fPos + 1] == '>') {
                fPos += 2;
                element.fComplete = true;
                element.fTagComplete = true;
                element.fEmptyTag = true;
                break;
            }
            if (c == '<') {
                break;
            }
            if (XMLUtils.isSpace(c) || c == '/' || c == '=' || c == '"' || c == '\'') {
                fPos++;
                continue;
            }
            parseAttr(element, start);
        }
        element.fStartTag = new NodeRegion(start, fPos);
        element.fEnd = fPos;
        return element;
    }

    private void parseAttr(XMLElement element, int tagStart) {
        XMLAttr attr = new XMLAttr(readName(), fPos);
        element.addAttr(attr);
        int end = fPos;
        while (fPos < fLength && XMLUtils.isSpace(fText[fPos])) {
            fPos++;
        }
        if (fPos < fLength && fText[fPos] == '=') {
            fPos++;
            while (fPos < fLength && XMLUtils.isSpace(fText[fPos])) {
                fPos++;
            }
            if (fPos < fLength && (fText[fPos] == '"' || fText[fPos] == '\'')) {
                char quote = fText[fPos];
                int valueStart = fPos++;
                while (fPos < fLength && fText[fPos] != quote && fText[fPos] != '<') {
                    fPos++;
                }
                String value = decode(valueStart + 1, fPos);
                if (fPos < fLength && fText[fPos] == quote) {
                    fPos++;
                } else {
                    attr.fComplete = false;
                }
                attr.setValue(value, new NodeRegion(valueStart - tagStart, fPos - tagStart));
                end = fPos;
            }
        }
        attr.fEnd = end;
    }

    /**
     * Reads a name at the current position; a name of no characters gives the empty string.
     */
    private String readName() {
        int start = fPos;
        while (fPos < fLength) {
            char c = fText[fPos];
            if (XMLUtils.isSpace(c) || c == '>' || c == '<' || c == '/' || c == '=' || c == '"' || c == '\'') {
                break;
            }
            fPos++;
        }
        if (fPos == start) {
            return XMLConstants.EMPTY_STRING;
        }
        return fSymbols.addSymbol(fText, start, fPos - start);
    }

    private boolean startsWith(String s) {
        if (fPos + s.length() > fLength) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (fText[fPos + i] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves past the next end, or to the end of the text, which leaves the node incomplete.
     */
    private void skipTo(String end, XMLNode node) {
        boolean found = false;
        while (fPos < fLength) {
            if (startsWith(end)) {
                fPos += end.length();
                found = true;
                break;
            }
            fPos++;
        }
        if (node != null) {
            node.fEnd = fPos;
            node.fComplete = found;
        }
    }

    /**
     * The text of [start, end) with the predefined entities and character references replaced.
     */
    private String decode(int start, int end) {
        StringBuffer buffer = new StringBuffer(end - start);
        for (int i = start; i < end; i++) {
            char c = fText[i];
            int semi;
            if (c == '&' && (semi = indexOf(';', i, end)) != -1) {
                String entity = new String(fText, i + 1, semi - i - 1);
                String replacement = null;
                if ("lt".equals(entity)) replacement = "<"; //$NON-NLS-1$ //$NON-NLS-2$
                else if ("gt".equals(entity)) replacement = ">"; //$NON-NLS-1$ //$NON-NLS-2$
                else if ("amp".equals(entity)) replacement = "&"; //$NON-NLS-1$ //$NON-NLS-2$
                else if ("quot".equals(entity)) replacement = "\""; //$NON-NLS-1$ //$NON-NLS-2$
                else if ("apos".equals(entity)) replacement = "'"; //$NON-NLS-1$ //$NON-NLS-2$
                else if (entity.startsWith("#")) { //$NON-NLS-1$
                    try {
                        int code = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16) //$NON-NLS-1$
                                : Integer.parseInt(entity.substring(1));
                        replacement = String.valueOf((char)code);
                    } catch (NumberFormatException e) {
                        // not a reference
                    }
                }
                if (replacement != null) {
                    buffer.append(replacement);
                    i = semi;
                    continue;
                }
            }
            buffer.append(c);
        }
        return buffer.toString();
    }

    private int indexOf(char c, int from, int to) {
        for (int i = from; i < to; i++) {
            if (fText[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
