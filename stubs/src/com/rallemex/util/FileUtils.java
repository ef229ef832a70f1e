/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads whole files and streams as characters.
 */
public class FileUtils {

    public char[] getContents(String fileName) throws IOException {
        InputStream stream = new FileInputStream(fileName);
        try {
            return getContents(stream, null);
        } finally {
            stream.close();
        }
    }

    /**
     * Reads the stream to its end with the given encoding, UTF-8 when null. The stream is left
     * open.
     */
    public char[] getContents(InputStream stream, String encoding) throws IOException {
        Reader reader = new InputStreamReader(stream, encoding == null ? "UTF-8" : encoding); //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer(4096);
        char[] chars = new char[4096];
        int n;
        while ((n = reader.read(chars)) != -1) {
            buffer.append(chars, 0, n);
        }
        char[] result = new char[buffer.length()];
        buffer.getChars(0, result.length, result, 0);
        return result;
    }
}
