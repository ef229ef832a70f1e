/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml;

import org.eclipse.core.runtime.IPath;

/**
 * The parsed form of a file.
 */
public interface IDOMModel {

    IPath getPath();

    XMLDocument getXMLDocument();
}
