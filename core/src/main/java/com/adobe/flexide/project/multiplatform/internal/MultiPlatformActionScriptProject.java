package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProjectSettings;

import org.eclipse.core.resources.IProject;

/**
 * A project with the multi-platform nature.
 */
public class MultiPlatformActionScriptProject extends ActionScriptProject implements IMultiPlatformActionScriptProject {

    public MultiPlatformActionScriptProject(IProject project) {
        super(project);
    }

    public IMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettings() {
        return getProjectSettings();
    }
}
