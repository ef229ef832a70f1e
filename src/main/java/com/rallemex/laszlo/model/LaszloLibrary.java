package com.rallemex.laszlo.model;

import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.ObjectImpl;
import com.rallemex.laszlo.internal.LaszloPlugin;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The LFC library: the JavaScript core classes of config/core.js and the LFC classes of
 * config/lfc.xml, read once with LFCReader.
 */
public class LaszloLibrary {

	private static LaszloLibrary fgInstance;

	private JSObject fGlobal;
	private Map fTags;

	/**
	 * Synchronized so that concurrent first calls read the library only once.
	 */
	public static synchronized LaszloLibrary getInstance() {
		if (fgInstance == null) {
			fgInstance = new LaszloLibrary();
		}
		return fgInstance;
	}

	private LaszloLibrary() {
		LFCReader reader = new LFCReader();
		try {
			fGlobal = reader.load();
		} catch (IOException e) {
			LaszloPlugin.log(e);
		} catch (SAXException e) {
			LaszloPlugin.log(e);
		}
		// A failed read still leaves a global, an empty one, so getGlobal and getGlobalForEdit
		// never give null.
		if (fGlobal == null) {
			fGlobal = new ObjectImpl();
		}
		// The tags are taken from the reader even when loading failed.
		fTags = reader.getTags();
	}

	/**
	 * The global object of the library.
	 */
	public JSObject getGlobal() {
		return fGlobal;
	}

	/**
	 * A new scope for one editor's lookups: it finds everything of the global, and what is set on
	 * it stays out of the shared global.
	 */
	public JSObject getGlobalForEdit() {
		ObjectImpl scope = new ObjectImpl();
		scope.setPrototype(fGlobal);
		return scope;
	}

	/**
	 * The name of the LFC class of a tag, such as "LzView" for "view", or null.
	 */
	public String getLzClass(String tag) {
		return (String)fTags.get(tag);
	}
}
