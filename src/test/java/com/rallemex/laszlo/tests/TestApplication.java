package com.rallemex.laszlo.tests;

import java.util.Iterator;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Application that starts the workbench, runs {@link AllTests} once it is up,
 * prints the failures and the counts, and closes the workbench again.
 * Its exit code is 0 when every test passed, 1 otherwise.
 */
public class TestApplication implements IApplication {

	private static final String PERSPECTIVE_ID = "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$

	/** Topic of the event that starts the tests; it follows the startup events. */
	private static final String RUN_TOPIC = "com/rallemex/laszlo/tests/run"; //$NON-NLS-1$

	/** The result of the test run, <code>null</code> until the tests ran. */
	private Result fResult;

	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			// Returns only once the workbench has closed. By then postStartup has run the tests,
			// unless startup failed.
			PlatformUI.createAndRunWorkbench(display, new TestWorkbenchAdvisor());
		} finally {
			display.dispose();
		}
		// fResult stays null when the workbench closed before the tests ran, and that counts as a
		// failure.
		if (fResult != null && fResult.wasSuccessful())
			return IApplication.EXIT_OK;
		// Any value other than EXIT_OK, which is 0, marks a failed run.
		return Integer.valueOf(1);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop() {
	}

	/**
	 * Runs the tests and prints their result.
	 */
	void runTests() {
		// Runs on the display thread, from the asyncExec below, so tests can open editors and
		// dialogs and read their widgets directly.
		fResult = JUnitCore.runClasses(new Class[] { AllTests.class });
		for (Iterator iter = fResult.getFailures().iterator(); iter.hasNext();) {
			Failure failure = (Failure) iter.next();
			System.out.println("FAILED: " + failure.getTestHeader()); //$NON-NLS-1$
			System.out.println(failure.getTrimmedTrace());
		}
		int failed = fResult.getFailureCount();
		// JUnit's run count excludes ignored tests, so those appear in neither number.
		System.out.println((fResult.getRunCount() - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		// Flushed so the counts are out before the workbench closes and the process exits.
		System.out.flush();
	}

	/**
	 * Opens the resource perspective and runs the tests after startup.
	 */
	private class TestWorkbenchAdvisor extends WorkbenchAdvisor {

		public void initialize(IWorkbenchConfigurer configurer) {
			super.initialize(configurer);
			IDE.registerAdapters();
		}

		public String getInitialWindowPerspectiveId() {
			return PERSPECTIVE_ID;
		}

		public IAdaptable getDefaultPageInput() {
			// The workspace root is the input of the first workbench page.
			return ResourcesPlugin.getWorkspace().getRoot();
		}

		/*
		 * Runs the tests once the events posted during startup are dispatched: their UI
		 * handlers would find the display disposed if the workbench closed before.
		 */
		public void postStartup() {
			final Display display = getWorkbenchConfigurer().getWorkbench().getDisplay();
			IEventBroker broker = (IEventBroker) PlatformUI.getWorkbench().getService(IEventBroker.class);
			broker.subscribe(RUN_TOPIC, new EventHandler() {
				public void handleEvent(Event event) {
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								runTests();
							} finally {
								// Closing in finally ends createAndRunWorkbench even when a test
								// run throws, so start() returns.
								PlatformUI.getWorkbench().close();
							}
						}
					});
				}
			});
			// post delivers asynchronously, so the handler runs after events already queued; send
			// would run the tests inside postStartup.
			broker.post(RUN_TOPIC, null);
		}
	}
}
