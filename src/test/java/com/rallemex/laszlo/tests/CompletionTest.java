/*
 * Checks LZX completion: element names from the schema and the file's own classes, attributes of
 * an instance, library classes that insert an include when applied, and a class index that follows
 * the project's files. Each test gets a fresh "Complete" project that already holds
 * lib/widgets.lzx, so the index can see that library before any editor opens. All tests share the
 * one field fEditor, which tearDown closes. complete() opens an editor only on its first call, so
 * a test that needs a second file first closes the editor and sets the field back to null.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.editors.LZXEditor;
import com.rallemex.laszlo.model.LzUnitManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 4, 5 and 12: element and attribute completion from the schema and the file's classes,
 * library classes with their include, and the index following the project's files.
 */
public class CompletionTest {

	/**
	 * Both class names start with "fancy", so a "<fancy" prefix should offer both; fancypanel
	 * extends fancybutton. EditorTest writes this text into its own project as well.
	 */
	static final String WIDGETS = "<library>\n"
			+ "  <class name=\"fancybutton\"/>\n"
			+ "  <class name=\"fancypanel\" extends=\"fancybutton\"/>\n"
			+ "</library>\n";

	private IProject fProject;
	/**
	 * Stays null until a test opens an editor, and tearDown closes it only when it is set.
	 */
	private LZXEditor fEditor;

	@Before
	public void setUp() throws Exception {
		fProject = TestUtil.project("Complete");
		TestUtil.file(fProject, "lib/widgets.lzx", WIDGETS);
	}

	@After
	public void tearDown() throws Exception {
		if (fEditor != null)
			TestUtil.close(fEditor);
		fProject.delete(true, null);
	}

	/** Opens path with the given text and completes after the first marker. */
	private ICompletionProposal[] complete(String path, String text, String marker) throws Exception {
		// The file is always written, but when an editor is already open the completion below
		// still runs in that editor, not in this file.
		IFile file = TestUtil.file(fProject, path, text);
		if (fEditor == null)
			fEditor = TestUtil.open(file);
		return TestUtil.complete(fEditor, TestUtil.after(fEditor, marker, 1));
	}

	@Test
	public void elementsAndAttributes() throws Exception {
		String text = "<canvas>\n  <class name=\"box\">\n    <attribute name=\"size\"/>\n  </class>\n  <box />\n  <\n</canvas>\n";
		IFile file = TestUtil.file(fProject, "a.lzx", text);
		fEditor = TestUtil.open(file);
		IDocument document = TestUtil.document(fEditor);
		// The marker "  <\n" is the lone '<' line, so the offset past it minus one is the newline,
		// which is just after the '<'.
		int lt = TestUtil.after(fEditor, "  <\n", 1) - 1;

		// The line becomes "<vi", so completing at lt + 2 (right after "vi") must offer the
		// schema's view.
		document.replace(lt, 0, "vi");
		assertNotNull(TestUtil.find(TestUtil.complete(fEditor, lt + 2), "view"));
		// The two inserted characters become "b", so at lt + 1 the prefix is "b": the file's class
		// box matches and view must not.
		document.replace(lt, 2, "b");
		ICompletionProposal[] proposals = TestUtil.complete(fEditor, lt + 1);
		assertNotNull(TestUtil.find(proposals, "box"));
		assertNull(TestUtil.find(proposals, "view"));

		// On an instance of box the attributes are the class's own size and width, which comes
		// through its default superclass view. The class-element attribute extends is not among
		// them.
		proposals = TestUtil.complete(fEditor, TestUtil.after(fEditor, "<box ", 1));
		assertNotNull(TestUtil.find(proposals, "size"));
		assertNotNull(TestUtil.find(proposals, "width"));
		assertNull(TestUtil.find(proposals, "extends"));
	}

	@Test
	public void classesExtendingEachOther() throws Exception {
		// ping and pong extend each other, so completion has to work on a superclass chain that
		// would otherwise loop.
		String text = "<canvas>\n  <class name=\"ping\" extends=\"pong\">\n    <attribute name=\"pingsize\"/>\n  </class>\n"
				+ "  <class name=\"pong\" extends=\"ping\">\n    <attribute name=\"pongsize\"/>\n  </class>\n  <ping >\n    <\n  </ping>\n</canvas>\n";
		ICompletionProposal[] proposals = complete("cycle.lzx", text, "<ping ");
		assertNotNull(TestUtil.find(proposals, "pingsize"));
		assertNotNull(TestUtil.find(proposals, "pongsize"));
		// Completing inside the ping element only has to return at all, which shows that the cycle
		// ends.
		assertNotNull(TestUtil.complete(fEditor, TestUtil.after(fEditor, "<ping >\n    <", 1)));
	}

