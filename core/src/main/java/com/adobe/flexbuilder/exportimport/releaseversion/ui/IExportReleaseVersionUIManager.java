package com.adobe.flexbuilder.exportimport.releaseversion.ui;

import com.adobe.flexbuilder.exportimport.releaseversion.IExportReleaseVersionManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Gives the Export Release Build wizard the page contents of a kind of project.
 */
public interface IExportReleaseVersionUIManager {

    IExportReleaseVersionBuildPackagingPageContent getBuildPackagingPageContent(IPackageType packageType);

    IExportReleaseVersionMainPageContent getMainPageContent();

    /**
     * @return whether the export may go on (the user allowed any overwriting).
     */
    boolean preExportCheck(IExportReleaseVersionManager manager, IPackageType packageType, IPath destination, IActionScriptProject project,
        IFile application, String applicationName, Shell shell, IProgressMonitor monitor);
}
