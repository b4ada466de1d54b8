package com.adobe.flashbuilder.project.multiplatform.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the multi-platform project UI.
 */
public class MultiPlatformProjectUI extends AbstractUIPlugin {

    private static MultiPlatformProjectUI plugin;

    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static MultiPlatformProjectUI getDefault() {
        return plugin;
    }

    public static void log(String message, CoreException e) {
        plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message, e));
    }
}
