/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * The framework's own images by name; the art is not shipped, so every name gets a blank 16x16
 * placeholder.
 */
public class XMLImages {

    private static ImageRegistry fgRegistry;

    public static Image get(String name) {
        if (fgRegistry == null) {
            fgRegistry = new ImageRegistry();
        }
        Image image = fgRegistry.get(name);
        if (image == null) {
            ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
            data.transparentPixel = 0;
            fgRegistry.put(name, ImageDescriptor.createFromImageData(data));
            image = fgRegistry.get(name);
        }
        return image;
    }
}
