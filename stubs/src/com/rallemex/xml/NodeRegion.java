/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * A fixed region.
 */
class NodeRegion implements INodeRegion {

    int fStart;
    int fEnd;

    NodeRegion(int start, int end) {
        fStart = start;
        fEnd = end;
    }

    public int getStart() {
        return fStart;
    }

    public int getEnd() {
        return fEnd;
    }

    public int getLength() {
        return fEnd - fStart;
    }
}
