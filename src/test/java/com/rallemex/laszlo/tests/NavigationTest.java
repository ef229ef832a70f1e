/*
 * Checks the quick outline and quick hierarchy popups and the marking of a class name's
 * occurrences. popup() runs an editor command with the caret after a marker and then searches the
 * display's shells for the visible one that holds a tree. names() flattens that tree into a string
 * the assertions compare. choose() selects an item as if it were double-clicked, and the test then
 * reads the editor's new selection.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.editors.LZXEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 8, 9 and 10: quick outline, quick hierarchy and occurrence marks.
 */
public class NavigationTest {

	/**
	 * Besides foo itself, the text holds a class whose name starts with foo (food) and an args
	 * value that names both food and foo, so the occurrence marks have to tell them apart.
	 */
	static final String TEXT = "<canvas>\n"
			+ "  <class name=\"foo\">\n"
			+ "    <attribute name=\"size\"/>\n"
			+ "    <event name=\"onsize\"/>\n"
			+ "  </class>\n"
			+ "  <class name=\"bar\" extends=\"foo\">\n"
			+ "    <method name=\"grow\" args=\"food, foo\"/>\n"
			+ "    <view name=\"inner\"/>\n"
			+ "  </class>\n"
			+ "  <class name=\"food\"/>\n"
			+ "  <bar>\n"
			+ "    <method name=\"m\"/>\n"
			+ "  </bar>\n"
			+ "</canvas>\n";

	private IProject fProject;
	private LZXEditor fEditor;

	@Before
	public void setUp() throws Exception {
		fProject = TestUtil.project("Navigate");
		fEditor = TestUtil.open(TestUtil.file(fProject, "n.lzx", TEXT));
	}

