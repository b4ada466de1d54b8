package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.IPathVariable;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the project core.
 */
public class FlexProjectCore extends Plugin {

    public static final String PLUGIN_ID = "com.adobe.flexbuilder.project"; //$NON-NLS-1$

    private static final String PATH_VARIABLES_POINT = PLUGIN_ID + ".pathVariables"; //$NON-NLS-1$

    private static FlexProjectCore plugin;

    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static FlexProjectCore getDefault() {
        return plugin;
    }

    /**
     * Expands a leading ${name} of a library path entry through the path variable registered
     * under that name; other entries are returned as paths unchanged.
     *
     * @return the resolved path, or null when the variable is unknown or cannot be resolved.
     */
    public IPath resolvePath(String entry, IActionScriptProjectSettings settings) throws CoreException {
        if (!entry.startsWith("${")) { //$NON-NLS-1$
            return new Path(entry);
        }
        int end = entry.indexOf('}');
        String name = entry.substring(2, end);
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PATH_VARIABLES_POINT)) {
            if (name.equals(element.getAttribute("name"))) { //$NON-NLS-1$
                IPath root = ((IPathVariable)element.createExecutableExtension("class")).resolvePath(settings); //$NON-NLS-1$
                return root == null ? null : root.append(entry.substring(end + 1));
            }
        }
        return null;
    }
}
