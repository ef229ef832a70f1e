/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text;

import com.rallemex.ui.UIElement;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Focusable popup for an information presenter: a filter field above a tree of
 * {@link UIElement}s. Typing filters the tree by name prefix; Enter or a click on the selected
 * item opens it through {@link #open(Object)} and closes the popup.
 */
public abstract class TreeInformationControl extends PopupDialog implements IInformationControl,
		IInformationControlExtension, IInformationControlExtension2 {

	private int fTreeStyle;
	private Text fFilterText;
	private TreeViewer fTreeViewer;
	private String fPattern = "";
	private IEditorPart fEditor;

	/**
	 * Creates the popup; it stays hidden until {@link #setVisible(boolean)}.
	 */
	public TreeInformationControl(Shell parent, int shellStyle, int treeStyle) {
		super(parent, shellStyle, true, true, false, false, false, null, null);
		fTreeStyle = treeStyle;
		fEditor = findActiveEditor();
		create();
	}

	/**
	 * Returns the id of this popup.
	 */
	protected abstract String getId();

	/**
	 * Opens the given tree element, called when the user picks it.
	 */
	protected abstract void open(Object selected);

	/*
	 * @see IInformationControlExtension2#setInput(Object)
	 */
	public abstract void setInput(Object input);

	/**
	 * Returns the editor that was active when the popup was created, or null.
	 */
	protected IEditorPart getEditor() {
		return fEditor;
	}

	/**
	 * Shows the children of root (null clears the tree), expanded, and selects the given element
	 * or else the first item.
	 */
	protected void inputChanged(Object root, Object selected) {
		fFilterText.setText("");
		fPattern = "";
		Tree tree = fTreeViewer.getTree();
		tree.setRedraw(false);
		try {
			fTreeViewer.setInput(root);
			fTreeViewer.expandAll();
			Object element = selected;
			if (element == null && tree.getItemCount() > 0)
				element = tree.getItem(0).getData();
			if (element != null)
				fTreeViewer.setSelection(new StructuredSelection(element), true);
		} finally {
			tree.setRedraw(true);
		}
	}

	/*
	 * @see PopupDialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		fFilterText = new Text(composite, SWT.SINGLE);
		fFilterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL)
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Tree tree = new Tree(composite, SWT.SINGLE | (fTreeStyle & ~SWT.MULTI));
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = tree.getItemHeight() * 12;
		tree.setLayoutData(data);

		fTreeViewer = new TreeViewer(tree);
		fTreeViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return input instanceof UIElement ? ((UIElement) input).getChildren() : new Object[0];
			}
			public Object[] getChildren(Object element) {
				return ((UIElement) element).getChildren();
			}
			public Object getParent(Object element) {
				return ((UIElement) element).getParent();
			}
			public boolean hasChildren(Object element) {
				return ((UIElement) element).hasChildren();
			}
		});
		fTreeViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((UIElement) element).getName();
			}
			public Image getImage(Object element) {
				return ((UIElement) element).getImage();
			}
		});
		fTreeViewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return matchesTree((UIElement) element);
			}
		});

		fFilterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filterChanged(fFilterText.getText());
			}
		});
		fFilterText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
					openSelection();
				else if (e.keyCode == SWT.ARROW_DOWN)
					fTreeViewer.getTree().setFocus();
				else if (e.character == SWT.ESC)
					dispose();
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.ESC)
					dispose();
			}
		});
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				openSelection();
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Tree t = fTreeViewer.getTree();
				if (t.isDisposed() || e.button != 1 || t.getSelectionCount() != 1)
					return;
				TreeItem item = t.getItem(new Point(e.x, e.y));
				if (item != null && item == t.getSelection()[0])
					openSelection();
			}
		});
		return composite;
	}

	/*
	 * @see PopupDialog#getFocusControl()
	 */
	protected Control getFocusControl() {
		return fFilterText;
	}

	/**
	 * Filters the tree by the typed prefix, expands it and selects the first match.
	 */
	private void filterChanged(String pattern) {
		fPattern = pattern;
		Tree tree = fTreeViewer.getTree();
		tree.setRedraw(false);
		try {
			fTreeViewer.refresh(false);
			fTreeViewer.expandAll();
			TreeItem item = findFirstMatch(tree.getItems());
			if (item != null)
				fTreeViewer.setSelection(new StructuredSelection(item.getData()), true);
		} finally {
			tree.setRedraw(true);
		}
	}

	private TreeItem findFirstMatch(TreeItem[] items) {
		for (int i = 0; i < items.length; i++) {
			if (matches((UIElement) items[i].getData()))
				return items[i];
			TreeItem found = findFirstMatch(items[i].getItems());
			if (found != null)
				return found;
		}
		return null;
	}

	private boolean matches(UIElement element) {
		if (fPattern.length() == 0)
			return true;
		String name = element.getName();
		return name != null && name.regionMatches(true, 0, fPattern, 0, fPattern.length());
	}

	private boolean matchesTree(UIElement element) {
		if (matches(element))
			return true;
		UIElement[] children = element.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (matchesTree(children[i]))
				return true;
		}
		return false;
	}

	/**
	 * Opens the selected element, then closes the popup.
	 */
	private void openSelection() {
		Object selected = ((IStructuredSelection) fTreeViewer.getSelection()).getFirstElement();
		if (selected == null)
			return;
		try {
			open(selected);
		} finally {
			dispose();
		}
	}

	private static IEditorPart findActiveEditor() {
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	private boolean isAlive() {
		return getShell() != null && !getShell().isDisposed();
	}

	/*
	 * @see IInformationControlExtension#hasContents()
	 */
	public boolean hasContents() {
		return fTreeViewer != null && !fTreeViewer.getTree().isDisposed()
				&& fTreeViewer.getTree().getItemCount() > 0;
	}

	/*
	 * @see IInformationControl#setInformation(String)
	 */
	public void setInformation(String information) {
		// the input comes through setInput
	}

	/*
	 * @see IInformationControl#setSizeConstraints(int, int)
	 */
	public void setSizeConstraints(int maxWidth, int maxHeight) {
		// the popup is resizable; no limit
	}

	/*
	 * @see IInformationControl#computeSizeHint()
	 */
	public Point computeSizeHint() {
		// already the persisted size when the settings have one
		return getShell().getSize();
	}

	/*
	 * @see IInformationControl#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		if (!isAlive())
			return;
		if (visible) {
			open();
			fFilterText.setFocus();
		} else {
			getShell().setVisible(false);
		}
	}

	/*
	 * @see IInformationControl#setSize(int, int)
	 */
	public void setSize(int width, int height) {
		getShell().setSize(width, height);
	}

	/*
	 * @see IInformationControl#setLocation(Point)
	 */
	public void setLocation(Point location) {
		getShell().setLocation(location);
	}

	/*
	 * @see IInformationControl#dispose()
	 */
	public void dispose() {
		close();
	}

	public void addDisposeListener(DisposeListener listener) {
		getShell().addDisposeListener(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		if (isAlive())
			getShell().removeDisposeListener(listener);
	}

	public void setForegroundColor(Color foreground) {
		applyForegroundColor(foreground, getContents());
	}

	public void setBackgroundColor(Color background) {
		applyBackgroundColor(background, getContents());
	}

	/*
	 * @see IInformationControl#isFocusControl()
	 */
	public boolean isFocusControl() {
		if (!isAlive())
			return false;
		Control focus = getShell().getDisplay().getFocusControl();
		return getShell().getDisplay().getActiveShell() == getShell()
				|| (focus != null && focus.getShell() == getShell());
	}

	/*
	 * @see IInformationControl#setFocus()
	 */
	public void setFocus() {
		if (!isAlive())
			return;
		getShell().forceFocus();
		fFilterText.setFocus();
	}

	public void addFocusListener(FocusListener listener) {
		getShell().addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		if (isAlive())
			getShell().removeFocusListener(listener);
	}
}