	@After
	public void tearDown() throws Exception {
		// Popups still open from a test are closed before the editor so that none is left for the
		// next test.
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++)
			if (tree(shells[i]) != null)
				shells[i].close();
		TestUtil.close(fEditor);
		fProject.delete(true, null);
	}

	/** Runs the editor command with the caret after the marker and returns its popup's tree. */
	private Tree popup(String command, String marker) throws Exception {
		fEditor.selectAndReveal(TestUtil.after(fEditor, marker, 1), 0);
		IHandlerService handlers = (IHandlerService) fEditor.getSite().getService(IHandlerService.class);
		handlers.executeCommand(command, null);
		// The command opens its popup through the event loop, so events are processed before the
		// shells are searched.
		TestUtil.dispatch(300);
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++)
			if (shells[i].isVisible() && tree(shells[i]) != null)
				return tree(shells[i]);
		fail("no popup");
		return null;
	}

	/** The tree of a popup shell; null for other shells. */
	private static Tree tree(Shell shell) {
		// The workbench window has trees of its own, so it is skipped.
		if (shell == TestUtil.page().getWorkbenchWindow().getShell())
			return null;
		List controls = new ArrayList();
		controls.add(shell);
		// The list grows while it is read, so the search goes breadth-first and returns the first
		// tree it meets.
		for (int i = 0; i < controls.size(); i++) {
			Object control = controls.get(i);
			if (control instanceof Tree)
				return (Tree) control;
			if (control instanceof org.eclipse.swt.widgets.Composite) {
				org.eclipse.swt.widgets.Control[] children = ((org.eclipse.swt.widgets.Composite) control).getChildren();
				for (int j = 0; j < children.length; j++)
					controls.add(children[j]);
			}
		}
		return null;
	}

	/**
	 * For example, items bar (with children grow and inner) and food give
	 * "(bar(grow,inner),food)".
	 */
	private static String names(TreeItem[] items) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			buffer.append(items[i].getText());
			if (items[i].getItemCount() > 0)
				buffer.append(names(items[i].getItems()));
			buffer.append(i + 1 < items.length ? "," : "");
		}
		return "(" + buffer + ")";
	}

	private static TreeItem item(TreeItem[] items, String name) {
		for (int i = 0; i < items.length; i++)
			if (items[i].getText().equals(name))
				return items[i];
		return null;
	}

	private void choose(Tree tree, TreeItem item) {
		tree.setSelection(item);
		// A DefaultSelection event acts as the user choosing the item, and the popup then moves
		// the editor's selection.
		tree.notifyListeners(SWT.DefaultSelection, new Event());
		TestUtil.dispatch(200);
	}

	@Test
	public void quickOutline() throws Exception {
		Tree tree = popup("com.rallemex.ui.edit.text.outline", "<method name=\"m");
		// The class bar and the instance bar show as separate entries, and the entry selected is
		// m, the element at the caret.
		assertEquals("(bar(grow,inner),bar(m),foo(onsize,size),food)", names(tree.getItems()));
		assertEquals("m", tree.getSelection()[0].getText());

		// The filter field is the first child of the tree's parent. Typing "gr" keeps only grow
		// and its parent.
		Text filter = (Text) tree.getParent().getChildren()[0];
		filter.setText("gr");
		TestUtil.dispatch(100);
		assertEquals("(bar(grow))", names(tree.getItems()));

		TreeItem grow = item(item(tree.getItems(), "bar").getItems(), "grow");
		choose(tree, grow);
		// The chosen element is selected at the offset just past its '<', which is the marker's
		// end minus everything after the '<'.
		assertEquals(TestUtil.after(fEditor, "<method name=\"grow", 1) - "method name=\"grow".length(),
				((ITextSelection) fEditor.getSelectionProvider().getSelection()).getOffset());
	}

	@Test
	public void quickHierarchy() throws Exception {
		Tree tree = popup("com.rallemex.ui.edit.text.hierarchy", "<ba");
		// foo names no superclass, so it sits under LzView, the library class for view.
		assertEquals("(Object(LzNode(LzView(foo(bar)))))", names(tree.getItems()));
		assertEquals("bar", tree.getSelection()[0].getText());
		// Four levels down, under Object, LzNode and LzView, is foo.
		TreeItem foo = tree.getItems()[0].getItems()[0].getItems()[0].getItems()[0];
		choose(tree, foo);
		assertEquals(TestUtil.after(fEditor, "<class name=\"foo", 1) - "class name=\"foo".length(),
				((ITextSelection) fEditor.getSelectionProvider().getSelection()).getOffset());

		// classes that extend each other give a hierarchy that ends
		TestUtil.document(fEditor).set("<canvas>\n  <class name=\"ping\" extends=\"pong\"/>\n  <class name=\"pong\" extends=\"ping\"/>\n  <ping/>\n</canvas>\n");
		// When ping and pong extend each other, the chain is cut off and ping shows directly under
		// Object.
		assertEquals("(Object(ping))", names(popup("com.rallemex.ui.edit.text.hierarchy", "<pi").getItems()));
	}

	@Test
	public void occurrencesOfAClassName() throws Exception {
		fEditor.selectAndReveal(TestUtil.after(fEditor, "name=\"fo", 1), 0);
		IAnnotationModel model = fEditor.getDocumentProvider().getAnnotationModel(fEditor.getEditorInput());
		List marked = new ArrayList();
		// Marks are computed some time after the caret moves, so the test polls up to 50 times and
		// stops at the first non-empty result.
		for (int wait = 0; wait < 50 && marked.isEmpty(); wait++) {
			TestUtil.dispatch(100);
			for (Iterator i = model.getAnnotationIterator(); i.hasNext();) {
				Annotation annotation = (Annotation) i.next();
				if ("com.rallemex.occurrences".equals(annotation.getType())) {
					Position p = model.getPosition(annotation);
					marked.add(TestUtil.document(fEditor).get(p.getOffset(), p.getLength()));
				}
			}
		}
		// The marks are sorted so the result does not depend on the order the annotations come in.
		java.util.Collections.sort(marked);
		// Each mark spans a quoted attribute value, quotes included. The class name and the
		// extends value give "foo" twice, and the args value is marked whole, while name="food" is
		// not marked.
		assertEquals("[\"foo\", \"foo\", \"food, foo\"]", marked.toString());
	}
}
