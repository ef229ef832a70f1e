package com.rallemex.laszlo.internal;

import com.rallemex.laszlo.model.LzHelper;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * The <code>LzImages</code> registers the object icons of the plugin under their tag names and
 * offers convenience access methods.
 */
public class LzImages {

    public final static IPath ICONS_PATH = new Path("icons/full"); //$NON-NLS-1$

    private static final String NL = "$nl$/"; //$NON-NLS-1$

    /**
     * icons/full/obj16
     */
    private static final String T_OBJ = "obj16"; //$NON-NLS-1$

    // names of the registered images
    private static Set fgNames;

    private static ImageRegistry fgImageRegistry;

    /**
     * Returns the image registry, filling it with the object icons on first use.
     */
    static ImageRegistry getImageRegistry() {
        // Fills fgNames and the registry together on the first call. Later calls reuse both and
        // never rescan the bundle.
        if (fgImageRegistry == null) {
            fgNames = new HashSet();
            fgImageRegistry = new ImageRegistry();
            Bundle bundle = LaszloPlugin.getDefault().getBundle();
            Enumeration entries = bundle.getEntryPaths(ICONS_PATH.append(T_OBJ).toString());
            if (entries != null) {
                while (entries.hasMoreElements()) {
                    String path = (String)entries.nextElement();
                    // The image name is the file name without its extension:
                    // "icons/full/obj16/view.gif" gives "view". Entries with no dot after the last
                    // slash, such as folder paths ending in '/', are skipped.
                    int slash = path.lastIndexOf('/');
                    if (slash > 0) {
                        int dot = path.lastIndexOf('.');
                        if (dot > slash) {
                            String name = path.substring(slash + 1, dot);
                            // A known tag is registered under the tag name LzHelper returns for
                            // its id. An unknown name is kept as it is. A null name skips the
                            // icon.
                            int id = LzHelper.getTagId(name);
                            if (id != Integer.MIN_VALUE) {
                                name = LzHelper.getTagName(id);
                            }
                            if (name != null) {
                                // The "$nl$/" prefix lets FileLocator resolve a locale-specific
                                // copy of the icon.
                                URL url = FileLocator.find(bundle, new Path(NL + path), null);
                                if (url != null) {
                                    // A name is recorded only when its URL resolved, so getImages
                                    // lists exactly the registered names.
                                    fgNames.add(name);
                                    fgImageRegistry.put(name, ImageDescriptor.createFromURL(url));
                                }
                            }
                        }
                    }
                }
            }
        }
        return fgImageRegistry;
    }

    /**
     * Returns a list of image names known to LzImages.
     */
    public static String[] getImages() {
        // fgNames stays null until the registry has been filled.
        if (fgNames == null) {
            getImageRegistry();
        }
        String[] result = new String[fgNames.size()];
        fgNames.toArray(result);
        return result;
    }

    /**
     * Returns the image stored with the symbolic name from the plugin's image registry.
     */
    public static Image get(String name) {
        // ImageRegistry returns null for a name that was never registered.
        return getImageRegistry().get(name);
    }
}
