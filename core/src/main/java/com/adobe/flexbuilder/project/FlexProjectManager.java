package com.adobe.flexbuilder.project;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Finds the ActionScript projects of the workspace.
 */
public class FlexProjectManager {

    private FlexProjectManager() {
    }

    /**
     * @return the open Flex projects of the workspace.
     */
    public static IFlexProject[] getFlexProjects() {
        List<IFlexProject> flexProjects = new ArrayList<IFlexProject>();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (getActionScriptOrFlexProject(project) instanceof IFlexProject) {
                flexProjects.add((IFlexProject)getActionScriptOrFlexProject(project));
            }
        }
        return flexProjects.toArray(new IFlexProject[flexProjects.size()]);
    }

    /**
     * @return the open Flex project of that name, else null.
     */
    public static IFlexProject getFlexProjectByName(String name) {
        IActionScriptProject project = getActionScriptOrFlexProject(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
        return project instanceof IFlexProject ? (IFlexProject)project : null;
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
