package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * A project whose application runs on the AIR runtime, described by an application descriptor.
 */
public interface IAIRBasedProject extends IActionScriptProject {

    /**
     * @param applicationPath the application file, relative to the project.
     * @return the descriptor a launch of the application uses: the one in the output folder once the
     *         application is built there, else its source descriptor.
     */
    IFile getLaunchApplicationXml(LaunchMode launchMode, IPath applicationPath, IContainer outputContainer);
}
