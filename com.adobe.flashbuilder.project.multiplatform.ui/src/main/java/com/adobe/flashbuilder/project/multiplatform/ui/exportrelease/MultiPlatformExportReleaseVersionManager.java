/*
 * Exports a release build of a multi-platform ActionScript project. init decides which platform
 * and build-target pairs to export, taken either from the project settings or from a
 * comma-separated "platform" attribute. doExport then walks those pairs and packages each one,
 * either as an AIRI file or through the platform's own export handler, and can deploy each
 * platform package to devices afterwards. Plain AIR exports go to the superclass, and native
 * exports are refused in init. The calls share three pieces of state: the selected pairs, the
 * attribute map from init, and per-pair deploy flags, which setDeployApplication fills and each
 * non-AIR doExport clears when it ends.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flashbuilder.project.multiplatform.ui.MultiPlatformProjectUI;
import com.adobe.flexbuilder.exportimport.releaseversion.ExportReleaseVersionManager;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHandler;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHelper;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.air.export.IAIRPackager;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter.ParameterType;
import com.adobe.flexbuilder.project.air.export.IPackager;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformExportReleaseHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.devices.DeviceStatus;
import com.adobe.flexide.project.multiplatform.devices.IDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class MultiPlatformExportReleaseVersionManager extends ExportReleaseVersionManager implements IMultiPlatformExportReleaseVersionManager {
	
	/**
	 * Attribute-map key whose value lists platform short names. A missing, blank or "*" value
	 * selects every build target of every platform the project targets.
	 */
	private static final String ATTR_PLATFORMS = "platform";
	
	/**
	 * The platform and build target details of the platforms that have been selected for building.
	 */
	private SelectedPlatformInfo[] fPlatformDetails;
	
	/**
	 * Attribute map from the latest init, stored before any validation. doExport hands it
	 * unchanged to each platform export handler's init, and it may be null.
	 */
	private HashMap<String, String> fAttributeMap;
	
	/**
	 * Whether the application is to be deployed.
	 */
	private HashMap<String, Boolean> fPlatformDeploy;
	
	
	/**
	 * @see IMultiPlatformExportReleaseVersionManager#getPlatformDetails()
	 */
	@Override
	public SelectedPlatformInfo[] getPlatformDetails() {
		// Replacing null with an empty array lets doExport take the length and loop without a null
		// check. Before init selects anything, or after an init with a null attribute map, this
		// yields zero pairs and nothing is exported.
		if (fPlatformDetails == null)
			fPlatformDetails = new SelectedPlatformInfo[0];
		return fPlatformDetails;
	}
	
	/**
	 * The array is stored as given; a null here is turned into an empty array by
	 * getPlatformDetails on the next read.
	 */
	public void setPlatformDetails(SelectedPlatformInfo[] platformDetails) {
		fPlatformDetails = platformDetails;
	}
	
	/**
	 * @see IMultiPlatformExportReleaseVersionManager#setDeployApplication(String, String, boolean)
	 */
	@Override
	public void setDeployApplication(String platformId, String buildTargetName, boolean deployApplication) {
		// doExport builds its lookup key with the same helper from the same platform id and build
		// target name, so the flag set here is found there. Setting the same pair twice keeps only
		// the last value.
		String key = ActionscriptBuildTargetSettingsHelper.getCombinedkey(platformId, buildTargetName);
		if (fPlatformDeploy == null) {
			fPlatformDeploy = new HashMap<String, Boolean>();
		}
		fPlatformDeploy.put(key, deployApplication);
	}
	
	/**
	 * NATIVE throws a CoreException and AIR defers to the superclass. Every other package type
	 * rebuilds the pair selection, but only when an attribute map is given. With a null map the
	 * earlier selection and deploy flags stay as they were.
	 */
	@Override
	public void init(IActionScriptProject project, IPackageType packageType, HashMap<String, String> attributeMap) throws CoreException {
		fAttributeMap = attributeMap;
		IMultiPlatformActionScriptProject mpProject;
		
		if (packageType == IPackageType.NATIVE) {
		    throw MultiPlatformProjectUI.createCoreException(Messages.getString("MultiPlatformExportReleaseBuildVersion.nativeNotSupported"), null);
		}
		else if (packageType == IPackageType.AIR) {
			super.init(project, packageType, attributeMap);
		}
		else {
			
			if (attributeMap != null) {

				mpProject = (IMultiPlatformActionScriptProject)project;
				IPlatform[] platforms = mpProject.getMultiPlatformProjectSettings().getPlatforms();
				
				// Create full set of platform/build targets based on project settings
				ArrayList<SelectedPlatformInfo> selectedPlatforms = new ArrayList<SelectedPlatformInfo>();
				if (platforms != null) {
					for (IPlatform platform : platforms) {
						String[] buildTargetNames = null;
						String[] standardBuildTargetNames = 
							platform.getExportReleaseSupportedBuildTargetNames();
						// A platform that reports no export-capable build targets adds no pairs.
						// Otherwise each build target name returned by the helper becomes one
						// pair, so a platform with two such targets adds two entries.
						if (standardBuildTargetNames != null)
							buildTargetNames = 
								ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNamesBasedOnStandardBuildTargetName(
										mpProject, platform.getPlatformId(), standardBuildTargetNames, false);
						
						if (buildTargetNames != null) {
							for (String buildTargetName : buildTargetNames) {
								selectedPlatforms.add(new SelectedPlatformInfo(platform, buildTargetName));
							}
						}
					}
				}

				// Take the provided string and parse it into a list of platforms
				fPlatformDeploy = null;
				String platformAttr = attributeMap.get(ATTR_PLATFORMS);
				// For a value such as "a, b" the split gives "a" and " b", and each is trimmed
				// before lookup. The first name that is unknown or not targeted by this project
				// throws, and the selection is not changed.
				if ((platformAttr != null) && (platformAttr.trim().length() != 0) && (!platformAttr.trim().equals("*"))) {
					String[] items = platformAttr.split(",");				
					IPlatform[] platformsToExport = new IPlatform[items.length]; 
					for (int i = 0; i < items.length; i++) {
						String item = items[i].trim();
						IPlatform platform = MultiPlatformManager.getManager().getPlatformByShortName(item);
						if (platform == null) {
							throw MultiPlatformProjectUI.createCoreException(
									Messages.format("MultiPlatformExportReleaseBuildVersion.notAValidPlatform", item), null);
						}
						else {
							// Now see if project is targeting it?
							boolean found = false;
							for (IPlatform checkPlatform : platforms) {
								if (platform.equals(checkPlatform)) {
									found = true;
									break;
								}
							}
							if (!found) {
								throw MultiPlatformProjectUI.createCoreException(
										Messages.format("MultiPlatformExportReleaseBuildVersion.notATargetedPlatform",
												item, mpProject.getProjectSettings().getProjectName()), null);
							}
						}
						platformsToExport[i] = platform;
					}

					// Pairs named in the attribute carry a null build target name, one per listed
					// platform. The full list built above is then discarded, and a platform named
					// twice is exported twice.
					ArrayList<SelectedPlatformInfo> namedPlatforms = new ArrayList<SelectedPlatformInfo>();
					if (platformsToExport != null) {
						for (IPlatform platform : platformsToExport) {
							namedPlatforms.add(new SelectedPlatformInfo(platform, null));
						}
					}
					setPlatformDetails(namedPlatforms.toArray(new SelectedPlatformInfo[0]));
				}
				else
					setPlatformDetails(selectedPlatforms.toArray(new SelectedPlatformInfo[0]));					
			}
		}
	}
	
	/**
     * Return modified destination based on packagetype.
     * @param destination
     */
	protected IPath getDestination(IPath destination, String platformId, String buildTargetName, IPackageType packageType){
    	
        // An unknown platform id returns the destination unchanged. When the platform supports
        // exactly one export build target, the target name is left out of the file name, because
        // no other target of that platform can collide with it.
        IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(platformId);
        if (platform != null) {
        	String buildTargetNameForOutputFileName = buildTargetName;
    		String[] exportReleaseBuildTargets = platform.getExportReleaseSupportedBuildTargetNames();
    		if ((exportReleaseBuildTargets != null) && 
    			(exportReleaseBuildTargets.length == 1))
    			buildTargetNameForOutputFileName = null;
    		// Only AIRI, PLATFORM and AIR get a path back; any other package type makes
    		// getPackagePath return null.
    		destination = getPackagePath(destination, platform, buildTargetNameForOutputFileName, packageType);
        }
        return destination;
    }

    
	/*
	 * @see ExportReleaseVersionManager#initPackager(IPackager, IPackageType, IPath, IActionScriptProject, IFile, String, IFile)
	 */
	@Override
	public IPackager initPackager(IMultiPlatformExportReleaseHandler handler, IPackager packager, IPackageType packageType, 
								  IPath destination, IActionScriptProject project, IFile application, 
								  String applicationName, IFile applicationXml, 
								  String platformId, String buildTargetName) throws CoreException { 

		//Make sure the application.xml file is set on the packager used to create AIR files.
		if (applicationXml == null){
			// Without a given application XML, it is looked up in the output container, with the
			// same arguments doExportAIRI uses.
			applicationXml = getApplicationXml(getOutputContainer(), applicationName, 
												false, null);
		}
    	
		IMultiPlatformActionScriptProject mpProject = (IMultiPlatformActionScriptProject)project;
		
		// For AIRI the passed packager is replaced by a new AIR file creator and given the
		// per-platform AIRI path. Other types keep the caller's packager and the unmodified
		// destination, and a null handler returns that packager untouched.
		if (packageType == IPackageType.AIRI) {
			IPath modDestination = getDestination(destination, platformId, buildTargetName, packageType);
			packager = getAIRFileCreator(mpProject, getAIRPackager(packageType));
			super.initPackager(packager, packageType, modDestination, mpProject, application, applicationName, applicationXml);
		}
		else {
			if (handler == null)
				return packager;
			handler.initPackager(packager, mpProject, destination, application, applicationXml, getOutputContainer().getLocation(), getOutputContainer());
		}
		
		return packager;	
	}

	/*
	 * @see ExportReleaseVersionManager#doExport(IPackageType, IPath, IActionScriptProject, IFile, String, IProgressMonitor)
	 */
	@Override
	public IStatus doExport(IPackageType packageType, IPath destination, IActionScriptProject project,
							IFile application, String applicationName, IProgressMonitor progressMonitor) {

		// AIR is handled entirely by the superclass, so the deploy flags are not cleared on this
		// path.
		if (IPackageType.AIR.equals(packageType)) {
			return super.doExport(packageType, destination, project, 
								  application, applicationName, progressMonitor);
		}
		else {
			// Perform the platform build.

			MultiStatus deploymentStatus = null;
			
			try {

				IMultiPlatformActionScriptProject mpProject = (IMultiPlatformActionScriptProject)project;
								
				// Work units: one per selected pair, plus, for PLATFORM, one for every true flag
				// in the deploy map. For example, three pairs and two true flags give five units.
				int totalWork = getPlatformDetails().length;
								
				if (IPackageType.PLATFORM == packageType) {
					// Collects only failed deployments. A failed packaging step returns at once
					// instead of being added here.
					deploymentStatus = new MultiStatus("com.adobe.flashbuilder.project.multiplatform.ui", IStatus.OK, null, null);
				
					if (fPlatformDeploy != null) {
						for (boolean deploy : fPlatformDeploy.values()) {
							if (deploy)
								++totalWork;
						}
					}
				}
				
				progressMonitor.beginTask(FlexProjectUI.getString("ExportReleaseVersionWizard.exporting"), totalWork); //$NON-NLS-1$

				for (SelectedPlatformInfo selectedPlatformInfoObj : getPlatformDetails()) {					
				
					IPlatform platform = selectedPlatformInfoObj.getPlatform();
					// The first name is used to look up settings and handlers; the second goes
					// into the output file name.
					String buildTargetName = selectedPlatformInfoObj.getBuildTargetName(true);
					String buildTargetNameForOutputFileName = 
						selectedPlatformInfoObj.getBuildTargetName(false);
					
					IStatus status = null;
					
					if (IPackageType.AIRI.equals(packageType)) {
						progressMonitor.subTask(Messages.format(
													"MultiPlatformExportReleaseBuildVersion.packagingProgress.AIRI",
													platform.getName()));
						IPath path = getPackagePath(destination, platform, buildTargetNameForOutputFileName, packageType);
						status = doExportAIRI(platform, buildTargetName, path, mpProject, 
											  application, applicationName, progressMonitor);
						// The first failing AIRI package stops the loop, so later pairs are not
						// exported.
						if (!status.isOK()) {
							return status;
						}
						progressMonitor.worked(1);
						
					}
					else if (IPackageType.PLATFORM.equals(packageType)) {

						
						IApolloBuildTargetSettings buildTargetSettings = 
							(IApolloBuildTargetSettings)mpProject.getProjectSettings().getBuildTargetSettings(
									platform.getPlatformId(), buildTargetName);
						
						IMultiPlatformExportReleaseHandler exportReleaseHandler = platform.getExportReleaseHandler();
						progressMonitor.subTask(Messages.format(
												"MultiPlatformExportReleaseBuildVersion.packagingProgress",
												 platform.getName()));
						
						// The handler is initialised for this build target before packaging, with
						// the attribute map stored by init.
						exportReleaseHandler.init(mpProject, fAttributeMap, buildTargetName, true);
						IPath platformPackagePath = getPackagePath(destination, platform, buildTargetNameForOutputFileName, packageType);
						
						// The same modification handler yields the application XML used for
						// packaging and, through getModifiedDestination, the path handed to
						// deploy. This keeps deploy pointed at the file packaging wrote.
						AIRPackageParameterModificationHandler modHandler = 
					    	AIRPackageParameterModificationHelper.getModificationPackageHandler(
					    	   mpProject, platform.getPlatformId(), buildTargetName,  
					    	   ParameterType.PACKAGING);
						
						IFile appXml = getApplicationXml(getOutputContainer(), applicationName, false, modHandler);
						
						status = exportReleaseHandler.doPackage(mpProject, platformPackagePath, application, appXml, getOutputContainer().getLocation(), getOutputContainer(), progressMonitor, modHandler);
						
						// The certificate password is remembered as soon as doPackage returns,
						// whether or not packaging succeeded.
						CertificateManager.getInstance().rememberPassword(buildTargetSettings);

						if (!status.isOK()) {
							return status;
						}
						
						progressMonitor.worked(1);

						// Cancellation is checked after packaging and before any deployment of
						// this pair.
						if (progressMonitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}

						// Deploy the application?
						String key = ActionscriptBuildTargetSettingsHelper.getCombinedkey(
								platform.getPlatformId(), buildTargetName);
						// Boolean.TRUE.equals treats a missing key or a null value as "do not
						// deploy".
						if ((fPlatformDeploy != null) && Boolean.TRUE.equals(fPlatformDeploy.get(key))) {
							// Check that the packaging succeeded.
							if ((status != null) && status.isOK()) {
								// set sub task
								progressMonitor.subTask( Messages.format("MultiPlatformExportReleaseBuildVersion.deployingProgress", platform.getName()));
								// Get the appID
								String appId = (ApolloProjectCore.getAppXMLModel(appXml.getLocation())).getAppId();
								IPath modifiedPath = getModifiedDestination(platformPackagePath, modHandler);
								status = exportReleaseHandler.doDeploy(mpProject, modifiedPath, appId, progressMonitor);								
								// A failed deployment does not stop the loop. Its status is kept,
								// and the children of a multi-status are added one by one.
								if (deploymentStatus != null) {
									if ((status != null) && !status.isOK()) {
										if (status.isMultiStatus())
											deploymentStatus.addAll(status);
										else
											deploymentStatus.add(status);
									}
								}
							}
							// One unit for each pair whose deploy flag is set, matching the count
							// added to totalWork.
							progressMonitor.worked(1);
						}
						
					}

					if (progressMonitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}					
				}
			}
			catch (CoreException e) {
				// A CoreException from any step ends the export with an error carrying its
				// message, and deployment results collected so far are not reported.
				return new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui", e.getLocalizedMessage());
				
			}
			finally {
				// Runs on every exit, including early returns and cancellation, so deploy flags
				// apply to one export only and must be set again before the next one.
				fPlatformDeploy = null;
				progressMonitor.done();
			}
			if (deploymentStatus != null) {
				IStatus[] statusList = deploymentStatus.getChildren();
				// When any deployment failed, their messages are joined with HTML line breaks into
				// one status. Its severity is WARNING if any child was WARNING or ERROR, otherwise
				// INFO, so a deployment failure never turns the whole export into an ERROR.
				if ((statusList != null) && (statusList.length > 0)) {
					int severity = IStatus.INFO;
					String problemMessage = "";
					IPlatform linkPlatform = null;
					int linkSeverity = IStatus.OK;
					for (IStatus statusItem : statusList) { 
						String problem = statusItem.getMessage();
						// Device statuses get a message naming the device id and platform. The
						// platform of the most severe device status picks the help link; on equal
						// severity the first one stays, and without device statuses the link
						// platform is null.
						if (statusItem instanceof DeviceStatus) {
							DeviceStatus deviceStatus = (DeviceStatus)statusItem;
							IDevice device = deviceStatus.getDevice();
							if (device != null) {
								IPlatform platform = device.getPlatform();
								problem = Messages.format(
										"MultiPlatformExportReleaseBuildVersion.deploymentDeviceWarning",
										device.getID(), 
										(platform != null) ? platform.getName() : "", problem);
								
								// Keep track of which device / platform had the worst error so
								// that we can direct the user to an appropriate help topic.
								if (statusItem.getSeverity() > linkSeverity) {
									linkSeverity = statusItem.getSeverity();
									linkPlatform = platform;
								}								
							}
						}
						problemMessage += problem + "<br />";
						if ((statusItem.getSeverity() == IStatus.WARNING) ||
							(statusItem.getSeverity() == IStatus.ERROR))
							severity = IStatus.WARNING;
					}
					String helpURL = MultiPlatformManager.getManager().getPlatformSpecificHelpURL(linkPlatform, 
								"fb47_device_help", (IMultiPlatformActionScriptProject)project);
					return new Status(severity, "com.adobe.flashbuilder.project.multiplatform.ui",
							Messages.format("MultiPlatformExportReleaseBuildVersion.deploymentFailed", problemMessage, helpURL));
				}
			}		
			// Also returned when no pairs were selected, since the loop then does nothing.
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Packages one platform and build target pair into an AIRI file using the project's files for
	 * that pair. Error strings returned by create, or an exception it throws, are joined with
	 * newlines and appended to a message naming the destination file; two errors "a" and "b" give
	 * "a\nb".
	 */
	private IStatus doExportAIRI(IPlatform platform, String buildTargetName, IPath destination, 
							     IMultiPlatformActionScriptProject mpProject, 
							     IFile application, String applicationName, 
							     IProgressMonitor progressMonitor) {
		
		try {  
			IAIRPackager airWriter = (IAIRPackager)getAIRFileCreator(mpProject, 
								getAIRPackager(IPackageType.AIRI));
			IFile[] filesToPackage = mpProject.getFilesForPackaging(
											platform.getPlatformId(), buildTargetName, 
									  		application.getLocation(), getOutputContainer());
			airWriter.init(destination, filesToPackage, getApplicationXml(getOutputContainer(), applicationName,false,null), 
					getOutputContainer().getLocation(), mpProject);
			airWriter.setAIRI(true);
			airWriter.setProgressMonitor(progressMonitor);
			ArrayList<String> errors = null;  
			
			try {
				
				errors = airWriter.create();   
			}
			catch (Exception e) {
				// create threw before assigning, so the list is created here just to hold the
				// exception text.
				if (errors == null)
					errors = new ArrayList<String>();
				errors.add(e.toString());
			}
			
			if (errors != null && errors.size() > 0) {   
				String err = "";
				Iterator<String> iter = errors.iterator();
				
				while (iter.hasNext()) {
					err += iter.next();
					if (iter.hasNext()) {
						err += "\n";
					}
				}
				
				return new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui",
						  Messages.format("MultiPlatformExportReleaseBuildVersion.ErrorText", 
	  							   destination.lastSegment()) + err);
				
			} 
		} catch (NoClassDefFoundError ex) {
			// NoClassDefFoundError is an Error, not an Exception, so it needs its own catch. Both
			// outer catches also cover the setup steps before create, and each logs the problem
			// before returning an error status.
			GlobalLog.log(ex.getLocalizedMessage(), ex);
			return new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui",
					  Messages.format("MultiPlatformExportReleaseBuildVersion.ErrorText", 
		  							   destination.lastSegment()) + " " + ex.getLocalizedMessage());

		} catch (CoreException e) {
			GlobalLog.log(e.getLocalizedMessage(), e);
			return new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui",
					  Messages.format("MultiPlatformExportReleaseBuildVersion.ErrorText", 
		  							   destination.lastSegment()) + " " + e.getLocalizedMessage());
		}
		return Status.OK_STATUS;
	}
	
	/*
	 * @see IMultiPlatformExportReleaseVersionManager#getPackagePath(IPath, IPlatform, String, IPackageType)
	 */
	@Override
	public IPath getPackagePath(IPath path, IPlatform platform, String buildTargetName, IPackageType type) {
		// AIRI: an existing .airi extension is dropped, then the lower-cased platform short name
		// and build target are appended. out/App.airi with short name "Web" and target "Debug"
		// becomes out/App-web-debug.airi. Any other extension stays in the name: out/App.swf gives
		// out/App.swf-web.airi.
		if (type == IPackageType.AIRI) {
			String filename = path.lastSegment();
			if ((path.getFileExtension() != null) && path.getFileExtension().equalsIgnoreCase("airi")) {
				filename = path.removeFileExtension().lastSegment();
			}
			// Add the platform to disambiguate from platform file. 
			filename = filename.concat("-" + platform.getShortName().toLowerCase());
			if (buildTargetName != null)
				filename = filename.concat("-" + buildTargetName.toLowerCase());
			return path.removeLastSegments(1).append(filename).addFileExtension("airi");
		}
		else if (type == IPackageType.PLATFORM) {
			// Take a path that already has the platform package extension, say "out/App.pkg" with
			// target "release". It becomes "out/App-release.pkg"; without a target it stays.
			if (path.getFileExtension() != null  && path.getFileExtension().equalsIgnoreCase(platform.getPackageExtension()))
			{
				// We know what it is, remove file extension
				String extension = path.getFileExtension();
				path = path.removeFileExtension();
				String lasttoken = path.lastSegment();
				
				// Remove the file name from the path
				path = path.removeLastSegments(1);
				// Add the file name back to the path, with build target appendage.
				path = path.append(buildTargetName == null ? lasttoken : lasttoken + "-" + buildTargetName);
				// Add back the extension to the path.
				path = path.addFileExtension(extension);				
				return path;
			}			
			else {
				// Without the platform's extension, an existing extension stays part of the name.
				// With target "release" and extension "pkg", out/App.zip becomes
				// out/App.zip-release.pkg. Unlike AIRI, the target name is not lower-cased.
				if (buildTargetName != null) {
					String lasttoken = path.lastSegment();
					// Remove the file name from the path and give it unique name.
					path = path.removeLastSegments(1);
					path = path.append(lasttoken + "-" + buildTargetName);
				}
				return path.addFileExtension(platform.getPackageExtension());
			}

		}
		else if (type == IPackageType.AIR) {
			// A different extension is replaced, so out/App.swf becomes out/App.air, while
			// out/App.AIR is returned as is.
			if (path.getFileExtension() == null )
				return path.addFileExtension("air");
			else if (!path.getFileExtension().equalsIgnoreCase("air"))
				return path.removeFileExtension().addFileExtension("air");
			else
				return path;
		}
		
		return null;
	}
	
	/**
	 * Applies the handler's changes for the "APPLICATION" parameter to the package path, so
	 * deployment uses the same path that packaging produced.
	 */
	protected IPath getModifiedDestination(IPath destination, AIRPackageParameterModificationHandler parameterModificationHandler)
    {
    	return AIRPackageParameterModificationHelper.getModifiedPath(
    		"APPLICATION",
    		destination, parameterModificationHandler);
    }

}
