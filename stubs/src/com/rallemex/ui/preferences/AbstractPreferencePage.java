/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.preferences;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page that edits its keys in an {@link OverlayPreferenceStore} and writes them to
 * the real store on OK or Apply.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private OverlayPreferenceStore fOverlayStore;

	/**
	 * Returns the plug-in owning the preferences.
	 */
	protected abstract Plugin getPlugin();

	/**
	 * Returns the id of the plug-in owning the preferences, used in status objects.
	 */
	protected abstract String getPluginId();

	/**
	 * Returns the keys edited by the page.
	 */
	protected abstract OverlayPreferenceStore.OverlayKey[] createOverlayStoreKeys();

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Returns the overlay of the page's preference store, loaded and started on first use.
	 */
	protected OverlayPreferenceStore getOverlayPreferenceStore() {
		if (fOverlayStore == null) {
			fOverlayStore = new OverlayPreferenceStore(getPreferenceStore(), createOverlayStoreKeys());
			fOverlayStore.load();
			fOverlayStore.start();
		}
		return fOverlayStore;
	}

	/**
	 * Called once the controls exist and after defaults are restored; subclasses fill their
	 * fields from the overlay store and call super.
	 */
	protected void initialize() {
	}

	/*
	 * @see PreferencePage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		initialize();
	}

	/**
	 * Shows the status in the message area, as an error that makes the page invalid or as a
	 * warning.
	 */
	protected void updateStatus(IStatus status) {
		setErrorMessage(null);
		if (status == null || status.isOK()) {
			setMessage(null, IMessageProvider.NONE);
			setValid(true);
		} else if (status.getSeverity() == IStatus.ERROR) {
			setMessage(status.getMessage(), IMessageProvider.ERROR);
			setValid(false);
		} else {
			setMessage(status.getMessage(), IMessageProvider.WARNING);
			setValid(true);
		}
	}

	/*
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() {
		getOverlayPreferenceStore().propagate();
		IPreferenceStore store = getPreferenceStore();
		if (store instanceof IPersistentPreferenceStore && store.needsSaving()) {
			try {
				((IPersistentPreferenceStore) store).save();
			} catch (IOException e) {
				setErrorMessage(e.getMessage());
				return false;
			}
		}
		return true;
	}

	/*
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		getOverlayPreferenceStore().loadDefaults();
		initialize();
		super.performDefaults();
	}

	/*
	 * @see DialogPage#dispose()
	 */
	public void dispose() {
		if (fOverlayStore != null) {
			fOverlayStore.stop();
			fOverlayStore = null;
		}
		super.dispose();
	}
}
