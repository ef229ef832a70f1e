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
 * Preference store for a preference page: the page edits the given keys in a private copy,
 * and {@link #propagate()} writes them to the parent store.
 */
public class OverlayPreferenceStore implements IPreferenceStore {

	public static final Object BOOLEAN = "boolean";
	public static final Object INT = "int";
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
	private IPreferenceStore fStore;
	private OverlayKey[] fKeys;
	private IPropertyChangeListener fParentListener;

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] keys) {
		fParent = parent;
		fKeys = keys;
		fStore = new PreferenceStore();
		fParentListener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				OverlayKey key = findKey(event.getProperty());
				if (key != null)
					loadProperty(key);
			}
		};
	}

	/**
	 * Copies the values and defaults of all keys from the parent store.
	 */
	public void load() {
		for (int i = 0; i < fKeys.length; i++)
			loadProperty(fKeys[i]);
	}

	/**
	 * Resets all keys to their defaults.
	 */
	public void loadDefaults() {
		for (int i = 0; i < fKeys.length; i++)
			fStore.setToDefault(fKeys[i].fKey);
	}

	/**
	 * Writes the values of all keys to the parent store.
	 */
	public void propagate() {
		for (int i = 0; i < fKeys.length; i++) {
			OverlayKey key = fKeys[i];
			String name = key.fKey;
			if (fStore.isDefault(name)) {
				if (!fParent.isDefault(name))
					fParent.setToDefault(name);
			} else if (BOOLEAN.equals(key.fType)) {
				if (fStore.getBoolean(name) != fParent.getBoolean(name))
					fParent.setValue(name, fStore.getBoolean(name));
			} else if (INT.equals(key.fType)) {
				if (fStore.getInt(name) != fParent.getInt(name))
					fParent.setValue(name, fStore.getInt(name));
			} else {
				if (!fStore.getString(name).equals(fParent.getString(name)))
					fParent.setValue(name, fStore.getString(name));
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

	private OverlayKey findKey(String name) {
		for (int i = 0; i < fKeys.length; i++) {
			if (fKeys[i].fKey.equals(name))
				return fKeys[i];
		}
		return null;
	}

	private void loadProperty(OverlayKey key) {
		String name = key.fKey;
		if (BOOLEAN.equals(key.fType))
			fStore.setDefault(name, fParent.getDefaultBoolean(name));
		else if (INT.equals(key.fType))
			fStore.setDefault(name, fParent.getDefaultInt(name));
		else
			fStore.setDefault(name, fParent.getDefaultString(name));
		if (fParent.isDefault(name))
			fStore.setToDefault(name);
		else
			fStore.putValue(name, fParent.getString(name));
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		fStore.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		fStore.removePropertyChangeListener(listener);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		fStore.firePropertyChangeEvent(name, oldValue, newValue);
	}

	public boolean contains(String name) {
		return fStore.contains(name);
	}

	public boolean isDefault(String name) {
		return fStore.isDefault(name);
	}

	public boolean needsSaving() {
		return fStore.needsSaving();
	}

	public void putValue(String name, String value) {
		fStore.putValue(name, value);
	}

	public void setToDefault(String name) {
		fStore.setToDefault(name);
	}

	public boolean getBoolean(String name) {
		return fStore.getBoolean(name);
	}

	public boolean getDefaultBoolean(String name) {
		return fStore.getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name) {
		return fStore.getDefaultDouble(name);
	}

	public float getDefaultFloat(String name) {
		return fStore.getDefaultFloat(name);
	}

	public int getDefaultInt(String name) {
		return fStore.getDefaultInt(name);
	}

	public long getDefaultLong(String name) {
		return fStore.getDefaultLong(name);
	}

	public String getDefaultString(String name) {
		return fStore.getDefaultString(name);
	}

	public double getDouble(String name) {
		return fStore.getDouble(name);
	}

	public float getFloat(String name) {
		return fStore.getFloat(name);
	}

	public int getInt(String name) {
		return fStore.getInt(name);
	}

	public long getLong(String name) {
		return fStore.getLong(name);
	}

	public String getString(String name) {
		return fStore.getString(name);
	}

	public void setDefault(String name, double value) {
		fStore.setDefault(name, value);
	}

	public void setDefault(String name, float value) {
		fStore.setDefault(name, value);
	}

	public void setDefault(String name, int value) {
		fStore.setDefault(name, value);
	}

	public void setDefault(String name, long value) {
		fStore.setDefault(name, value);
	}

	public void setDefault(String name, String value) {
		fStore.setDefault(name, value);
	}

	public void setDefault(String name, boolean value) {
		fStore.setDefault(name, value);
	}

	public void setValue(String name, double value) {
		fStore.setValue(name, value);
	}

	public void setValue(String name, float value) {
		fStore.setValue(name, value);
	}

	public void setValue(String name, int value) {
		fStore.setValue(name, value);
	}

	public void setValue(String name, long value) {
		fStore.setValue(name, value);
	}

	public void setValue(String name, String value) {
		fStore.setValue(name, value);
	}

	public void setValue(String name, boolean value) {
		fStore.setValue(name, value);
	}
}
