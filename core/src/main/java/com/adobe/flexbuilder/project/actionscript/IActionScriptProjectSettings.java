package com.adobe.flexbuilder.project.actionscript;

import org.eclipse.core.runtime.IPath;

/**
 * The settings of an ActionScript project, as stored in its settings file.
 */
public interface IActionScriptProjectSettings {

    String getProjectName();

    /**
     * @return the main application file, relative to the main source folder (e.g. "Main.as").
     */
    IPath getMainApplicationPath();

    /**
     * @return whether HTML wrappers are generated into the output folder for the application.
     */
    boolean isGenerateHTMLWrappers();

    /**
     * @return the URL the output folder is served under, or null when it is not set.
     */
    String getRootURL();

    /**
     * @return the platform's build targets, in the order they were added.
     */
    IActionScriptBuildTargetSettings[] getAllBuildTargetSettings(String platformId);

    /**
     * @return the build target, or null when the project has none of that name for the platform.
     */
    IActionScriptBuildTargetSettings getBuildTargetSettings(String platformId, String buildTargetName);
}
