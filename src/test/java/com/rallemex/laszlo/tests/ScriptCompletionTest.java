/*
 * Checks script completion in an LZXEditor opened on TEXT, inside a fresh "Script" project that
 * also holds lib/widgets.lzx from CompletionTest.WIDGETS. setUp builds both files and tearDown
 * closes the editor and deletes the project. complete(marker) asks content assist for proposals
 * just after the first occurrence of marker, and TestUtil.find matches them by display-string
 * prefix.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.editors.LZXEditor;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 6: script completion in script bodies and event attributes, class proposals with their
 * include, and class names in comments.
 */
public class ScriptCompletionTest {

	/**
	 * Places each completion context once: a class method body, a method in a view nested in a
	 * box, an event attribute, a constraint, a plain attribute, a script element and a comment.
	 * complete() uses the first occurrence of a marker, so "this." lands in grow, not in onclick.
	 */
	static final String TEXT = "<canvas>\n"
			+ "  <class name=\"box\">\n"
			+ "    <attribute name=\"size\" value=\"1\"/>\n"
			+ "    <method name=\"grow\">\n"
			+ "      this.\n"
			+ "    </method>\n"
			+ "  </class>\n"
			+ "  <box>\n"
			+ "    <view>\n"
			+ "      <method name=\"m\">parent.</method>\n"
			+ "    </view>\n"
			+ "  </box>\n"
			+ "  <view onclick=\"this.wi\" x=\"${parent.wi}\" y=\"parent.wi\"/>\n"
			+ "  <script>\n"
			+ "    fancyb\n"
			+ "  </script>\n"
			+ "  <!-- fancyb -->\n"
			+ "</canvas>\n";

	private IProject fProject;
	private LZXEditor fEditor;

	@Before
	public void setUp() throws Exception {
		fProject = TestUtil.project("Script");
		TestUtil.file(fProject, "lib/widgets.lzx", CompletionTest.WIDGETS);
		fEditor = TestUtil.open(TestUtil.file(fProject, "s.lzx", TEXT));
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.close(fEditor);
		fProject.delete(true, null);
	}

	private ICompletionProposal[] complete(String marker) throws Exception {
		return TestUtil.complete(fEditor, TestUtil.after(fEditor, marker, 1));
	}

	@Test
	public void membersOfParentAndThis() throws Exception {
		// Inside the view, parent is the box: the box's own attribute and method are proposed
		// along with view members. No class names such as fancybutton are proposed after a dot.
		ICompletionProposal[] proposals = complete("parent.");
		assertNotNull(TestUtil.find(proposals, "size"));
		assertNotNull(TestUtil.find(proposals, "grow("));
		assertNotNull(TestUtil.find(proposals, "width"));
		assertNotNull(TestUtil.find(proposals, "setWidth("));
		assertNull(TestUtil.find(proposals, "getMouse("));
		assertNull(TestUtil.find(proposals, "fancybutton"));

		proposals = complete("this.");
		assertNotNull(TestUtil.find(proposals, "size"));
		assertNotNull(TestUtil.find(proposals, "bringToFront("));
	}

	@Test
	public void eventAttributesAndConstraints() throws Exception {
		assertNotNull(TestUtil.find(complete("this.wi"), "width"));
		assertNotNull(TestUtil.find(complete("${parent.wi"), "width"));
		// A plain attribute value is not script, so no proposals at all come back.
		assertEquals(0, complete("y=\"parent.wi").length);
	}

	@Test
	public void classProposalAddsIncludeOnce() throws Exception {
		// A class not yet included is proposed with the full path of its defining file. Applying
		// it with no trigger character inserts an include with the project-relative href as the
		// first line inside canvas.
		ICompletionProposal proposal = TestUtil.find(complete("fancyb"), "fancybutton /Script/lib/widgets.lzx");
		assertNotNull(proposal);
		IDocument document = TestUtil.document(fEditor);
		((ICompletionProposalExtension) proposal).apply(document, (char) 0, TestUtil.after(fEditor, "fancyb", 1));
		assertTrue(document.get().startsWith("<canvas>\n\t<include href=\"lib/widgets.lzx\" />\n"));

		// now the include brings the class in, and applying it again adds no include
		proposal = TestUtil.find(complete("    fancyb"), "class fancybutton");
		assertNotNull(proposal);
		((ICompletionProposalExtension) proposal).apply(document, (char) 0, TestUtil.after(fEditor, "    fancyb", 1));
		// indexOf equal to lastIndexOf shows that the document still holds exactly one include.
		assertEquals(document.get().indexOf("<include"), document.get().lastIndexOf("<include"));
	}

	@Test
	public void classNamesInComments() throws Exception {
		// Comments also get class proposals, with the same display string as in script.
		assertNotNull(TestUtil.find(complete("<!-- fancyb"), "fancybutton /Script/lib/widgets.lzx"));
	}
}
