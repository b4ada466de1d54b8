/*
 * Launches an ActionScript project's application from a selection or from an editor. Both public
 * entry points adapt their input to a workspace resource. The private launch then looks up the
 * project model and picks the file to run. It hands the project, the file and the mode to the
 * subclass's launch. findLaunchConfiguration gives subclasses a saved configuration of their own
 * type for that project and file: it reuses a matching one or creates one filled with the
 * subclass's defaults.
 */
package com.adobe.flexbuilder.launching.ui;

import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.FlexLaunchConfiguration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

/**
 * Run As / Debug As on an application file (or a project: its main application) of an
 * ActionScript project.
 */
public abstract class AbstractUIFlexLaunchShortcut implements ILaunchShortcut {

    public void launch(ISelection selection, String mode) {
        if (selection instanceof IStructuredSelection) {
            // Only the first element of a structured selection is used, and any other kind of
            // selection does nothing; an element that cannot be adapted to a resource becomes
            // null, which the private launch ignores.
            launch(Adapters.adapt(((IStructuredSelection)selection).getFirstElement(), IResource.class), mode);
        }
    }

    public void launch(IEditorPart editor, String mode) {
        launch(Adapters.adapt(editor.getEditorInput(), IResource.class), mode);
    }

    private void launch(IResource resource, String mode) {
        // Nothing is launched when there is no resource or when its project has no ActionScript
        // project model.
        IActionScriptProject project = resource == null ? null : FlexProjectManager.getActionScriptOrFlexProject(resource.getProject());
        if (project == null) {
            return;
        }
        // A selected file is passed on as the application whatever its kind; any other resource,
        // such as the project or a folder, falls back to the project's main application file,
        // which needs the model to be an ActionScriptProject.
        launch(project, resource instanceof IFile ? (IFile)resource : ((ActionScriptProject)project).getMainApplicationFile(), mode);
    }

    /**
     * @return the configuration of this type for the application, made with the defaults when
     *         there is none; null when it cannot be made.
     */
    protected ILaunchConfiguration findLaunchConfiguration(IActionScriptProject project, IFile application, String mode) {
        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        // The configuration type comes from the subclass's id, so each subclass searches and
        // creates only its own configurations.
        ILaunchConfigurationType type = manager.getLaunchConfigurationType(getLaunchConfigType());
        try {
            for (ILaunchConfiguration configuration : manager.getLaunchConfigurations(type)) {
                // A configuration matches only when both the project name and the application's
                // project-relative path equal its stored attributes; the first match is returned
                // and any later duplicates are never seen.
                if (project.getProject().getName().equals(configuration.getAttribute(FlexLaunchConfiguration.ATTR_PROJECT, "")) //$NON-NLS-1$
                    && application.getProjectRelativePath().toString().equals(configuration.getAttribute(FlexLaunchConfiguration.ATTR_APPLICATION, ""))) { //$NON-NLS-1$
                    return configuration;
                }
            }
            // A new configuration is named after the file without its extension, so src/Main.mxml
            // gives Main, which the launch manager makes unique among existing names.
            ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null,
                manager.generateLaunchConfigurationName(application.getFullPath().removeFileExtension().lastSegment()));
            // The subclass fills in its defaults before doSave writes the configuration and
            // returns the saved copy.
            populateDefaultLaunchConfiguration(workingCopy, project, application);
            return workingCopy.doSave();
        } catch (CoreException e) {
            // A failure while listing, creating or saving is logged rather than thrown, so callers
            // must handle the null result.
            FlexProjectCore.log(e);
            return null;
        }
    }

    public abstract String getLaunchConfigType();

    public abstract void populateDefaultLaunchConfiguration(ILaunchConfigurationWorkingCopy wc, IActionScriptProject project, IFile application);

    public abstract boolean isRightLaunchTypeFor(IActionScriptProject project);

    /**
     * Called with the resolved project and file; mode is the launch manager's mode identifier
     * exactly as the shortcut received it.
     */
    protected abstract void launch(IActionScriptProject project, IFile application, String mode);
}
