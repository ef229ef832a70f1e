/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.util;

/**
 * String helpers.
 */
public class StringUtils {

    public static final String EMPTY_STRING = ""; //$NON-NLS-1$

    public static String makeNullIfEmpty(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    /**
     * True when both are null or equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String text, char[] name, boolean caseSensitive) {
        if (text.length() != name.length) {
            return false;
        }
        return startsWith(text, name, caseSensitive);
    }

    /**
     * True when text begins with the characters of prefix.
     */
    public static boolean startsWith(String text, char[] prefix, boolean caseSensitive) {
        if (text.length() < prefix.length) {
            return false;
        }
        return text.regionMatches(!caseSensitive, 0, new String(prefix), 0, prefix.length);
    }

    /**
     * The decimal value of s, or 0 when s is null or not a number.
     */
    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        if (s != null) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return defaultValue;
    }
}
