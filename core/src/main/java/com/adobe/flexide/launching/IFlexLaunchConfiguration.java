package com.adobe.flexide.launching;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * A launch configuration of an application of an ActionScript project.
 */
public interface IFlexLaunchConfiguration {

    ILaunchConfiguration getLaunchConfiguration();

    /**
     * @return the project, or null when it is not an open ActionScript project.
     */
    IActionScriptProject getProject();

    /**
     * @return the application file, or null when none is set.
     */
    IFile getApplicationFile();

    /**
     * @return the URL to launch, or null for the launch handler's default URL.
     */
    String getLaunchURL();
}
