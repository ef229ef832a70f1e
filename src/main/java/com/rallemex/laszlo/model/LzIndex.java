/*
 * Indexes LZX library files by the class names each declares, under a workspace project or a
 * file-system directory. It keeps the index current from workspace resource deltas. prepare fills
 * the files map lazily by walking the tree, mapping each path to one class name as a String or to
 * several as a String[]. Every source route ends in parse(XMLDocument, String), fed by an open
 * model from the unit manager or by a fresh parse of the file. getClasses inverts the map into
 * class name to path or paths, while reset and visit replace single entries.
 */
package com.rallemex.laszlo.model;

import com.rallemex.buffer.BufferManager;
import com.rallemex.buffer.CharBuffer;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.util.Debug;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.IDOMModel;
import com.rallemex.xml.XMLDocument;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModelParser;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.GrammarManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LzIndex implements IResourceDeltaVisitor {
	
	private static final String LZX = "lzx";
	
	/**
	 * Shared by all instances and fetched on the first construction.
	 */
	private static LzUnitManager manager;
	
	/**
	 * A workspace member path when inWorkspace is true, otherwise a file-system directory.
	 */
	private String path;
	/**
	 * Null until prepare; keys are portable workspace paths or '/'-joined paths relative to the
	 * directory.
	 */
	private Map files;
	private boolean inWorkspace;
	
	public LzIndex(String path, boolean inWorkspace) {
		if (manager == null) {
			manager = LzUnitManager.getDefault();
		}
		this.path = path;
		this.inWorkspace = inWorkspace;
	}
	
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Deltas are ignored and children skipped until prepare has run, and only workspace
		// indexes react.
		if (files != null && inWorkspace) {
			IResource resource = delta.getResource();
			switch (delta.getKind()) {
			
				case IResourceDelta.ADDED :
					if (resource.getType() == IResource.FILE) {
						// Files for which the manager reports a working copy are not parsed from
						// the delta.
						if (!manager.isWorkingCopy(resource.getFullPath())) {
							parse(resource);
						}
						return false; // no children!
					}
					return true;
					
				case IResourceDelta.REMOVED :
					if (resource.getType() == IResource.FILE) {
						files.remove(resource.getFullPath().toPortableString());
						return false; // no children!
					}					
					return true;
					
				case IResourceDelta.CHANGED :
					// The flags must equal CONTENT exactly; a file delta carrying other flags
					// returns true and changes nothing.
					if (resource.getType() == IResource.FILE && delta.getFlags() == IResourceDelta.CONTENT) {
						if (!manager.isWorkingCopy(resource.getFullPath())) {
							// The old entry goes first, as a file that declares no class adds none.
							files.remove(resource.getFullPath().toPortableString());
							parse(resource);
						}
						return false; // no children!
					}
					return true;
			}
		}
		return false; // no children!
	}
	
	/**
	 * Runs once: files is assigned before listing, so a path naming no project or directory leaves
	 * an empty index that later calls keep.
	 */
	public void prepare() {
		if (files == null) {
			files = new HashMap();
			if (inWorkspace) {
				IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
				if (resource != null && resource.getType() == IResource.PROJECT) {
					list((IContainer)resource);
				}
			} else {
				File file = new File(path);
				if (file.exists() && file.isDirectory()) {
					list(file, StringUtils.EMPTY_STRING);
				}
			}
		}
	}
	
	/**
	 * Inverts files into class name to path, or to a String[] of paths when several files declare
	 * the name; e.g. a.lzx with A and b.lzx with A and B map A to both paths and B to b.lzx. With
	 * no entries the immutable shared empty map is returned.
	 */
	public Map getClasses() {
		prepare();
		Map result = Collections.EMPTY_MAP;
		if (files.size() > 0) {
			result = new HashMap(files.size()*2);
			Iterator i = files.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				Object value = entry.getValue();
				String key = (String)entry.getKey();
				if (value instanceof String) {
					addClasses(result, value, key);
				} else {
					String[] array = (String[])value;
					for (int j = 0; j < array.length; j++) {
						addClasses(result, array[j], key);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The first path is stored as a String, and each later one by copying into an array one
	 * longer, in the order entries are visited.
	 */
	private void addClasses(Map map, Object obj, String key) {
		Object value = map.get(obj);
		if (value == null) {
			value = key;
		} else if (value instanceof String) {
			String[] array = new String[2];
			array[0] = (String)value;
			array[1] = key;
			value = array;
		} else {
			String[] src = (String[])value;
			int size = src.length;
			String[] array = new String[size+1];
			System.arraycopy(src, 0, array, 0, size);
			array[size] = key;
			value = array;
		}
		map.put(obj, value);
	}
	
	/**
	 * files must already exist, so prepare has to run first; the old entry is dropped first so a
	 * model that now declares no class leaves none.
	 */
	public void reset(IDOMModel model) {
		IPath path = model.getPath();
		if (path != null) {
			String key = path.toPortableString();
			files.remove(key);
			parse(model.getXMLDocument(), key);
		}
	}
	
	/**
	 * Recurses through directories joining names with '/'; the root prefix is empty, so
	 * widgets/button.lzx gets no leading slash.
	 */
	protected void list(File file, String prefix) {
		String[] files = file.list();
		if (files != null) {
			if (prefix.length() > 0) {
				prefix = new StringBuffer().append(prefix).append("/").toString();
			}
			for (int i = 0; i < files.length; i++) {
				String name = files[i];
				File child = new File(file, name);
				if (child.isDirectory()) {
					list(child, new StringBuffer().append(prefix).append(name).toString());
				} else {
					int dot = name.lastIndexOf('.');
					// dot > 0 skips names such as .lzx that are only an extension; the extension
					// match ignores case.
					if (dot > 0 && LZX.equalsIgnoreCase(name.substring(dot+1))) {
						String relPath = new StringBuffer().append(prefix).append(name).toString();
						IPath path = Path.fromOSString(child.getAbsolutePath());
						// An open model from the manager takes priority over the file on disk.
						IDOMModel model = manager.getModel(path, false);
						if (model == null) {
							try {
								parse(new FileInputStream(child), name, relPath);
							} catch (CoreException e) {
								LaszloPlugin.log(e.getStatus());
							} catch (IOException e) {
								LaszloPlugin.log(e);
							}
						} else {
							parse(model.getXMLDocument(), relPath);
						}
					}
				}
			}
		}
	}
	
	/**
	 * A failure to list members is logged and the folder is skipped; resources other than files
	 * and folders are ignored.
	 */
	protected void list(IContainer container) {
		
		IResource[] members = null;
		try {
			members = container.members();
		} catch (CoreException e) {
			LaszloPlugin.log(e.getStatus());
		}
		
		if (members != null) {
			for (int i = 0; i < members.length; i++) {
				IResource resource = members[i];
				switch (resource.getType()) {
					case IResource.FILE :
						parse(resource);
						break;
					case IResource.FOLDER :
						list((IContainer)resource);
				}
			}
		}
	}
	
	protected void parse(IResource resource) {
		
		// A resource without an extension gives null, which fails the case-insensitive check.
		if (!LZX.equalsIgnoreCase(resource.getFileExtension())) {
			return;
		}
			
		IPath path = resource.getFullPath();
		String key = path.toPortableString();
		IDOMModel model = manager.getModel(path, false);
		if (model == null) {
			try {
				parse(((IFile)resource).getContents(), resource.getName(), key);
			} catch (CoreException e) {
				LaszloPlugin.log(e.getStatus());
			} catch (IOException e) {
				LaszloPlugin.log(e);
			}
		} else {
			parse(model.getXMLDocument(), key);
		}
	}
	
	/**
	 * The stream is closed on every path, a close failure is only logged as a warning, and empty
	 * contents add nothing.
	 */
	protected void parse(InputStream stream, String resource, String path) throws CoreException, IOException {
		
		try {
			char[] contents = BufferManager.getContents(stream, resource);
			if (contents == null || contents.length == 0) {
				return;
			}
			CharBuffer buffer = new CharBuffer(null, contents);
			// parse
			XMLModelParser parser = new XMLModelParser(GrammarManager.getSymbolTable());
			parser.parse(buffer);
			parse(parser.getDocument(), path);
			
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Debug.warn(e);
				}
			}
		}
		
	}
	
	/**
	 * Counts only a library root element and its direct class children with a non-empty name; one
	 * name is stored as a String, several as an array, none adds nothing.
	 */
	protected void parse(XMLDocument document, String path) {
		if (document == null) {
			return;
		}
		
		XMLElement documentElement = document.getDocumentElement();
		if (documentElement == null || documentElement.getChildrenCount() <= 0) {
			return;
		}
		
		String name = documentElement.getLocalName();
		if (!"library".equals(name)) {
			return;
		}
		
		int count = documentElement.getChildrenCount();
		if (count > 0) {
			List classes = new ArrayList(2);
			XMLNode[] nodes = documentElement.getChildren();
			for (int i = 0; i < count; i++) {
				XMLNode node = nodes[i];
				if (node.getNodeType() == 1 && "class".equals(node.getLocalName())) {
					name = StringUtils.makeNullIfEmpty(XMLUtils.getAttrValue((XMLElement)node, "name"));
					if (name != null) {
						classes.add(name);
					}
				}
			}
			
			if (classes.size() == 1) {
				files.put(path, classes.get(0));
			} else if (classes.size() > 1) {
				String[] array = new String[classes.size()];
				classes.toArray(array);
				files.put(path, array);
			}
		}
		
	}
	
	
}
