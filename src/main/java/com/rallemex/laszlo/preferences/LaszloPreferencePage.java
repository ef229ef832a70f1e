/*
 * Lets the user pick a directory, checks its layout, and stores it under LASZLO_DIR in the page's
 * overlay store. createContents builds a text field and a browse button, and both share one
 * listener. Every edit of the field, whether typed, chosen through the dialog, or set by
 * initialize, runs onPathChanged. That method reports a warning or error status and writes the
 * value to the store only when every check passes. The field is the only state shared between
 * these steps.
 */
package com.rallemex.laszlo.preferences;

import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.internal.LzMessages;
import com.rallemex.ui.internal.UIMessages;
import com.rallemex.ui.preferences.AbstractPreferencePage;
import com.rallemex.ui.preferences.OverlayPreferenceStore;
import com.rallemex.ui.util.Message;
import com.rallemex.ui.util.StatusInfo;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class LaszloPreferencePage extends AbstractPreferencePage {

	/**
	 * Created in createContents, so it is null until the controls exist; initialize checks for
	 * this.
	 */
	private Text fPath;
	
	/*
	 * @see AbstractPreferencePage#getPlugin()
	 */
	protected Plugin getPlugin() {
		return LaszloPlugin.getDefault();
	}

	/*
	 * @see AbstractPreferencePage#getPluginId()
	 */
	protected String getPluginId() {
		return LaszloPlugin.PLUGIN_ID;
	}

	/*
	 * @see com.rallemex.ui.preferences.AbstractPreferencePage#doGetPreferenceStore()
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return LaszloPlugin.getDefault().getPreferenceStore();
	}
	
	/*
	 * @see AbstractPreferencePage#createOverlayStoreKeys()
	 */
	protected OverlayPreferenceStore.OverlayKey[] createOverlayStoreKeys() {
		// The overlay store buffers this one string key, so edits stay on the page until it is
		// applied.
		return new OverlayPreferenceStore.OverlayKey[] {
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, LzPreferenceNames.LASZLO_DIR)
		};
	}

	/*
	 * @see AbstractPreferencePage#initialize()
	 */
	protected void initialize() {
		IPreferenceStore store = getOverlayPreferenceStore();
		// The stored directory can only be shown once the field exists. Setting its text fires
		// SWT.Modify, so the stored value is also validated.
		if (fPath != null) {
			String dir = store.getString(LzPreferenceNames.LASZLO_DIR);
			if (dir != null) {
				fPath.setText(dir);
			}
		}
		super.initialize();
	}

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Laszlo directory
		Group group = new Group(panel, SWT.NONE);		
		group.setText(LzMessages.LaszloPath_label);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		fPath = new Text(group, SWT.SINGLE|SWT.BORDER);
		fPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button button = new Button(group, SWT.PUSH);	
		// The JFace label is used when the lookup gives a non-null value; otherwise the plugin's
		// own Browse text is used.
		String label = JFaceResources.getString("openBrowse");
		button.setText(label != null ? label : UIMessages.Browse_text);
		setButtonLayoutData(button);	
		
		// A single listener serves both widgets: SWT.Modify can only come from the text field, and
		// any other event type is treated as the button's Selection.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				if (SWT.Modify == event.type) {
					onPathChanged(event);
				}
				else {
					onBrowser(event);
				}
			}
		};	
		fPath.addListener(SWT.Modify, listener);
		button.addListener(SWT.Selection, listener);
		
		return panel;
	}
	
	protected void onBrowser(Event event) {
		// The dialog opens at the typed directory when there is one. On cancel it returns null and
		// the field is left as it is. A chosen path goes through setText, so onPathChanged
		// validates it.
		DirectoryDialog dialog = new DirectoryDialog(fPath.getShell(), SWT.OPEN);
		String dir = fPath.getText();		
		if (dir != null && dir.length() > 0) {
			dialog.setFilterPath(dir);
		}	
		dir = dialog.open();
		if (dir != null) {
			fPath.setText(dir);
		}
	}
	
	protected void onPathChanged(Event event) {
		// Stays null when no check fails, which means the path is accepted.
		StatusInfo status = null;
		String dir = fPath.getText();
		
		// An empty field skips every check, so the empty string is stored and any earlier message
		// is cleared.
		if(dir.length() > 0) {
			// A syntactically bad path is the only case reported as ERROR. A missing directory or
			// missing contents only gives a WARNING.
			if(Path.ROOT.isValidPath(dir)) {
				File file = new File(dir);
				
				if(file.exists() && file.isDirectory()) {
					// The constants use '/', which is turned into the platform separator and
					// resolved under the chosen directory. For example, /opt/lps gives
					// /opt/lps/lps/components.
					File cmps = new File(file, LzPreferenceNames.PATH_COMPONENTS.replace('/', File.separatorChar));
					
					if(cmps.exists() && cmps.isDirectory()) {
						File misc = new File(file, LzPreferenceNames.PATH_MISC.replace('/', File.separatorChar));
						// The auto-include file must be under the misc folder, for example
						// /opt/lps/WEB-INF/lps/misc/lzx-autoincludes.properties.
						File autoinclude = new File(misc, LzPreferenceNames.LZ_AUTO_INCLUDED);
						
						if(autoinclude.exists() && autoinclude.isFile()) {
							// This path is ok.
						}
						else {
							status = new StatusInfo(IStatus.WARNING, getPluginId(),
									Message.format(LzMessages.File_not_exists, autoinclude.getAbsolutePath()));
						}
					}
					else {
						status = new StatusInfo(IStatus.WARNING, getPluginId(),
								Message.format(LzMessages.Path_cmps_not_exists, cmps.getAbsolutePath()));
					}
				}
				else {
					status = new StatusInfo(IStatus.WARNING, getPluginId(),
							LzMessages.Path_not_exists);
				}
			}
			else {
				status = new StatusInfo(IStatus.ERROR, getPluginId(),
						LzMessages.Path_invalid);
			}
		}
		
		// A path that only draws a warning is still not stored; the store keeps its previous
		// value.
		if(status == null) {
			getOverlayPreferenceStore().setValue(LzPreferenceNames.LASZLO_DIR, dir);
		}
		
		// Null is passed when every check passes, so the page's status reflects the latest edit.
		updateStatus(status);
	}

}
