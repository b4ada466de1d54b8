package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHandler;
import com.adobe.flexbuilder.project.air.export.IPackager;

import java.util.HashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Makes a platform's release package of a build target and installs it on the attached devices.
 */
public interface IMultiPlatformExportReleaseHandler {

    /**
     * @param attributes the export's attributes, or null
     * @param forExport whether a package is about to be made (not only its parameters shown)
     */
    void init(IMultiPlatformActionScriptProject project, HashMap<String, String> attributes, String buildTargetName, boolean forExport)
        throws CoreException;

    /**
     * @return the packager of the build target, with its certificate and parameters.
     */
    IPackager getPackager(IMultiPlatformActionScriptProject project) throws CoreException;

    void initPackager(IPackager packager, IMultiPlatformActionScriptProject project, IPath destination, IFile application, IFile applicationXml,
        IPath outputLocation, IContainer output) throws CoreException;

    IStatus doPackage(IMultiPlatformActionScriptProject project, IPath destination, IFile application, IFile applicationXml, IPath outputLocation,
        IContainer output, IProgressMonitor monitor, AIRPackageParameterModificationHandler modificationHandler) throws CoreException;

    /**
     * Installs the package on the platform's attached devices.
     *
     * @return OK, or a DeviceStatus (in a MultiStatus when several) for each device it failed on.
     */
    IStatus doDeploy(IMultiPlatformActionScriptProject project, IPath packagePath, String appId, IProgressMonitor monitor) throws CoreException;
}
