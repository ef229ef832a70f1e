package com.rallemex.laszlo.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The tests that {@link TestApplication} runs in the workbench
 * (<code>./eclipse.sh test</code>). Add each new test class to the list.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	// The order matters: LaszloPluginTest stops and restarts the bundle, so it stays last.
	EditorTest.class,
	CompletionTest.class,
	ScriptCompletionTest.class,
	DocumentationTest.class,
	NavigationTest.class,
	PreferenceTest.class,
	LaszloPluginTest.class
})
public class AllTests {
}
