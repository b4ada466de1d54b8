/*
 * Backs the multi-platform project views with the ActionScript project's own settings, read
 * directly or copied for editing. Packaging collects every file under the output folder except
 * those with excluded extensions and application descriptors. Launching prefers the descriptor
 * found in the output folder and otherwise falls back to the source one.
 */
package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;

import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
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

    public IFile[] getFilesForPackaging(String platformId, String buildTargetName, IPath applicationLocation, IContainer output)
        throws CoreException {
        // Starts from the AIR package extensions and adds the exclusions of every platform, not
        // only platformId's, so a file any platform excludes is left out.
        Set<String> excluded = new HashSet<String>(Set.of("air", "airi")); //$NON-NLS-1$ //$NON-NLS-2$
        for (IPlatform platform : MultiPlatformManager.getManager().getPlatforms()) {
            excluded.addAll(platform.getBuildAutoExcludeExtensions());
        }
        List<IFile> files = new ArrayList<IFile>();
        // Refreshes the whole output tree first so that files present on disk but not yet known to
        // the workspace are visited too.
        output.refreshLocal(IResource.DEPTH_INFINITE, null);
        output.accept(resource -> {
            // Extensions are lowercased first, so Main.AIR is skipped; String.valueOf turns a
            // missing extension into "null". Any name ending in -app.xml counts as a descriptor.
            if (resource instanceof IFile && !excluded.contains(String.valueOf(resource.getFileExtension()).toLowerCase())
                && !resource.getName().endsWith("-app.xml")) { //$NON-NLS-1$
                files.add((IFile)resource);
            }
            // Returning true lets the visitor descend into every folder, so files at any depth are
            // collected.
            return true;
        });
        return files.toArray(new IFile[files.size()]);
    }

    public IFile getLaunchApplicationXml(LaunchMode launchMode, IPath applicationPath, IContainer outputContainer) {
        IPath source = ApolloProjectCore.getSourceApplicationXmlPath(applicationPath);
        IFile built = outputContainer.getFile(new Path(source.lastSegment()));
        // The output copy of the descriptor, named as the source's last segment, wins when it
        // exists; otherwise the project's file at the source path is returned, existing or not.
        return built.exists() ? built : getProject().getFile(source);
    }
}
