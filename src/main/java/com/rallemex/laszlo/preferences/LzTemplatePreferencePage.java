package com.rallemex.laszlo.preferences;

import com.rallemex.laszlo.internal.LaszloPlugin;

import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * The LZX templates: those of context type "lzx" in the plugin's template store.
 */
public class LzTemplatePreferencePage extends TemplatePreferencePage {

	public LzTemplatePreferencePage() {
		// The plug-in must be running, since getDefault() is null after the bundle stops; the page
		// then edits the same stores the editor reads.
		LaszloPlugin plugin = LaszloPlugin.getDefault();
		setPreferenceStore(plugin.getPreferenceStore());
		setTemplateStore(plugin.getTemplateStore());
		setContextTypeRegistry(plugin.getTemplateContextRegistry());
	}
}
