/*
 * Drives the Laszlo preference page and the LZX templates page through real preference dialogs.
 * open() shows a dialog without blocking and keeps it in fDialog so tearDown can close it.
 * laszlo() builds a temporary Laszlo folder on disk, and type() enters its path into the page and
 * can press OK. The tests then check the page message, the stored "laszlo.dir" value, and what
 * LzUnitManager answers for class lookup and auto-includes. tearDown resets "laszlo.dir" to empty
 * so each test starts without a folder.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.internal.LzMessages;
import com.rallemex.laszlo.internal.editors.LZXEditor;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.laszlo.preferences.LaszloPreferencePage;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 11 and 13: the Laszlo preference page and the LZX templates page.
 */
public class PreferenceTest {

	/**
	 * The dialog opened last; type() clears it after pressing OK, so tearDown only closes a dialog
	 * that was left open without OK.
	 */
	private PreferenceDialog fDialog;

	@After
	public void tearDown() {
		if (fDialog != null)
			fDialog.close();
		LaszloPlugin.getDefault().getPreferenceStore().setValue("laszlo.dir", "");
	}

	private PreferenceDialog open(String page) {
		fDialog = PreferencesUtil.createPreferenceDialogOn(null, page, null, null);
		fDialog.setBlockOnOpen(false);
		fDialog.open();
		return fDialog;
	}

	/**
	 * Walks the tree depth first, adding a matching control before its children in getChildren
	 * order, so get(0) is the first match in that order.
	 */
	private static List controls(Control control, Class type, List found) {
		if (type.isInstance(control))
			found.add(control);
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++)
				controls(children[i], type, found);
		}
		return found;
	}

	/** A Laszlo folder with a component class and, when wanted, the auto-include file. */
	private static File laszlo(String component, boolean autoIncludes) throws Exception {
		// createTempFile reserves a unique name as an empty file; deleting it lets mkdirs reuse
		// that name as a directory.
		File dir = File.createTempFile("laszlo", "");
		dir.delete();
		File base = new File(dir, "lps/components/base");
		base.mkdirs();
		write(new File(base, "button.lzx"), "<library><class name=\"" + component + "\"/></library>");
		if (autoIncludes) {
			File misc = new File(dir, "WEB-INF/lps/misc");
			misc.mkdirs();
			// Maps the component class to base/button.lzx, the same library written above, after a
			// comment line.
			write(new File(misc, "lzx-autoincludes.properties"), "# auto\n" + component + ": base/button.lzx\n");
		}
		return dir;
	}

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** Types the path into the page's field and presses OK. */
	private LaszloPreferencePage type(String path, boolean ok) {
		LaszloPreferencePage page = (LaszloPreferencePage) open("com.rallemex.laszlo.pref").getSelectedPage();
		// Takes the first Text control on the page to be the path field.
		Text field = (Text) controls(page.getControl(), Text.class, new ArrayList()).get(0);
		field.setText(path);
		if (ok) {
			List buttons = controls(fDialog.getShell(), Button.class, new ArrayList());
			for (int i = 0; i < buttons.size(); i++) {
				Button button = (Button) buttons.get(i);
				// Finds the OK button by the id stored in its data and fires a Selection event,
				// which has the same effect as a click.
				if (new Integer(IDialogConstants.OK_ID).equals(button.getData()))
					button.notifyListeners(SWT.Selection, null);
			}
			fDialog = null;
		}
		return page;
	}

	@Test
	public void checksThePathAsTyped() throws Exception {
		IPreferenceStore store = LaszloPlugin.getDefault().getPreferenceStore();
		// Cleared first so the last assertion shows that nothing was stored.
		store.setValue("laszlo.dir", "");
		LaszloPreferencePage page = type("/no/such/folder", true);
		assertEquals(LzMessages.Path_not_exists, page.getMessage());
		assertEquals(IMessageProvider.WARNING, page.getMessageType());
		assertEquals("", store.getString("laszlo.dir"));

		File dir = laszlo("basebutton", false);
		page = type(dir.getPath(), false);
		File file = new File(dir, "WEB-INF/lps/misc/lzx-autoincludes.properties");
		// Without pressing OK the page already checks the typed folder: it exists but lacks the
		// auto-include file, so the message names that file's absolute path.
		assertEquals(LzMessages.File_not_exists.replace("{0}", file.getAbsolutePath()), page.getMessage());
	}

	@Test
	public void laszloFolderReachesClassLookup() throws Exception {
		File first = laszlo("basebutton", true);
		// Pressing OK stores the folder, and LzUnitManager then maps basebutton to its library
		// both in findClasses and as an auto-include.
		type(first.getPath(), true);
		IPreferenceStore store = LaszloPlugin.getDefault().getPreferenceStore();
		assertEquals(first.getPath(), store.getString("laszlo.dir"));
		LzUnitManager manager = LzUnitManager.getDefault();
		assertEquals("base/button.lzx", manager.findClasses(null).get("basebutton"));
		assertEquals("base/button.lzx", manager.getAutoInclude("basebutton"));

		// Switching to a folder that declares only otherbutton must drop basebutton, so lookup
		// follows the current folder rather than adding to the old one.
		type(laszlo("otherbutton", true).getPath(), true);
		assertNull(manager.findClasses(null).get("basebutton"));
		assertEquals("base/button.lzx", manager.findClasses(null).get("otherbutton"));
		assertNull(manager.getAutoInclude("basebutton"));
	}

	@Test
	public void templatesPage() throws Exception {
		// collectContextMenuPreferencePages is not public, so it is called through reflection on
		// an open editor; its first id is the templates page.
		Method method = LZXEditor.class.getDeclaredMethod("collectContextMenuPreferencePages", new Class[0]);
		method.setAccessible(true);
		LZXEditor editor = TestUtil.open(TestUtil.file(TestUtil.project("Templates"), "t.lzx", "<canvas/>"));
		String[] ids = (String[]) method.invoke(editor, new Object[0]);
		TestUtil.close(editor);

		// Adds one template for the "lzx" context; the table must then show exactly that one row,
		// and the template is deleted again at the end.
		TemplatePersistenceData data = new TemplatePersistenceData(new Template("mybox", "a box", "lzx", "<view/>", true), true);
		LaszloPlugin.getDefault().getTemplateStore().add(data);
		TemplatePreferencePage page = (TemplatePreferencePage) open(ids[0]).getSelectedPage();
		Table table = (Table) controls(page.getControl(), Table.class, new ArrayList()).get(0);
		assertEquals(1, table.getItemCount());
		assertEquals("mybox", table.getItem(0).getText(0));
		LaszloPlugin.getDefault().getTemplateStore().delete(data);
	}
}
