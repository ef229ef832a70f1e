/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * A range of text: start inclusive, end exclusive.
 */
public interface INodeRegion {

    int getStart();

    int getEnd();

    int getLength();
}
