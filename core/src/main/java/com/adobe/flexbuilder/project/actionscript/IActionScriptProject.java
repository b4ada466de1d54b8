package com.adobe.flexbuilder.project.actionscript;

import org.eclipse.core.resources.IProject;

/**
 * A workspace project with the ActionScript nature.
 */
public interface IActionScriptProject {

    IProject getProject();

    IActionScriptProjectSettings getProjectSettings();
}
