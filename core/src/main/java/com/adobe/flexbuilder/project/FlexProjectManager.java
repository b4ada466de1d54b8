package com.adobe.flexbuilder.project;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Finds the ActionScript projects of the workspace.
 */
public class FlexProjectManager {

    private FlexProjectManager() {
    }

    /**
     * @return the project model of an open project with the ActionScript nature, else null.
     */
    public static IActionScriptProject getActionScriptOrFlexProject(IProject project) {
        return FlexProjectCore.getDefault().getProject(project);
    }

    public static IActionScriptProject getActionScriptOrFlexProject(IFile file) {
        return getActionScriptOrFlexProject(file.getProject());
    }
}
