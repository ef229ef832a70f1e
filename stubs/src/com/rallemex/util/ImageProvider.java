/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.util;

import org.eclipse.swt.graphics.Image;

/**
 * Gives the images of a plug-in by name; registered with the imageProviders extension point.
 */
public interface ImageProvider {

    String[] getImages();

    Image getImage(String name);
}
