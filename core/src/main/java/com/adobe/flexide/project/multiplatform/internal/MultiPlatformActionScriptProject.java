package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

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

    public IMutableMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettingsClone() {
        return getProjectSettings().copy();
    }

    public IFile getLaunchApplicationXml(LaunchMode launchMode, IPath applicationPath, IContainer outputContainer) {
        IPath source = ApolloProjectCore.getSourceApplicationXmlPath(applicationPath);
        IFile built = outputContainer.getFile(new Path(source.lastSegment()));
        return built.exists() ? built : getProject().getFile(source);
    }
}
