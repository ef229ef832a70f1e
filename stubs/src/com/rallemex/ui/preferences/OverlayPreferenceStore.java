/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Preference store for a preference page: the page edits the given keys in this copy, and
 * {@link #propagate()} writes them to the parent store. The stand-in keeps string values only.
 */
public class OverlayPreferenceStore extends PreferenceStore {

	public static final Object STRING = "string";

	/**
	 * A preference key with its type.
	 */
	public static class OverlayKey {

		private Object fType;
		private String fKey;

		public OverlayKey(Object type, String key) {
			fType = type;
			fKey = key;
		}
	}

	private IPreferenceStore fParent;
	private OverlayKey[] fKeys;
	private IPropertyChangeListener fParentListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			for (int i = 0; i < fKeys.length; i++) {
				if (fKeys[i].fKey.equals(event.getProperty()))
					loadProperty(fKeys[i].fKey);
			}
		}
	};

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] keys) {
		fParent = parent;
		fKeys = keys;
	}

	/**
	 * Copies the values and defaults of all keys from the parent store.
	 */
	public void load() {
		for (int i = 0; i < fKeys.length; i++)
			loadProperty(fKeys[i].fKey);
	}

	/**
	 * Resets all keys to their defaults.
	 */
	public void loadDefaults() {
		for (int i = 0; i < fKeys.length; i++)
			setToDefault(fKeys[i].fKey);
	}

	/**
	 * Writes the values of all keys to the parent store.
	 */
	public void propagate() {
		for (int i = 0; i < fKeys.length; i++) {
			String name = fKeys[i].fKey;
			if (isDefault(name)) {
				if (!fParent.isDefault(name))
					fParent.setToDefault(name);
			} else if (!getString(name).equals(fParent.getString(name))) {
				fParent.setValue(name, getString(name));
			}
		}
	}

	/**
	 * Starts following changes made to the parent store.
	 */
	public void start() {
		fParent.addPropertyChangeListener(fParentListener);
	}

	/**
	 * Stops following the parent store.
	 */
	public void stop() {
		fParent.removePropertyChangeListener(fParentListener);
	}

	private void loadProperty(String name) {
		setDefault(name, fParent.getDefaultString(name));
		if (fParent.isDefault(name))
			setToDefault(name);
		else
			putValue(name, fParent.getString(name));
	}
}
