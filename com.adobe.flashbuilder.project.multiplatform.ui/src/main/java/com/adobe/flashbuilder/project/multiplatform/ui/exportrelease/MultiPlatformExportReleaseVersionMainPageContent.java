/*
 * Builds the main page of the multi-platform export release wizard: a group of check boxes, one
 * for each platform or for each platform and build target pair, above the location, optional
 * localhost warning and telemetry controls. initialize and selectedProjectChanged rebuild the
 * boxes from the project's platforms. Each toggle sends event 16 to the wizard, and update passes
 * the selection on to the manager. The selection is kept as a '$'-joined list of long names in a
 * project persistent property, restored by loadSettings and written by saveSettings. Choosing the
 * AIR package disables the boxes and skips the platform checks in validate.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flexbuilder.exportimport.ExportImportPlugin;
import com.adobe.flexbuilder.exportimport.releaseversion.IExportReleaseVersionManager;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.ExportReleaseVersionMainPageContent;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBasedProject;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class MultiPlatformExportReleaseVersionMainPageContent extends
		ExportReleaseVersionMainPageContent {

	/**
	 * Project persistent property holding the selected long names joined by '$'; loadSettings
	 * reads it and saveSettings writes it.
	 */
	private static final QualifiedName PROPERTY_EXPORT_PLATFORMS = new QualifiedName(PLUGIN_NAME, "ExportReleasePlatforms");//$NON-NLS-1$
	private static final String MULTIPLATFORM_SERVER_PROPERTY_PAGE = "com.adobe.flexbuilder.editorcore.ui.project.MultiPlatformServerPropertyPage"; //$NON-NLS-1$
	private static final String BUTTON_NAME_DIVIDER = "-";
	/**
	 * Holds the check boxes; each box stores its IPlatform as data, and the selection readers only
	 * count buttons whose data is an IPlatform.
	 */
	private Group platformsGroup;
	
	public MultiPlatformExportReleaseVersionMainPageContent() {
	}

	@Override
	public void createControls(Composite parent) {
		// The platform group is created first so it sits above the location controls; the empty
		// labels between sections act as spacers.
		createPlatformSection(parent);

		new Label(parent, SWT.NONE);

		createLocationControls(parent);
		
		this.parent = parent;

		new Label(parent, SWT.NONE);
		
		if (showLocalHostWarningMessage(getProject()))
		{
			createLocalHostWarningMessageComposite(parent);
		}
		
		createTelemetryControls(parent);
	}

	private void createPlatformSection(Composite parent) {
		platformsGroup = new Group(parent, SWT.NONE);
		platformsGroup.setText(Messages.getString("MultiPlatformExportReleaseBuildVersion.TargetPlatforms.title")); //$NON-NLS-1$
		platformsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three equal-width columns, so the check boxes wrap after every third entry.
		platformsGroup.setLayout(new GridLayout(3, true));
	}

	@Override
	public void initialize() {
		// Rebuilds the check boxes before the superclass initialization runs, so anything that
		// initialization triggers reads boxes for the current project.
		updatePlatformSection();

		super.initialize();
	}

	private void updatePlatformSection() {
		// Old boxes are disposed so that a project change leaves no entries from the previous
		// project.
		for (Control c : platformsGroup.getChildren()) {
			if (!c.isDisposed()) {
				c.dispose();
			}
		}

		IPlatform[] platforms = getMultiPlatformProject().getMultiPlatformProjectSettings().getPlatforms();

		for (IPlatform platform : platforms) {
			String platformName = MultiPlatformManager.getManager().getPlatformMnemonicName(platform);
			// Expands the platform into the build target names that export release supports; one
			// check box is made for each name.
			final String[] buildTargetNames = ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNamesBasedOnStandardBuildTargetName(getMultiPlatformProject(), platform.getPlatformId(), platform.getExportReleaseSupportedBuildTargetNames(), false);
			
			// with several build targets per platform, each button name carries its build target
			boolean buildTargetNameAttachmentNeeded = false;
			if(buildTargetNames != null && buildTargetNames.length >1)
				buildTargetNameAttachmentNeeded = true;
			
			for(String buildTargetName: buildTargetNames)
			{
				// For example, platform "Android" with targets "a" and "b" gives the boxes
				// "Android-a" and "Android-b", while a single target gives just "Android".
				String buttonName = buildTargetNameAttachmentNeeded ? platformName+BUTTON_NAME_DIVIDER+buildTargetName : platformName;
				final Button platformCheck = new Button(platformsGroup, SWT.CHECK);
				platformCheck.setText(buttonName);
				platformCheck.setData(platform);
				platformCheck.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
				// Every box starts checked; loadSettings later narrows the selection to the saved
				// one.
				platformCheck.setSelection(true);
				platformCheck.addSelectionListener(new SelectionListener() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// 16: selected platforms changed
						getExportWizard().notifyChange(16, getSelectedPlatformDetails());
					}
					
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
					}
				});
			}
		}
		// Lays out the group again so that the new boxes appear without the page being resized.
		platformsGroup.layout();
	}
	
	/**
	 * Returns null when the current project is not a multi-platform ActionScript project.
	 */
	private IMultiPlatformActionScriptProject getMultiPlatformProject(){
		IActionScriptProject project = this.getProject();
		if(project instanceof IMultiPlatformActionScriptProject)
		{
			return (IMultiPlatformActionScriptProject)project;
		}
		return null;
	}
	
	@Override
	protected IPackageType[] getPackageTypes() {
		if(isRequirePackaging())
			return new IPackageType[] {	IPackageType.PLATFORM,
				IPackageType.AIR, IPackageType.AIRI };
		else
			return null;
	}

	@Override
	/**
	 * @param packageType - package type
	 * @return package type string representing platform. 
	 */
	protected String getPackageTypeLabel(IPackageType packageType) {
		if (packageType == IPackageType.PLATFORM) {
			return Messages.getString("MultiPlatformExportReleaseVersionWizard.exportToPlatformSpecific"); //$NON-NLS-1$
		}
		else if (packageType == IPackageType.AIRI) {
			return Messages.getString("MultiPlatformExportReleaseVersionWizard.exportToAIRI"); //$NON-NLS-1$
		}
		else if (packageType == IPackageType.AIR) {
			return Messages.getString("MultiPlatformExportReleaseVersionWizard.exportToAIR"); //$NON-NLS-1$
		}
		else {
			return super.getPackageTypeLabel(packageType);
		}
	}

	@Override
	protected String getPackageExtensions(IPackageType packageType)
	{
		if (packageType == IPackageType.PLATFORM || packageType == IPackageType.AIRI)
		{
			return "";
		}
		return super.getPackageExtensions(packageType);
	}

	/**
	 * Makes one entry for each checked box, pairing its IPlatform with the build target parsed
	 * from its label. A label made of only the platform name yields a null build target. Entries
	 * follow the group's child order.
	 */
	protected SelectedPlatformInfo[] getSelectedPlatformDetails() {
		List<SelectedPlatformInfo> platforms = new ArrayList<SelectedPlatformInfo>();
		for (Control c : platformsGroup.getChildren()) {
			if (c instanceof Button && ((Button)c).getSelection() && c.getData() instanceof IPlatform ) {
				SelectedPlatformInfo selectedPlatform = new SelectedPlatformInfo((IPlatform)c.getData(), getBuildTargetNameFromButtonName(((Button)c).getText()));
				platforms.add(selectedPlatform);
			}
		}
		return platforms.toArray(new SelectedPlatformInfo[0]);
	}
	
	/**
	 * Unlike getSelectedPlatformDetails, this folds boxes that share a platform id into one entry
	 * and keeps the first platform met, so checked "Android-a" and "Android-b" give a single
	 * Android platform.
	 */
	protected IPlatform[] getSelectedPlatforms() {
		List<IPlatform> platforms = new ArrayList<IPlatform>();
		List<String> addedPlatformNames = new ArrayList<String>();
		for (Control c : platformsGroup.getChildren()) {
			if (c instanceof Button && ((Button) c).getSelection() && c.getData() instanceof IPlatform) {
				IPlatform platform = (IPlatform) c.getData();
				if (!addedPlatformNames.contains(platform.getPlatformId())) {
					platforms.add(platform);
					addedPlatformNames.add(platform.getPlatformId());
				}
			}
		}
		return platforms.toArray(new IPlatform[0]);
	}
	
	/**
	 * Checks exactly the boxes whose combined platform id and build target name is in the given
	 * list and unchecks all others; loadSettings supplies the list by splitting the saved property
	 * at '$'.
	 */
	protected void setSelectedPlatformDetails(String[] platformIdDetails) {
		ArrayList<String> toBeSelectedValues = new ArrayList<String>();
		
		for (String platformIdDetail: platformIdDetails)
		{
			toBeSelectedValues.add(platformIdDetail);
		}
		
		// match all the buttons with the long name
		for (Control c : platformsGroup.getChildren()) {
			if (c instanceof Button && c.getData() instanceof IPlatform) {
				IPlatform platform = (IPlatform) c.getData();
				String buttonName = ((Button)c).getText();
				String buildTargetName = getBuildTargetNameFromButtonName(buttonName);
				String platformLongName = SelectedPlatformInfo.combineName(platform.getPlatformId(), buildTargetName);
				boolean isSelected = false;
				if (toBeSelectedValues.contains(platformLongName)) {
					isSelected = true;
				}
				((Button)c).setSelection(isSelected);
			}
		}
	}
	
	/**
	 * Returns the text after the first divider, for example "a" from "Android-a", or null when the
	 * label has no divider, which is the case when the platform has one build target.
	 */
	private String getBuildTargetNameFromButtonName(String buttonName)
	{
		String buildTargetName = null;
		int index = buttonName.indexOf(BUTTON_NAME_DIVIDER);
		if(index != -1)
			buildTargetName = buttonName.substring(index+1);
		return buildTargetName;
	}
	
	@Override
	public boolean isRequirePackaging() {
		return (getProject() instanceof IMultiPlatformBasedProject);
	}
	
	@Override
	protected boolean isPublishSourceSupported() {
		return false;
	}

	@Override
	public void loadSettings() 
	{
		super.loadSettings();
		
		try {
			IProject project = getProject().getProject();
			String platformIds = project.getPersistentProperty(PROPERTY_EXPORT_PLATFORMS);
			// An absent or empty property leaves the default selection, with every box checked.
			if (platformIds != null && platformIds.length() > 0) {
				// The '$' is escaped because split takes a regular expression.
				String[] platformIdDetails = platformIds.split("\\$"); //$NON-NLS-1$
				setSelectedPlatformDetails(platformIdDetails);
			}

			// Reapplies the enabled state for the current package and passes the current selection
			// to the manager, even when nothing was saved.
			selectedPackageChanged(getSelectedPackage());
			
			selectedPlatformDetailsChanged(getSelectedPlatformDetails());
		} catch (CoreException e) {
			GlobalLog.log("Couldn't load export release version dialog settings", e); //$NON-NLS-1$
		} finally {
			// Sets the help context in the finally block so it is registered even if reading the
			// property fails.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getExportWizard().getShell(),
					"com.adobe.flexbuilder.help.ExportReleaseVersionMobileWizard"); //$NON-NLS-1$
		}
	}
	
	@Override
	public void saveSettings() throws CoreException {
		super.saveSettings();

		try {
			// Joins long names with '$', the separator that loadSettings splits on. For example,
			// two checked boxes build "x$y$", the trailing '$' is then cut to give "x$y", and an
			// empty result stores null.
			String platformIds = ""; //$NON-NLS-1$
			for (SelectedPlatformInfo info : getSelectedPlatformDetails()) {
				platformIds += info.getLongName() + "$"; //$NON-NLS-1$
			}
			getProject().getProject().setPersistentProperty(PROPERTY_EXPORT_PLATFORMS, platformIds.length() > 0 ? platformIds.substring(0, platformIds.length() - 1) : null);

		} catch (CoreException ce) {
			throw ExportImportPlugin.createCoreException(
					com.adobe.flexbuilder.exportimport.releaseversion.ui.Messages.getString("ExportReleaseVersionWizard.SaveSettings.Error"),
					ce);
		}
	}
	
	@Override
	public void selectedProjectChanged(IActionScriptProject project) {
		// Rebuilds the boxes for the new project before the superclass handles the change.
		updatePlatformSection();
		super.selectedProjectChanged(project);
	}
	
	@Override
	public void update(int event, Object data) {
		super.update(event, data);
		
		// 4: selected package changed
		if (event == 4) {
			selectedPackageChanged((IPackageType)data);
		}
		// 16: selected platforms changed
		if (event == 16) {
			selectedPlatformDetailsChanged((SelectedPlatformInfo[])data);
		}
	}
	
	/**
	 * Passes the selection on only when the wizard's manager is the multi-platform implementation;
	 * with any other manager the selection is not recorded.
	 */
	private void selectedPlatformDetailsChanged(SelectedPlatformInfo[] platformDetails) {
		IExportReleaseVersionManager manager = getExportWizard().getManager();
		if (manager instanceof MultiPlatformExportReleaseVersionManager) {
			((MultiPlatformExportReleaseVersionManager)manager).setPlatformDetails(platformDetails);
		}
	}
	
	private void selectedPackageChanged(IPackageType packagetype) {
		// Only the AIR package disables the check boxes; any other type, null included, enables
		// them.
		boolean enabled = !IPackageType.AIR.equals(packagetype);

		for (Control c : platformsGroup.getChildren()) {
			if (c instanceof Button) {
				((Button)c).setEnabled(enabled);
			}
		}
	}
	
	@Override
	protected boolean shouldCheckForOverwrite() {
		// no overwrite dialog necessary at this moment
		return false;
	}

	@Override
	public IStatus validate() {
		// An AIR export needs no platform; every other package type needs at least one checked
		// platform.
		if (!IPackageType.AIR.equals(getSelectedPackage())
				&& getSelectedPlatforms().length == 0) {
			return new Status(
					Status.ERROR,
					"com.adobe.flexbuilder.exportimport", //$NON-NLS-1$
					Messages.getString("MultiPlatformExportReleaseVersionWizard.error.noPlatformSelected")); //$NON-NLS-1$
		} else if (getSelectedPackage() == IPackageType.PLATFORM) {
			// For platform-specific packages, the last segment of the destination must be a valid
			// file name for each selected platform, and the first failure ends the check.
			for (IPlatform platform : getSelectedPlatforms()) {
				IPath path = getDestination();
				if (!platform.validateFileName(path.lastSegment())) {
					return new Status(
							Status.ERROR,
							"com.adobe.flexbuilder.exportimport", //$NON-NLS-1$
							Messages.getString("MultiPlatformExportReleaseVersionWizard.error.invalidFileNameForPlatform")); //$NON-NLS-1$
				}
			}
		}
		
		// Platform errors are returned before the superclass validation is consulted.
		return super.validate();
	}

	@Override
	public void dispose() {
		// Guards against disposing a group that was never created or was already disposed along
		// with its parent.
		if (platformsGroup != null && !platformsGroup.isDisposed()) {
			platformsGroup.dispose();
		}
		
		super.dispose();
	}

	@Override
	protected String getServerPropertyPage() {
		return MULTIPLATFORM_SERVER_PROPERTY_PAGE;
	}
}
