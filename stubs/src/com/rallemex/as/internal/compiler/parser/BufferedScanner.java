/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.as.internal.compiler.parser;

/**
 * A scanner over the script that lies in [start, end) of a larger text, such as the body of a
 * script element or an event attribute value in a document; offsets are those of the text.
 */
public class BufferedScanner extends Scanner {

    private int fStart;
    private int fEnd;

    public BufferedScanner(char[] source, int start, int end) {
        setSource(source);
        fStart = start;
        fEnd = end;
    }

    public int getStart() {
        return fStart;
    }

    public int getEnd() {
        return fEnd;
    }
}
