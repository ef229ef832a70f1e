/*
 * Plugin singleton for the LZX tooling: the constructor stores the instance in a static field that
 * getDefault and the log helpers read. Text tools, the template context registry and the template
 * store are built on first request, and the store is loaded and begins tracking preference changes
 * when it is created. The documentation stylesheet is read once from the bundle and cached for
 * every later call. stop clears the instance, detaches the template store and shuts down the unit
 * manager before the platform's own stop runs.
 */
package com.rallemex.laszlo.internal;

import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.laszlo.text.LZXTextTools;
import com.rallemex.ui.text.TextTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class LaszloPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.rallemex.laszlo";

    /**
     * Preference key under which the contribution template store keeps its templates.
     */
    private static final String TEMPLATES_KEY= "com.rallemex.laszlo.tmpl"; //$NON-NLS-1$
    
    /**
     * Set by the constructor and cleared in stop; getDefault and every log helper read it.
     */
    private static LaszloPlugin plugin;
    /**
     * Cached stylesheet text; an empty string records a lookup that found no file or failed to
     * read.
     */
    private static String fgStyleSheet;

    private TextTools fTextTools;
    private TemplateStore fTemplateStore;
    private ContextTypeRegistry fContextTypeRegistry;

    public static LaszloPlugin getDefault() {
        return plugin;
    }

    /**
     * Reads config/doc.css from this plugin's bundle on the first call, joining lines with '\n',
     * and returns the cached text after that; returns null when the text is empty.
     */
    public static String getStyleSheet() {
        if (fgStyleSheet == null) {
            // FileLocator.find with a null override map yields null when the bundle has no such
            // entry, and the read is then skipped.
            URL url = FileLocator.find(Platform.getBundle(PLUGIN_ID), new Path("config").append("doc.css"), null);
            if (url != null) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(url.openStream()));
                    StringBuffer buffer = new StringBuffer(200);
                    String line= reader.readLine();
                    while (line != null) {
                        buffer.append(line);
                        buffer.append('\n');
                        line= reader.readLine();
                    }
                    // Assigned only after the whole file is read, so an IOException partway leaves
                    // the field null and it becomes the empty string below.
                    fgStyleSheet= buffer.toString();
                } catch (IOException e) {
                    log(e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
            // Caching the empty string means a missing or unreadable file is not looked up again
            // on later calls.
            if (fgStyleSheet == null) {
                fgStyleSheet = "";
            }
        }
        if (fgStyleSheet == null || fgStyleSheet.length() == 0) {
            return null;
        }
        return fgStyleSheet;
    }

    // error handling

    public static void log(IStatus status) {
        getDefault().getLog().log(status);
    }

    public static void log(Throwable e) {
        // Wraps the throwable in an error status for this plugin with code 0 and the message
        // "Internal".
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, "Internal", e)); //$NON-NLS-1$
    }

    public static void logErrorMessage(String message) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, null));
    }

    public LaszloPlugin() {
        // The platform creates the plugin; keeping this reference lets the static accessors reach
        // it.
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception {
        // Cleared first, so getDefault already returns null while the rest of the shutdown runs.
        plugin = null;
        try {
            if (fTemplateStore != null) {
                // Undoes the startListeningForPreferenceChanges call made when getTemplateStore
                // created the store.
                fTemplateStore.stopListeningForPreferenceChanges();
                fTemplateStore = null;
            }

			LzUnitManager.shutdown();
        } finally {
            // In a finally block, so the platform's stop runs even if the unit manager shutdown
            // throws.
            super.stop(context);
        }
    }

    public synchronized TextTools getTextTools() {
        if (fTextTools == null) {
            // Bound to this plugin's preference store; synchronized so concurrent first calls
            // share one instance.
            fTextTools = new LZXTextTools(getPreferenceStore());
        }
        return fTextTools;
    }

    public ContextTypeRegistry getTemplateContextRegistry() {
        if (fContextTypeRegistry == null) {
            ContributionContextTypeRegistry registry = new ContributionContextTypeRegistry();
            fContextTypeRegistry = registry;
            // The registry holds only the LZX context type, and getTemplateStore builds the store
            // on top of it.
            registry.addContextType(LZXTextTools.ContextType_LZX);
        }
        return fContextTypeRegistry;
    }

    public TemplateStore getTemplateStore() {
        if (fTemplateStore == null) {
            IPreferenceStore preferenceStore = getPreferenceStore();
            fTemplateStore = new ContributionTemplateStore(getTemplateContextRegistry(), preferenceStore, TEMPLATES_KEY);
			try {
				// A failed load is logged, and the store is still returned and still listens for
				// preference changes.
				fTemplateStore.load();
            } catch (IOException e) {
				log(e);
            }
            fTemplateStore.startListeningForPreferenceChanges();
        }
        return fTemplateStore;
    }
}
