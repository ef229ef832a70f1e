/*
 * Keeps one shared manager that loads and caches an XML model per path, records which paths are
 * open as editor working copies, and resolves include paths against the workspace or the Laszlo
 * components directory. It also builds one LzIndex of classes per project, plus one for the
 * components directory, and reads the auto-include file into tag-to-component maps. Three
 * listeners keep this state current. A change to the Laszlo directory preference drops derived
 * data, workspace deltas are passed to the affected project's index, and edits to a working copy
 * reset that project's index. becomeWorkingCopy must come before releaseWorkingCopy, which drops
 * the state so that the next getModel rebuilds from the buffer.
 */
package com.rallemex.laszlo.model;

import com.rallemex.buffer.BufferManager;
import com.rallemex.buffer.IBuffer;
import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.preferences.LzPreferenceNames;
import com.rallemex.util.Debug;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.DOMModel;
import com.rallemex.xml.IDOMModel;
import com.rallemex.xml.IModelChangedListener;
import com.rallemex.xml.ModelChangedEvent;
import com.rallemex.xml.XMLModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class LzUnitManager {
	/**
	 * prop状态标志:出错
	 */
	private final static int F_ERROR = 1;
	/**
	 * prop状态标志:已得到工作副本
	 */
	private final static int F_WORKING = 2;

	/**
	 * File name tried inside a folder when an include resolves to a directory.
	 */
	private static final String LZ_LIBRARY = "library.lzx";
	private static LzUnitManager manager;
	private static BufferManager gBufferManager = BufferManager.getDefault();
	/**
	 * Last value read for LASZLO_DIR; setLaszlo does nothing when the value is unchanged.
	 */
	private String fLaszloPath;
	/**
	 * Absolute components directory; null when the Laszlo directory is unset or lacks that
	 * subdirectory.
	 */
	private IPath componentsPath;
	/**
	 * 缓存的类信息 项目名 => LzIndex
	 */
	private Map indices = new HashMap();
	/**
	 * 当前有效的编译单元
	 */
	private Map states = new HashMap();
	/**
	 * 所有laszlo代码可以启动的包含类型 [String] => IPath
	 */
	private Map includes = new HashMap();
	/**
	 * 所有laszlo尖括号的自动包含类型 [String] component
	 */
	private Map autoIncludes = new HashMap();

	/** 工作空间修改事件 */
	private IResourceChangeListener fResourceListener = new ResourceListener();
	/**
	 * Registered only on working copies. An edit resets the index of the project named by the
	 * first path segment. Paths with one segment or fewer, such as a bare project path, are
	 * ignored.
	 */
	private IModelChangedListener fListener = new IModelChangedListener() {
		public void modelChanged(ModelChangedEvent event) {
			final Object src = event.getSource();
			if (src instanceof XMLModel) {
				XMLModel model = (XMLModel) src;
				final IPath path = model.getPath();
				if (path == null || path.segmentCount() <= 1) {
					return;
				}
				LzIndex index = (LzIndex) indices.get(path.segment(0));
				if (index != null) {
					index.reset(model);
				}
			}
		}
	};

	public static LzUnitManager getDefault() {
		if (manager == null) {
			manager = new LzUnitManager();
		}
		return manager;
	}

	/**
	 * Detaches the workspace listener and nulls the field, so a second call does nothing.
	 */
	public static void shutdown() {
		if (manager == null) {
			return;
		}
		IResourceChangeListener listener = manager.fResourceListener;
		if (listener != null) {
			manager.fResourceListener = null;
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			if (ws != null) {
				ws.removeResourceChangeListener(listener);
			}
		}
	}

	/**
	 * Preferences are read before the listeners are attached, so componentsPath is already set
	 * when the first event arrives.
	 */
	private LzUnitManager() {
		IPreferenceStore store = LaszloPlugin.getDefault().getPreferenceStore();
		setLaszlo(store);
		store.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				onPropertyChange(event);
			}
		});
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		if (ws != null) {
			ws.addResourceChangeListener(fResourceListener,
					IResourceChangeEvent.POST_CHANGE);
		}
	}

	public IDOMModel getModel(IPath path) {
		return getModel(path, true);
	}

	/**
	 * The model is built at most once per state, and only while status is 0, so working copies and
	 * failed paths are never rebuilt. With ensureSynced false, a missing buffer leaves status 0
	 * and a later call can try again.
	 */
	public IDOMModel getModel(IPath path, boolean ensureSynced) {
		State state = getState(path, ensureSynced);
		if (state != null) {
			if (state.model == null && state.status == 0) {
				IBuffer buffer = gBufferManager.getBuffer(path, ensureSynced);
				if (buffer == null) {
					if (ensureSynced) {
						state.status |= F_ERROR;
					}
				} else {
					state.model = new DOMModel(path, buffer);
				}
			}
			return state.model;
		}
		return null;
	}

	/**
	 * Each call returns a new unit, and units holding the same model compare equal.
	 */
	public LzUnit getUnit(IPath path) {
		final IDOMModel model = getModel(path);
		if (model != null) {
			return new LzUnit(model);
		}
		return null;
	}

	public Map getIncludes() {
		return includes;
	}

	public IPath getComponentsPath() {
		return componentsPath;
	}

	public Map getAutoInclude() {
		return autoIncludes;
	}

	public String getAutoInclude(final String tagName) {
		return (String) autoIncludes.get(tagName);
	}

	/**
	 * 文件是否处于修改状态
	 */
	public boolean isWorkingCopy(IPath path) {
		// Passes false, so a query about an unknown path creates no state.
		State state = getState(path, false);
		return state == null ? false : state.status == F_WORKING;
	}

	/**
	 * 告诉管理器这个model正在被修改
	 */
	public void becomeWorkingCopy(XMLModel model) {
		if (model == null) {
			return;
		}
		IPath path = model.getPath();
		if (path == null) {
			return;
		}
		// Creates the state if needed and replaces any cached model and error flag with the
		// editor's model.
		State prop = getState(path, true);
		if (prop != null) {
			prop.model = model;
			prop.status = F_WORKING;
			model.addModelChangedListener(fListener);
		}
	}

	/**
	 * 告诉管理器model不再被修改.
	 */
	public void releaseWorkingCopy(XMLModel model) {
		if (model == null) {
			return;
		}
		IPath path = model.getPath();
		if (path == null) {
			return;
		}
		State prop = getState(path, false);
		if (prop != null) {
			prop.status = 0;
			// Removing the state makes the next getModel rebuild the model from the buffer. It is
			// removed by value, as it may stand under the path the buffer manager resolved.
			states.values().remove(prop);
			if (fListener != null) {
				model.removeModelChangedListener(fListener);
			}
		}
	}

	/**
	 * 查找path下所有的类
	 * 
	 * @param path
	 *            /ProjectName/path => Project; null => laszlo组件目录
	 * @return 类型名称=>LzClass
	 */
	public Map findClasses(IPath path) {
		LzIndex index = find(path);
		if (index != null) {
			return index.getClasses();
		}
		return Collections.EMPTY_MAP;
	}

	/**
	 * 查找当前IPath下的所有CLASS
	 */
	protected LzIndex find(IPath path) {
		// A null path selects the components index, which exists only while componentsPath is
		// known. A device-less path selects its project's index, so "/proj/src/a.lzx" uses key
		// "proj". Paths with a device get no index. A new index is stored before prepare runs.
		LzIndex index = null;
		if (path == null) {
			if (componentsPath != null) {
				String key = StringUtils.EMPTY_STRING;
				index = (LzIndex) indices.get(key);
				if (index == null) {
					index = new LzIndex(componentsPath.toOSString(), false);
					indices.put(key, index);
					index.prepare();
				}
			}
		} else if (path.getDevice() == null && path.segmentCount() > 0) {
			String key = path.segment(0);
			index = (LzIndex) indices.get(key);
			if (index == null) {
				index = new LzIndex(key, true);
				indices.put(key, index);
				index.prepare();
			}
		}
		return index;
	}

	/**
	 * Tries the exact path, then the buffer manager's resolved path when it is a different object.
	 * A missing state is created under the resolved path only when useBuffer is true.
	 */
	protected State getState(IPath path, boolean useBuffer) {
		State prop = (State) states.get(path);
		if (prop == null) {
			IPath tmp = gBufferManager.resolve(path);
			if (tmp != path) {
				path = tmp;
				prop = (State) states.get(path);
			}
			if (prop == null && useBuffer) {
				prop = new State();
				states.put(path, prop);
			}
		}
		return prop;
	}

	/**
	 * 解析include相对于path或laszlo组件目录的路径
	 */
	public IPath resolve(IPath path, IPath include) {
		// Absolute includes are returned unchanged. For a relative include, a last segment
		// containing a dot is treated as the file name and removed, so "/proj/app/main.lzx" with
		// "lib/x.lzx" tries "/proj/app/lib/x.lzx". If that is a folder,
		// "/proj/app/lib/x.lzx/library.lzx" is tried next. The components directory is tried after
		// that.
		if (!include.isAbsolute()) {
			if (path != null) {
				if (path.segmentCount() > 1
						&& path.lastSegment().indexOf('.') != -1) {
					path = path.removeLastSegments(1);
				}
				if (componentsPath == null || !path.equals(componentsPath)) {
					IPath fullPath = path.append(include);
					int type = exists(fullPath);
					if (type == IResource.FILE) {
						return fullPath;
					} else if (type == IResource.FOLDER) {
						fullPath = fullPath.append(LZ_LIBRARY);
						type = exists(fullPath);
						if (type == IResource.FILE) {
							return fullPath;
						}
					}
				}
			}
			if (componentsPath != null) {
				IPath full = componentsPath.append(include);
				File file = full.toFile();
				if (file.exists()) {
					if (file.isFile()) {
						return full;
					}
					if (file.isDirectory()) {
						file = new File(file, LZ_LIBRARY);
						if (file.exists() && file.isFile()) {
							return full.append(LZ_LIBRARY);
						}
					}
				}
				// When nothing exists, the components-based path is still returned rather than
				// null. Without componentsPath the relative include itself is returned.
				include = full;
			}
		}
		return include;
	}

	/**
	 * 判断这个路径是否真实存在
	 */
	protected int exists(IPath path) {
		// A device-less path is looked up in the workspace, first as a member and then as a file
		// location. Otherwise the path is checked on the file system. Returns IResource.FILE,
		// IResource.FOLDER or 0 when nothing exists.
		if (path.getDevice() == null) {
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			IResource file = null;
			IWorkspaceRoot wsRoot = ws.getRoot();
			if (wsRoot.exists(path)) {
				file = wsRoot.findMember(path);
			} else {
				file = wsRoot.getFileForLocation(path);
			}
			if (file != null && file.exists()) {
				return file.getType();
			}
		}
		File file = path.toFile();
		if (file.exists()) {
			return file.isFile() ? IResource.FILE : IResource.FOLDER;
		}
		return 0;
	}

	/**
	 * Only LASZLO_DIR matters here. The maps derived from the old directory are emptied and only
	 * states with the working bit are kept, so other models reload against the new directory.
	 */
	protected void onPropertyChange(PropertyChangeEvent event) {
		if (LzPreferenceNames.LASZLO_DIR.equals(event.getProperty())) {
			if (includes.size() > 0) {
				includes.clear();
			}
			if (autoIncludes.size() > 0) {
				autoIncludes.clear();
			}
			if (states.size() > 0) {
				// 只保留工作副本.
				final Map prop = new HashMap(states.size());
				final Iterator iter = states.entrySet().iterator();
				while (iter.hasNext()) {
					final Map.Entry entry = (Map.Entry) iter.next();
					final State p = (State) entry.getValue();
					if ((p.status & F_WORKING) != 0) {
						prop.put(entry.getKey(), p);
					}
				}
				states.clear();
				states = prop;
			}
			setLaszlo(LaszloPlugin.getDefault().getPreferenceStore());
		}
	}

	/**
	 * Removing the "" index makes find rebuild the components index from the new path. The
	 * auto-include file is parsed only when the components directory, the misc directory and the
	 * file itself all exist.
	 */
	protected void setLaszlo(IPreferenceStore store) {
		final String laszloDir = StringUtils.makeNullIfEmpty(store
				.getString(LzPreferenceNames.LASZLO_DIR));
		final String LPS_COMPONENTS_DIR = LzPreferenceNames.PATH_COMPONENTS.replace('/',
				File.separatorChar);
		if (!StringUtils.equals(fLaszloPath, laszloDir)) {
			fLaszloPath = laszloDir;
			componentsPath = null;
			indices.remove(StringUtils.EMPTY_STRING);
			if (fLaszloPath != null) {
				File laszlo = new File(fLaszloPath);
				if (laszlo.exists() && laszlo.isDirectory()) {
					File components = new File(laszlo, LPS_COMPONENTS_DIR);
					if (components.exists() && components.isDirectory()) {
						componentsPath = Path.fromOSString(components
								.getAbsolutePath());
						final String LASZLO_AUTOINCLUDES = LzPreferenceNames.PATH_MISC
								.replace('/', File.separatorChar);
						components = new File(laszlo, LASZLO_AUTOINCLUDES);
						if (components.exists() && components.isDirectory()) {
							components = new File(components, LzPreferenceNames.LZ_AUTO_INCLUDED);
							if (components.exists() && components.isFile()) {
								parse(components);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 解析配制文件
	 * 
	 * @param file
	 */
	protected void parse(File file) {
		// Reads lines of the form "key: value", skipping blank lines and lines starting with '#'.
		// The colon must follow at least one character, so ":x" is ignored. For example, "button:
		// base/button.lzx" maps button to "base/button.lzx" in autoIncludes and to
		// componentsPath/base/button.lzx in includes. A repeated key overwrites the earlier one.
		// setLaszlo sets componentsPath before calling this.
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String ln;
			while ((ln = reader.readLine()) != null) {
				ln = ln.trim();
				if (ln.length() == 0 || ln.charAt(0) == '#') {
					continue;
				}
				int e = ln.indexOf(':');
				if (e > 0) {
					String key = ln.substring(0, e).trim();
					String value = ln.substring(e + 1).trim();
					autoIncludes.put(key, value);
					includes.put(key, componentsPath.append(value));
				}
			}
		} catch (IOException e) {
			Debug.error(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					Debug.warn(e1);
				}
			}
		}
	}

	/**
	 * 控制file缓存的,文件发生变化后,同步缓存
	 */
	private class ResourceListener implements IResourceChangeListener,
			IResourceDeltaVisitor {
		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta delta = event.getDelta();
			if (delta == null) {
				return;
			}
			try {
				delta.accept(this);
			} catch (CoreException e) {
				LaszloPlugin.log(e.getStatus());
			}
		}

		/**
		 * The root returns true so the visit descends. Files and folders use their project's
		 * index. When a project is removed, or reported as changed with OPEN as its only flag and
		 * is no longer accessible, its index is dropped and its children are skipped. Other deltas
		 * go to the index, or keep descending when the project has none.
		 */
		public boolean visit(IResourceDelta delta) throws CoreException {
			if (delta == null || indices == null) {
				return false;
			}
			IResource res = delta.getResource();
			if (res == null) {
				return false;
			}
			LzIndex index = null;
			switch (res.getType()) {
			case IResource.ROOT:
				return true;
			case IResource.FILE:
			case IResource.FOLDER:
				index = (LzIndex) indices.get(res.getFullPath().segment(0));
				break;
			case IResource.PROJECT:
				switch (delta.getKind()) {
				case IResourceDelta.REMOVED:
					indices.remove(res.getName());
					return false;
				case IResourceDelta.CHANGED:
					int flags = delta.getFlags();
					if (flags == IResourceDelta.OPEN
							&& (flags & IResourceDelta.OPEN) != 0) {
						if (!res.isAccessible()) {
							indices.remove(res.getName());
						}
						return false;
					}
					break;
				}
				index = (LzIndex) indices.get(res.getName());
				break;
			}
			return index != null ? index.visit(delta) : true;
		}
	}

	/**
	 * status is 0, F_ERROR or F_WORKING; model stays null until getModel builds it or
	 * becomeWorkingCopy sets it.
	 */
	private static class State {
		private int status;
		private IDOMModel model;
	}
}
