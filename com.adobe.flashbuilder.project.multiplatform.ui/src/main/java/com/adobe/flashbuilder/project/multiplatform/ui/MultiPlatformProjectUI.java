/*
 * Bundle activator that keeps its running instance in a static field and finds a platform's
 * packaging UI among contributions to its buildPackagingUI extension point. The static helpers
 * read that field, so they work only between start and stop. Errors are reported as ERROR statuses
 * under this bundle's symbolic name.
 */
package com.adobe.flashbuilder.project.multiplatform.ui;

import com.adobe.flashbuilder.project.multiplatform.ui.properties.IMultiPlatformProjectBuildPackagingUI;
import com.adobe.flashbuilder.project.multiplatform.ui.properties.MultiPlatformProjectBuildPackagingUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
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

    /**
     * @return the packaging UI the platform contributes to the point buildPackagingUI (element ui
     *         with platformID and class), for the project's build target; null when it has none.
     */
    public static IMultiPlatformProjectBuildPackagingUI getMultiPlatformProjectBuildPackagingUI(IMultiPlatformActionScriptProject project,
        String platformId, String buildTargetName) {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(plugin.getBundle().getSymbolicName() + ".buildPackagingUI")) { //$NON-NLS-1$
            // getAttribute is called on every element, so each ui element must declare platformID.
            // The first matching element whose class loads is returned.
            if (element.getAttribute("platformID").equals(platformId)) { //$NON-NLS-1$
                try {
                    // The class must extend MultiPlatformProjectBuildPackagingUI, not just
                    // implement the interface, because it is cast before the project, platform id
                    // and build target name are set on it.
                    MultiPlatformProjectBuildPackagingUI ui = (MultiPlatformProjectBuildPackagingUI)element.createExecutableExtension("class"); //$NON-NLS-1$
                    ui.setProject(project);
                    ui.setPlatformId(platformId);
                    ui.setBuildTargetName(buildTargetName);
                    return ui;
                } catch (CoreException e) {
                    // A class that fails to load is logged, and the loop goes on to later
                    // contributions for the same platform.
                    log(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * @param cause the exception that caused it, or null
     */
    public static CoreException createCoreException(String message, Throwable cause) {
        return new CoreException(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message, cause));
    }

    public static void log(String message, CoreException e) {
        plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message, e));
    }
}