	@Test
	public void libraryClassAddsInclude() throws Exception {
		ICompletionProposal[] proposals = complete("app/b.lzx", "<canvas>\n  <fancy\n</canvas>\n", "<fancy");
		// A library class from another file shows its display name followed by the library's
		// workspace path.
		ICompletionProposal button = TestUtil.find(proposals, "fancybutton /Complete/lib/widgets.lzx");
		assertNotNull(button);
		assertNotNull(TestUtil.find(proposals, "fancypanel"));
		IDocument document = TestUtil.document(fEditor);
		((ICompletionProposalExtension) button).apply(document, (char) 0, TestUtil.after(fEditor, "<fancy", 1));
		// The file is in app/, so the href climbs one folder to reach lib/. The include goes on a
		// new tab-indented line after the root start tag, and the prefix is completed to the class
		// name.
		assertEquals("<canvas>\n\t<include href=\"../lib/widgets.lzx\" />\n  <fancybutton\n</canvas>\n", document.get());
	}

	@Test
	public void noIncludeForEmptyPrefixOrOwnClass() throws Exception {
		// With an empty prefix after "<", no proposal may carry a library path.
		ICompletionProposal[] proposals = complete("c.lzx", "<canvas>\n  <\n</canvas>\n", "<");
		assertNotNull(TestUtil.find(proposals, "view"));
		for (int i = 0; i < proposals.length; i++)
			assertEquals(-1, proposals[i].getDisplayString().indexOf(".lzx"));
		// The editor is closed and cleared so that complete() opens the library file itself rather
		// than reusing c.lzx.
		TestUtil.close(fEditor);
		fEditor = null;
		// Inside widgets.lzx its own classes are offered without a path, because nothing needs to
		// be included.
		proposals = complete("lib/widgets.lzx", WIDGETS.replaceFirst("</library>", "<fancy</library>"), "<fancy");
		assertNotNull(TestUtil.find(proposals, "fancybutton"));
		assertNull(TestUtil.find(proposals, "fancybutton /"));
	}

	@Test
	public void folderIncludeMeansItsLibrary() throws Exception {
		TestUtil.file(fProject, "lib/library.lzx", "<library><class name=\"libclass\"/></library>");
		// An include of the folder "lib/" brings in lib/library.lzx, so libclass comes without a
		// path.
		ICompletionProposal[] proposals = complete("f.lzx", "<canvas>\n  <include href=\"lib/\"/>\n  <libc\n</canvas>\n", "<libc");
		assertNotNull(TestUtil.find(proposals, "libclass"));
		assertNull(TestUtil.find(proposals, "libclass /"));
	}

	@Test
	public void extendsProposesClasses() throws Exception {
		ICompletionProposal[] proposals = complete("d.lzx", "<canvas>\n  <class name=\"mine\" extends=\"fancyp\"/>\n</canvas>\n", "extends=\"fancyp");
		ICompletionProposal panel = TestUtil.find(proposals, "fancypanel /Complete/lib/widgets.lzx");
		assertNotNull(panel);
		IDocument document = TestUtil.document(fEditor);
		((ICompletionProposalExtension) panel).apply(document, (char) 0, TestUtil.after(fEditor, "fancyp", 1));
		// d.lzx sits at the project root, so the href is "lib/widgets.lzx" with no "../". The
		// extends value is completed in place.
		assertEquals("<canvas>\n\t<include href=\"lib/widgets.lzx\" />\n  <class name=\"mine\" extends=\"fancypanel\"/>\n</canvas>\n", document.get());
	}

	@Test
	public void indexFollowsTheProject() throws Exception {
		// an index for a project that does not exist is empty
		assertTrue(LzUnitManager.getDefault().findClasses(new Path("/Missing/a.lzx")).isEmpty());
		assertNotNull(TestUtil.find(complete("e.lzx", "<canvas>\n  <fancy\n</canvas>\n", "<fancy"), "fancybutton"));
		// A file added after the editor opened is seen on the next completion.
		TestUtil.file(fProject, "lib/more.lzx", "<library><class name=\"fancygrid\"/></library>");
		assertNotNull(TestUtil.find(TestUtil.complete(fEditor, TestUtil.after(fEditor, "<fancy", 1)), "fancygrid"));
		// Rewriting the same file replaces fancygrid with fancylist in the index.
		TestUtil.file(fProject, "lib/more.lzx", "<library><class name=\"fancylist\"/></library>");
		assertNotNull(TestUtil.find(TestUtil.complete(fEditor, TestUtil.after(fEditor, "<fancy", 1)), "fancylist"));
		// Deleting the library removes fancybutton while fancylist from the other file stays.
		fProject.getFile("lib/widgets.lzx").delete(true, null);
		ICompletionProposal[] proposals = TestUtil.complete(fEditor, TestUtil.after(fEditor, "<fancy", 1));
		assertNull(TestUtil.find(proposals, "fancybutton"));
		assertNotNull(TestUtil.find(proposals, "fancylist"));

		// a library edited in an editor counts as it stands there
		LZXEditor library = TestUtil.open(fProject.getFile("lib/more.lzx"));
		try {
			// The text is set in the open editor but not saved, so the index must take the
			// editor's text over the file on disk.
			TestUtil.document(library).set("<library><class name=\"fancytree\"/></library>");
			proposals = TestUtil.complete(fEditor, TestUtil.after(fEditor, "<fancy", 1));
			assertNotNull(TestUtil.find(proposals, "fancytree"));
			assertNull(TestUtil.find(proposals, "fancylist"));
		} finally {
			// Closed here so that tearDown still handles only fEditor.
			TestUtil.close(library);
		}
	}
}
