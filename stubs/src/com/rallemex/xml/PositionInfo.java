/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

/**
 * Where an offset lies, as XMLUtils.findNode tells it. nodeType is 0 in the document outside the
 * root, 1 in a start tag (outside attribute values), 2 in an end tag, 3 in the content of the
 * element node (index: the child holding the offset, or the children count when none does), 4 in
 * a CDATA section, 5 in a comment and 100 in the value of attr, in the start tag of node.
 */
public class PositionInfo {

    public XMLNode node;
    public int nodeType = -1;
    public int index;
    public XMLAttr attr;
}
