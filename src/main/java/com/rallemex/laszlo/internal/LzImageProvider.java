/*
 * Offers the object icons held by LzImages through the ImageProvider interface, passing both name
 * and image lookups straight through.
 */
package com.rallemex.laszlo.internal;

import com.rallemex.util.ImageProvider;

import org.eclipse.swt.graphics.Image;

/**
 * LZX image provider.
 * 
 */
public class LzImageProvider
	implements ImageProvider
{

public LzImageProvider() {
}

public String[] getImages() {
    return LzImages.getImages();
}

public Image getImage(String name) {
    return LzImages.get(name);
}

}
