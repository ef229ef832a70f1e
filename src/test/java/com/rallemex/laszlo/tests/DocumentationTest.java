/*
 * Checks the documentation the editor gives for what stands at the caret. It covers a class's doc
 * element, a "<!---" comment before a named child, a library class, a library method reached from
 * script, and how LzDoc turns doc text into HTML.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.editors.LZXEditor;
import com.rallemex.laszlo.model.LzDoc;
import com.rallemex.ui.text.IDocumentation;

import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 7: the documentation of what stands at the caret.
 */
public class DocumentationTest {

	/**
	 * The "<!---" comment sits right before the box named frame, so it documents that child.
	 */
	static final String TEXT = "<canvas>\n"
			+ "  <class name=\"box\">\n"
			+ "    <doc>\n"
			+ "      <tag name=\"shortdesc\"><text>A box.</text></tag>\n"
			+ "      <text>A box holds things.</text>\n"
			+ "    </doc>\n"
			+ "  </class>\n"
			+ "  <!--- A framed view.\n"
			+ "  <classname>frame</classname> is used for borders.\n"
			+ "  @param String title: the title shown -->\n"
			+ "  <box name=\"frame\"/>\n"
			+ "  <view name=\"plain\"/>\n"
			+ "  <method name=\"m\">plain.setWidth(1);</method>\n"
			+ "</canvas>\n";

	private IProject fProject;
	private LZXEditor fEditor;

	@Before
	public void setUp() throws Exception {
		fProject = TestUtil.project("Doc");
		fEditor = TestUtil.open(TestUtil.file(fProject, "d.lzx", TEXT));
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.close(fEditor);
		fProject.delete(true, null);
	}

	private String html(String marker) {
		// An empty selection just past the marker puts the caret where documentation is looked up.
		// The marker serves as the assertion message when none is found.
		fEditor.selectAndReveal(TestUtil.after(fEditor, marker, 1), 0);
		IDocumentation doc = fEditor.getDocument();
		assertNotNull(marker, doc);
		return doc.getDocumentAsHTML();
	}

	@Test
	public void classDocCommentAndLibrary() throws Exception {
		assertTrue(html("<cla").indexOf("A box holds things.") != -1);
		String html = html("<box name=\"fra");
		assertTrue(html, html.indexOf("<code>frame</code>") != -1);
		assertTrue(html, html.indexOf("title") != -1);
		html = html("<vi");
		// view comes from the library, and its heading names its superclass LzNode.
		assertTrue(html, html.indexOf("class view extends LzNode") != -1);
		assertTrue(html, html.indexOf("The base visual element") != -1);
		// plain is a named child of the canvas, so script in the method resolves plain.setWidth to
		// the library's method.
		html = html("plain.setWi");
		assertTrue(html, html.indexOf("Sets the width of the view.") != -1);
	}

	@Test
	public void docCommentRules() throws Exception {
		String html = new LzDoc("See <example title=\"Use\">a.b();</example> and <b>bold</b>.").getDocumentAsHTML();
		// An example with a title gets that title as an h5 heading above a code block, and other
		// markup such as <b> passes through.
		assertTrue(html, html.indexOf("<h5>Use</h5>\n<pre class='code'>a.b();</pre>") != -1);
		assertTrue(html, html.indexOf("<b>bold</b>") != -1);
		html = new LzDoc("<example><view title=\"Hi\"/></example>").getDocumentAsHTML();
		// A title attribute on an element inside the example does not make a heading; only the
		// example's own title does.
		assertEquals(-1, html.indexOf("<h5>"));
	}
}
