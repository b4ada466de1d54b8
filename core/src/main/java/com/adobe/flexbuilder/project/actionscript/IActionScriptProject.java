package com.adobe.flexbuilder.project.actionscript;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;

/**
 * A workspace project with the ActionScript nature.
 */
public interface IActionScriptProject {

    IProject getProject();

    IActionScriptProjectSettings getProjectSettings();

    /**
     * @return whether the application runs in a web browser (it is not an AIR application).
     */
    boolean isWebLaunchable();

    IContainer getOutputContainer();
}
