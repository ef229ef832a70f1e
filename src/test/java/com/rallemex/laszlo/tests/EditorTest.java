/*
 * Checks that an opened LZX editor has an LZXModel that is registered as a working copy while
 * open, that its partitions tell script from attribute values, and that the model follows edits.
 * It also checks that a working copy kept under a file's location is released, that a model
 * without a path still lists its classes, that script in CDATA is completed, and that saving marks
 * tasks only in script.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.editors.LZXEditor;
import com.rallemex.laszlo.model.LZXModel;
import com.rallemex.laszlo.model.LzUnit;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.xml.XMLElement;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 2 and 3: the LZX editor's model, partitions and working copy, and task tags.
 */
public class EditorTest {

	static final String TEXT = "<canvas>\n"
			+ "  <class name=\"box\">\n"
			+ "    <attribute name=\"size\" value=\"10\"/>\n"
			+ "    <method name=\"grow\">\n"
			+ "      this.size++;\n"
			+ "    </method>\n"
			+ "  </class>\n"
			+ "  <box/>\n"
			+ "  <view name=\"v\">\n"
			+ "    <handler name=\"onclick\">\n"
			+ "      // TODO check\n"
			+ "    </handler>\n"
			+ "    <text>TODO later</text>\n"
			+ "  </view>\n"
			+ "</canvas>\n";

	@Test
	public void opensWithModelAndPartitions() throws Exception {
		IFile file = TestUtil.file(TestUtil.project("Editor"), "a.lzx", TEXT);
		LZXEditor editor = TestUtil.open(file);
		try {
			assertTrue(editor.getModel() instanceof LZXModel);
			LzUnitManager manager = LzUnitManager.getDefault();
			assertTrue(manager.isWorkingCopy(file.getFullPath()));
			XMLElement root = editor.getModel().getXMLDocument().getDocumentElement();
			assertEquals("canvas", root.getLocalName());
			assertEquals(3, root.getChildrenCount());

			IDocument document = TestUtil.document(editor);
			String partitioning = editor.getDocumentPartitioning();
			// Script in the method body, the attribute value and the "//" comment each fall in
			// their own partition.
			assertEquals("__js_code", TextUtilities.getContentType(document, partitioning, TestUtil.after(editor, "this.", 1), false));
			assertEquals("__xml_attr_value", TextUtilities.getContentType(document, partitioning, TestUtil.after(editor, "value=\"1", 1), false));
			assertEquals("__js_singleline_comment", TextUtilities.getContentType(document, partitioning, TestUtil.after(editor, "// TO", 1), false));

			// Inserting a view right after <box/> must make the model's root grow to four children
			// without saving.
			document.replace(TestUtil.after(editor, "<box/>", 1), 0, "<view name=\"w\"/>");
			assertEquals(4, editor.getModel().getXMLDocument().getDocumentElement().getChildrenCount());
		} finally {
			TestUtil.close(editor);
		}
		// Closing the editor must give up the working copy.
		assertFalse(LzUnitManager.getDefault().isWorkingCopy(file.getFullPath()));

		// a working copy known by its location is released under the path it was kept at
		LZXModel model = new LZXModel();
		// The path set here is the file's location on disk, not its workspace path.
		model.setPath(file.getLocation());
		LzUnitManager.getDefault().becomeWorkingCopy(model);
		LzUnitManager.getDefault().releaseWorkingCopy(model);
		// After release, the manager must not keep handing out this model under the workspace
		// path.
		assertNotSame(model, LzUnitManager.getDefault().getModel(file.getFullPath()));

		// a model without a path still lists its classes
		model = new LZXModel();
		model.setDocument(new Document(TEXT));
		assertTrue(new LzUnit(model).getClasses().containsKey("box"));
	}

	@Test
	public void scriptInCdata() throws Exception {
		IProject project = TestUtil.project("Editor");
		TestUtil.file(project, "widgets.lzx", CompletionTest.WIDGETS);
		// The "a < b" inside CDATA is script, not a tag, so completion after "this." must still
		// work and offer the view's bringToFront(.
		String text = "<canvas>\n  <view>\n    <method name=\"m\"><![CDATA[\n      /** fancyb */\n      if (a < b) this.\n    ]]></method>\n  </view>\n</canvas>\n";
		LZXEditor editor = TestUtil.open(TestUtil.file(project, "cdata.lzx", text));
		try {
			assertNotNull(TestUtil.find(TestUtil.complete(editor, TestUtil.after(editor, "this.", 1)), "bringToFront("));
			assertNotNull(TestUtil.find(TestUtil.complete(editor, TestUtil.after(editor, "/** fancyb", 1)), "fancybutton /Editor/widgets.lzx"));
		} finally {
			TestUtil.close(editor);
		}
	}

	@Test
	public void saveMarksTasksInScriptOnly() throws Exception {
		IFile file = TestUtil.file(TestUtil.project("Editor"), "tasks.lzx", "<canvas/>\n");
		LZXEditor editor = TestUtil.open(file);
		try {
			IDocument document = TestUtil.document(editor);
			// The file on disk holds only "<canvas/>", so the task markers come from this text
			// only after the save.
			document.set(TEXT);
			editor.doSave(null);
			IMarker[] markers = file.findMarkers(IMarker.TASK, false, IResource.DEPTH_ZERO);
			assertEquals(1, markers.length);
			assertEquals("TODO check", markers[0].getAttribute(IMarker.MESSAGE));
			assertEquals(11, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		} finally {
			TestUtil.close(editor);
		}
	}
}
