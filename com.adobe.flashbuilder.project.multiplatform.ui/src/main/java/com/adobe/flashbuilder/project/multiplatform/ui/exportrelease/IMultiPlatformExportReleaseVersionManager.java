/*
 * Declares the multi-platform form of the export release manager. It reports the platform and
 * build-target pairs chosen for export and works out a package path for each platform, build
 * target and package type. It also records whether each pair should be deployed, and prepares a
 * packager for one platform and build target.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flexbuilder.exportimport.releaseversion.IExportReleaseVersionManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.export.IPackager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformExportReleaseHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IMultiPlatformExportReleaseVersionManager extends IExportReleaseVersionManager
{

	public SelectedPlatformInfo[] getPlatformDetails();

	public IPath getPackagePath(IPath destination, IPlatform platform, String buildTargetName, IPackageType packageType);

	public void setDeployApplication(String platformId, String buildTargetName, boolean deployApplication);
	
	/**
	 * Identifies the platform by id and the build target by name, whereas getPackagePath takes an
	 * IPlatform object.
	 */
	public IPackager initPackager(IMultiPlatformExportReleaseHandler handler, IPackager packager, IPackageType packageType, IPath destination, IActionScriptProject project,
			IFile application, String applicationName, IFile applicationXml, String platformId, String buildTargetName) throws CoreException;
}
