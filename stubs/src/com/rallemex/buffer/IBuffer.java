/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.buffer;

import org.eclipse.core.runtime.IPath;

/**
 * The characters of a file or editor document.
 */
public interface IBuffer {

    /** The path of the file, or null. */
    IPath getPath();

    char get(int offset);

    /** The text of length characters from offset. */
    String get(int offset, int length);

    /** All characters; callers must not change them. */
    char[] get();

    int getLength();
}
