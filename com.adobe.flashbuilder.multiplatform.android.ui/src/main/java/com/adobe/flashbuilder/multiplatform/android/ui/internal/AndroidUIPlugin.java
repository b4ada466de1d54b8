/*
 * Bundle activator that keeps the running instance in a static field from start until stop, so
 * getDefault returns null outside that span. getShell returns the active workbench window's shell,
 * or null when no window is active.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.internal;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Android platform UI.
 */
public class AndroidUIPlugin extends AbstractUIPlugin {

	private static AndroidUIPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault stops handing out the instance while the bundle
		// shuts down.
		plugin = null;
		super.stop(context);
	}

	public static AndroidUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the shell of the active workbench window, or null.
	 */
	public static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}
}
