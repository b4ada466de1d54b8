package com.adobe.flexbuilder.exportimport.releaseversion;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Makes the release packages of a project's application.
 */
public interface IExportReleaseVersionManager {

    /**
     * @param attributes the export's settings when it is run without the wizard, else null
     */
    void init(IActionScriptProject project, IPackageType packageType, HashMap<String, String> attributes) throws CoreException;

    /**
     * @param destination the package file, without extension for the kinds that add their own
     */
    IStatus doExport(IPackageType packageType, IPath destination, IActionScriptProject project, IFile application, String applicationName,
        IProgressMonitor monitor);
}
