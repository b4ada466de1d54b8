/*
 * Plugin activator that holds a static reference to the running instance between start and stop,
 * caches one project model per workspace project, and notifies registered listeners of project
 * description changes. getProject picks the model class from the project's natures. createProject
 * creates and opens the workspace project, sets its natures and folders, then drops any cached
 * model so that a new one matching the natures writes the settings. resolvePath expands ${name}
 * library path entries through path variable extensions.
 */
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.IActionScriptProjectListener;
import com.adobe.flexbuilder.project.IPathVariable;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformActionScriptProject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Activator of the project core.
 */
public class FlexProjectCore extends Plugin {

    public static final String PLUGIN_ID = "com.adobe.flexbuilder.project"; //$NON-NLS-1$

    /**
     * Extension point whose elements carry a name attribute and a class implementing
     * IPathVariable; resolvePath reads them.
     */
    private static final String PATH_VARIABLES_POINT = PLUGIN_ID + ".pathVariables"; //$NON-NLS-1$

    public static final String ACTIONSCRIPT_NATURE = PLUGIN_ID + ".actionscriptnature"; //$NON-NLS-1$

    public static final String FLEX_NATURE = PLUGIN_ID + ".flexnature"; //$NON-NLS-1$

    /**
     * Not built from PLUGIN_ID, unlike the other nature ids.
     */
    public static final String MULTIPLATFORM_NATURE = "com.adobe.flexide.project.multiplatform.multiplatformnature"; //$NON-NLS-1$

    /**
     * System property naming the folder of the SDK new projects use by default.
     */
    public static final String DEFAULT_SDK_PROPERTY = PLUGIN_ID + ".defaultSDK"; //$NON-NLS-1$

    /**
     * Null before start and after stop, so getDefault and log depend on the plugin being started.
     */
    private static FlexProjectCore plugin;

    /**
     * Cached models stay after a project closes. createProject is the only place that removes one.
     */
    private final Map<IProject, ActionScriptProject> projects = new ConcurrentHashMap<IProject, ActionScriptProject>();

    /**
     * Copy-on-write, so listeners can be added or removed while fireProjectDescriptionChanged is
     * iterating.
     */
    private final List<IActionScriptProjectListener> listeners = new CopyOnWriteArrayList<IActionScriptProjectListener>();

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
     * @return the SDK the system property DEFAULT_SDK_PROPERTY names, or null.
     */
    public IFlexSDK getDefaultSDK() {
        String folder = System.getProperty(DEFAULT_SDK_PROPERTY);
        // Only the property is checked; the folder is not tested for existence.
        return folder == null ? null : new FlexSDK(new java.io.File(folder));
    }

    public static void log(Throwable e) {
        // A null exception message is logged as the text "null".
        plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
    }

    public void addProjectListener(IActionScriptProjectListener listener) {
        listeners.add(listener);
    }

    public void removeProjectListener(IActionScriptProjectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order, each with the project and its previous settings.
     */
    void fireProjectDescriptionChanged(IActionScriptProject project, IActionScriptProjectSettings old) {
        for (IActionScriptProjectListener listener : listeners) {
            listener.projectDescriptionChanged(project, old);
        }
    }

    /**
     * @return the model of an open project with the ActionScript nature, else null.
     */
    public IActionScriptProject getProject(IProject project) {
        try {
            // Closed and non-ActionScript projects give null, even when a model for them is
            // already cached.
            if (!project.isOpen() || !project.hasNature(ACTIONSCRIPT_NATURE)) {
                return null;
            }
            // The natures are read before computeIfAbsent because hasNature throws the checked
            // CoreException, which the lambda cannot throw.
            boolean multiPlatform = project.hasNature(MULTIPLATFORM_NATURE);
            boolean flex = project.hasNature(FLEX_NATURE);
            // The multi-platform nature wins over the Flex nature. The model is created only once,
            // so a later change of natures does not change the cached model's class.
            return projects.computeIfAbsent(project, p -> multiPlatform ? new MultiPlatformActionScriptProject(p)
                : flex ? new FlexProject(p) : new ActionScriptProject(p));
        } catch (CoreException e) {
            log(e);
            return null;
        }
    }

    /**
     * Creates and opens the workspace project the settings describe, with the given natures, and
     * writes its settings file and source and output folders.
     *
     * @param overwrite whether an existing project of that name is taken over instead of refused.
     */
    public ActionScriptProject createProject(ActionScriptProjectSettings settings, String[] natureIds, boolean overwrite,
        IProgressMonitor monitor) throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject project = workspace.getRoot().getProject(settings.getProjectName());
        // An existing project is refused unless overwrite is set.
        if (project.exists() && !overwrite) {
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, com.adobe.flexbuilder.project.ui.FlexProjectUI.formatString("FlexProjectCore.projectExists", new Object[] { project.getName() }))); //$NON-NLS-1$
        }
        // With overwrite, an existing project is reused as it is, along with its location.
        if (!project.exists()) {
            IProjectDescription description = workspace.newProjectDescription(project.getName());
            description.setLocation(settings.getProjectLocation());
            project.create(description, monitor);
        }
        project.open(monitor);
        IProjectDescription description = project.getDescription();
        // Replaces all of the project's natures with natureIds.
        description.setNatureIds(natureIds);
        project.setDescription(description, monitor);
        for (IPath folder : new IPath[] { settings.getMainSourceFolder(), settings.getOutputFolder() }) {
            // Creates each ancestor first, because a folder's parent must exist: for a/b/c it
            // creates a, then a/b, then a/b/c, skipping those that exist.
            for (int i = 1; i <= folder.segmentCount(); i++) {
                if (!project.getFolder(folder.uptoSegment(i)).exists()) {
                    project.getFolder(folder.uptoSegment(i)).create(true, true, monitor);
                }
            }
        }
        // Drops a model cached under the old natures so that getProject builds one for the natures
        // just set.
        projects.remove(project);
        // natureIds must include the ActionScript nature, because getProject returns null
        // otherwise.
        ActionScriptProject asProject = (ActionScriptProject)getProject(project);
        asProject.setProjectDescription(settings, monitor);
        return asProject;
    }

    /**
     * Expands a leading ${name} of a library path entry through the path variable registered
     * under that name; other entries are returned as paths unchanged.
     *
     * @return the resolved path, or null when the variable is unknown or cannot be resolved.
     */
    public IPath resolvePath(String entry, IActionScriptProjectSettings settings) throws CoreException {
        // An entry without a leading ${ becomes a path as written.
        if (!entry.startsWith("${")) { //$NON-NLS-1$
            return new Path(entry);
        }
        // For ${SDK}/frameworks/libs the name is SDK and /frameworks/libs is appended to the
        // resolved root. An entry starting with ${ must contain }, or substring throws.
        int end = entry.indexOf('}');
        String name = entry.substring(2, end);
        // The first element whose name attribute matches is used, and a new instance of its class
        // is created on every call.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PATH_VARIABLES_POINT)) {
            if (name.equals(element.getAttribute("name"))) { //$NON-NLS-1$
                IPath root = ((IPathVariable)element.createExecutableExtension("class")).resolvePath(settings); //$NON-NLS-1$
                return root == null ? null : root.append(entry.substring(end + 1));
            }
        }
        // An unregistered variable name gives null.
        return null;
    }
}
