/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.util;

/**
 * A growable stack of ints.
 */
public class IntStack {

    private int[] fItems = new int[16];
    private int fSize;

    public void push(int value) {
        if (fSize == fItems.length) {
            int[] items = new int[fSize * 2];
            System.arraycopy(fItems, 0, items, 0, fSize);
            fItems = items;
        }
        fItems[fSize++] = value;
    }

    public int pop() {
        return fItems[--fSize];
    }

    public int size() {
        return fSize;
    }
}
