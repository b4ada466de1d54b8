/*
 * Supplies the pages for a release export. Before packaging starts, it asks the user whether to
 * overwrite package files that are already on disk. For the AIR package type one output path is
 * checked; for other types a path is built for each selected platform and build target. Each path
 * first goes through the project's packaging modification handler, so the existence test looks at
 * the name that will be written.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flexbuilder.exportimport.releaseversion.IExportReleaseVersionManager;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.ExportReleaseVersionBuildPackagingPageContent;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.IExportReleaseVersionBuildPackagingPageContent;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.IExportReleaseVersionMainPageContent;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.IExportReleaseVersionUIManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHandler;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHelper;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class MultiPlatformExportReleaseVersionUIManager implements
		IExportReleaseVersionUIManager {

	/**
	 * AIR packages get the shared page content; any other type, null included, gets the
	 * multi-platform variant.
	 */
	public IExportReleaseVersionBuildPackagingPageContent getBuildPackagingPageContent(IApolloBuildTargetSettings.IPackageType packageType)
	{
		if (IApolloBuildTargetSettings.IPackageType.AIR.equals(packageType))
		{
			return new ExportReleaseVersionBuildPackagingPageContent();
		}
		else
		{
			return new MultiPlatformExportReleaseVersionBuildPackagingPageContent();
		}
	}
	
	@Override
	public IExportReleaseVersionMainPageContent getMainPageContent() {
		return new MultiPlatformExportReleaseVersionMainPageContent();
	}

	public boolean preExportCheck(
			IExportReleaseVersionManager releaseVersionManager,
			IApolloBuildTargetSettings.IPackageType packageType, IPath destination,
			IActionScriptProject project, IFile application, String applicationName,
			Shell shell, IProgressMonitor progressMonitor) {

		// This cast requires a manager that implements the multi-platform interface; any other
		// manager throws ClassCastException here.
		IMultiPlatformExportReleaseVersionManager mpReleaseVersionManager 
				= (IMultiPlatformExportReleaseVersionManager)releaseVersionManager;

		if (packageType != IApolloBuildTargetSettings.IPackageType.AIR)
		{
			// The first refusal returns false at once, so platforms later in the list are never
			// checked.
			for (SelectedPlatformInfo platformInfo :  mpReleaseVersionManager.getPlatformDetails())
			{
				// Passing false yields null when no build target was stored for this platform; the
				// platform's default is not looked up.
				String buildTargetName = platformInfo.getBuildTargetName(false);

				IPath finalDestination = mpReleaseVersionManager.getPackagePath(destination, platformInfo.getPlatform(), buildTargetName, packageType);

				finalDestination = getModifiedDestination(finalDestination, project, platformInfo.getPlatform().getPlatformId(), buildTargetName);
				if (finalDestination != null && finalDestination.toFile().exists())
				{
					if (!showOverwriteDialog(shell, finalDestination.lastSegment()))
					{
						return false;
					}
				}
			}
		}
		else
		{
			// AIR output has no platform or build target, so both are null here and the handler is
			// looked up with "default" ids.
			IPath finalDestination = mpReleaseVersionManager.getPackagePath(destination, null, null, packageType);
			finalDestination = getModifiedDestination(finalDestination, project, "default", "default");
			if (finalDestination != null && finalDestination.toFile().exists())
			{
				if (!showOverwriteDialog(shell, finalDestination.lastSegment()))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Rewrites the file under the "APPLICATION" key with the handler for this project, platform
	 * and target, then wraps the file's absolute path in an IPath.
	 */
	private IPath getModifiedDestination(IPath finalDestination,
			IActionScriptProject project, String platformId, String buildTargetName) {
		AIRPackageParameterModificationHandler modificationPackageHandler = AIRPackageParameterModificationHelper.getModificationPackageHandler(project, platformId, buildTargetName, ILaunchParameter.ParameterType.PACKAGING);	
		return new Path(AIRPackageParameterModificationHelper.getModifiedFile("APPLICATION", finalDestination.toFile(), modificationPackageHandler).getAbsolutePath());
	}
	
	private boolean showOverwriteDialog(Shell shell, String filename) {
	    return MessageDialog.openQuestion(
	        shell,
	        com.adobe.flexbuilder.exportimport.releaseversion.ui.Messages.getString("ExportReleaseVersionWizard.OverwriteTitle"),
	        com.adobe.flexbuilder.exportimport.releaseversion.ui.Messages.format("ExportReleaseVersionWizard.Overwrite", filename));
	}
}
