package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * An ActionScript project built for several platforms.
 */
public interface IMultiPlatformActionScriptProject extends IAIRBasedProject, IMultiPlatformBasedProject {

    IMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettings();

    /**
     * @return a copy of the project's settings, to change and write back.
     */
    IMutableMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettingsClone();

    /**
     * @param applicationLocation the application's source file
     * @return the files of the output folder packaged with the application: all but its descriptor
     *         and other packages.
     */
    IFile[] getFilesForPackaging(String platformId, String buildTargetName, IPath applicationLocation, IContainer output) throws CoreException;
}
