/*
 * Checks the plug-in's life cycle through its bundle: start makes the default instance available,
 * the style sheet equals config/doc.css, and the unit manager indexes a new project. After stop
 * the instance is gone and the manager stops following the workspace. The bundle is started again
 * at the end.
 */
package com.rallemex.laszlo.tests;

import com.rallemex.laszlo.internal.LaszloPlugin;
import com.rallemex.laszlo.model.LzUnitManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import static org.junit.Assert.*;

/**
 * Job 1: the plug-in's life cycle. It stops the bundle, so it runs last.
 */
public class LaszloPluginTest {

	@Test
	public void startsAndStops() throws Exception {
		Bundle bundle = Platform.getBundle(LaszloPlugin.PLUGIN_ID);
		bundle.start();
		LaszloPlugin plugin = LaszloPlugin.getDefault();
		assertNotNull(plugin);

		StringBuffer css = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(bundle.getEntry("config/doc.css").openStream()));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
			css.append(line).append('\n');
		reader.close();
		assertEquals(css.toString(), LaszloPlugin.getStyleSheet());

		IProject project = TestUtil.project("LifeCycle");
		TestUtil.file(project, "a.lzx", "<library><class name=\"alpha\"/></library>");
		LzUnitManager manager = LzUnitManager.getDefault();
		assertTrue(manager.findClasses(new Path("/LifeCycle")).containsKey("alpha"));

		bundle.stop();
		assertNull(LaszloPlugin.getDefault());
		// the unit manager no longer follows the workspace
		TestUtil.file(project, "b.lzx", "<library><class name=\"beta\"/></library>");
		// The manager instance fetched before the stop still answers from what it indexed then:
		// alpha, but not beta, which was written after the stop.
		Map classes = manager.findClasses(new Path("/LifeCycle"));
		assertTrue(classes.containsKey("alpha"));
		assertFalse(classes.containsKey("beta"));
		// The restart leaves the plug-in running once the test ends.
		bundle.start();
		assertNotNull(LaszloPlugin.getDefault());
	}
}
