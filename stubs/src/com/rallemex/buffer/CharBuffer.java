/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.buffer;

import org.eclipse.core.runtime.IPath;

/**
 * A buffer over a character array.
 */
public class CharBuffer implements IBuffer {

    private IPath fPath;
    private char[] fContents;

    public CharBuffer(IPath path, char[] contents) {
        fPath = path;
        fContents = contents;
    }

    public IPath getPath() {
        return fPath;
    }

    /**
     * Offsets outside the buffer give 0.
     */
    public char get(int offset) {
        return (offset >= 0 && offset < fContents.length) ? fContents[offset] : 0;
    }

    public String get(int offset, int length) {
        return new String(fContents, offset, length);
    }

    public char[] get() {
        return fContents;
    }

    public int getLength() {
        return fContents.length;
    }
}
