/*
 * Base Eclipse property page that edits one mobile platform's build and packaging settings, one
 * build target at a time. createContents builds several controls: a platform enable checkbox, a
 * target group with a read-only combo of build targets and add/delete buttons, optional
 * reduced-size packaging and platform-library checkboxes, and the embedded platform packaging UI
 * held in buildPackagingUI. Selecting, adding or deleting a target first offers to save unsaved
 * changes. It then marks that target as the project's current build target through
 * ActionscriptBuildTargetSettingsHelper and reloads the packaging UI with that target's settings.
 * On apply, applyAdditionalSettings writes the checkbox states into cloned project settings, gives
 * every target of the platform the same enabled flag and marks only the selected target as
 * current.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.properties;

import com.adobe.flashbuilder.project.multiplatform.ui.MultiPlatformProjectUI;
import com.adobe.flexbuilder.project.IClassPathEntry;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.internal.BuildTargetSettings;
import com.adobe.flexbuilder.project.internal.LibPathUpdater;
import com.adobe.flexbuilder.project.ui.properties.BuildPackagingPropertyPage;
import com.adobe.flexide.editorcore.ui.controls.EnablingComposite;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMultiPlatformProject;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.MultiPlatformProjectCore;
import com.adobe.flexide.project.multiplatform.MultiPlatformReducedSizePackageHandler;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformBuildTargetSettings;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * This class defines a base platform build/packaging property page class. For
 * each platform that needs to have build/pakcaging page for each build target,
 * a property page class that extends this class should be implemented. This
 * base class also controls various build options per build target.
 */
abstract public class MultiPlatformBuildPackagingPropertyPage extends BuildPackagingPropertyPage 
{
	/**
	 * Subclasses return the ID used to look up the platform in MultiPlatformManager and to address
	 * every build target this page reads or writes.
	 */
	abstract protected String getPlatformID();
	
	/**
	 * Looks the platform up again on each call. createContents, getPropertyPageName,
	 * getCurrentBuildTargetName and showAddNewTargetDialog call methods on the result directly,
	 * while getBuildTargetNames and applyAdditionalSettings check it for null.
	 */
	protected IPlatform getPlatform()
	{
		return MultiPlatformManager.getManager().getPlatformByID(getPlatformID());
	}
	
	protected IMultiPlatformActionScriptProject getMultiPlatformProject()
	{
		// The cast requires the page to be opened on a multi-platform ActionScript project; any
		// other project type throws ClassCastException here.
		return (IMultiPlatformActionScriptProject)getActionScriptProject();
	}
	
	/**
	 *  Returns platform specific build target settings 
	 */
	
	@Override
	protected IMutableMultiPlatformBuildTargetSettings createNewBuildTargetSettings()
	{
		// Targets the current build target: the platform ID from the subclass, the project's
		// current target name (or the platform default), and the standard name the helper reports
		// for that pair.
		String platformId = getCurrentBuildTargetPlatformId();
		String buildTargetName = getCurrentBuildTargetName();
		String standardBuildTargetName = getCurrentStandardBuildTargetName(platformId, buildTargetName);
		return createNewBuildTargetSettings(platformId, buildTargetName, standardBuildTargetName);
	}
	
	// Returns the new BuildTarget Setting with required values 
	private IMutableMultiPlatformBuildTargetSettings createNewBuildTargetSettings(
			String platformId, String buildTargetName,
			String standardBuildTargetName) {
		
		// Creates settings through MultiPlatformProjectCore for the given names, then clears the
		// current flag on the platform's other targets.
		IMutableMultiPlatformBuildTargetSettings settings = MultiPlatformProjectCore
				.createBuildTargetSettings(platformId, buildTargetName,
						standardBuildTargetName);
		
		// The non-current marking uses the page's current target, not the buildTargetName
		// argument. setBuildTarget makes the requested target current before it can reach this
		// method, so on that path the two agree.
		ActionscriptBuildTargetSettingsHelper.makeOtherBuildTargetsAsNonCurrent(getMultiPlatformProject(),
																				getCurrentBuildTargetPlatformId(), getCurrentBuildTargetName());
		
		return settings;
	}
	
	protected IMultiPlatformBuildTargetSettings getPlatformSettings()
	{
		// Reads the stored settings for the platform's current target.
		IMultiPlatformBuildTargetSettings platformBuildTargetSettings =
									getMultiPlatformProject().getMultiPlatformProjectSettings().getPlatformBuildTargetSettings(getCurrentBuildTargetPlatformId(),
																										   getCurrentBuildTargetName());
		
		// With nothing stored for the target, for example a target just added in the dialog and
		// not yet applied, it falls back to freshly created settings.
		if (platformBuildTargetSettings == null)
			platformBuildTargetSettings = createNewBuildTargetSettings();
		
		
		return platformBuildTargetSettings;
	}
	
	protected IMultiPlatformBuildTargetSettings getPlatformSettings(String platformId, String buildTargetName, String standardBuildTargetName)
	{
		// Same lookup as getPlatformSettings() but for explicit names; setBuildTarget uses it when
		// switching to a combo entry.
		IMultiPlatformBuildTargetSettings platformBuildTargetSettings =
									getMultiPlatformProject().getMultiPlatformProjectSettings().getPlatformBuildTargetSettings(platformId, buildTargetName);
		
		if (platformBuildTargetSettings == null)
			platformBuildTargetSettings = createNewBuildTargetSettings(platformId, buildTargetName, standardBuildTargetName);
		
		
		return platformBuildTargetSettings;
	}

	/**
	 * Its selection drives the enablement of every other control here and is the enabled flag
	 * written to all of the platform's targets on apply.
	 */
	private Button enablePlatformButton;	
	
	/**
	 * Null until validatePlatformEnablement first runs, then true or false. validate and
	 * updateEnablement unbox it, so createContents must call validatePlatformEnablement before
	 * either of them.
	 */
	private Boolean platformSupportedByProject = null;
	/**
	 * Created only when the platform has platform-specific libraries; otherwise it stays null.
	 */
	private Button includePlatformLibrariesButton;
	private EnablingComposite targetComposite;
	private EnablingComposite packagingSizeComposite;
	/**
	 * Null unless reduced-size packaging is supported for this project and platform; every use
	 * checks for null.
	 */
	private Button packageSizeOptionButton;
	private Group fTargetGroup;
	/**
	 * Root control returned by the packaging UI; it is enabled and disabled together with the
	 * platform checkbox.
	 */
	private Control buildPackagingControl;
	/**
	 * Holds detailed target names, i.e. a target name combined with its standard name by
	 * ActionscriptBuildTargetSettingsHelper.getDetailedBuildName.
	 */
	private Combo targetOptions;
	/**
	 * Name of a target added through the dialog but not yet applied. While it is non-null,
	 * isSettingsChanged reports a change and getBuildTargetNames appends the target to the combo.
	 * performOk, performApply and deleting the target clear it.
	 */
	private String currentCreatedBuildTargetName;
	/**
	 * Standard name paired with currentCreatedBuildTargetName;
	 * getCurrentCreatedDetailedBuildTargetName needs both to be set.
	 */
	private String currentCreatedBuildTargetStandardName;
	/**
	 * Its enabled state is recomputed by checkDeleteButton after every target change, apply or
	 * platform toggle.
	 */
	private Button deleteCurrentTargetButton;
	
	
	@Override
    protected Control createContents(Composite parent) 
	{
		// Registers the context help ID on the parent before any child controls are built.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.adobe.flexbuilder.help.PlatformPackagingPropertyPage"); //$NON-NLS-1$
        
		// Clears old messages first, because validatePlatformEnablement may set an information
		// message right after.
		setMessage(null);
		setErrorMessage(null);        
		initializeDialogUnits(parent);
		
		// Must run before validate and updateEnablement, which unbox platformSupportedByProject.
		validatePlatformEnablement();
		
		Composite composite = new EnablingComposite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
        GridLayout gLayout = new GridLayout(1, false);
		composite.setLayout(initGridLayout(gLayout, true));
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		enablePlatformButton = new Button(composite, SWT.CHECK);
		String enableString = Messages.formatString("MultiPlatformBuildPackagingPropertyPage.enableTargetPlatform", new String[] {getPlatform().getName() });
		enablePlatformButton.setText(enableString);
		// Initial state comes from the current target's stored enabled flag; default settings are
		// created when none are stored.
		enablePlatformButton.setSelection( getPlatformSettings().getEnabled() );
		
		// Normal and default selection both re-run enablement, validation and the delete-button
		// check.
		enablePlatformButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnableStatus();				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				updateEnableStatus();				
			}
			
		} );		
		// The target group must exist first, because the reduced-size checkbox and the packaging
		// UI are placed inside fTargetGroup.
		createTargetGroupAndRelatedComponents(composite, parent);
		
		createReducedSizePackageComposite(fTargetGroup, parent);
				
		IPlatform platform = getPlatform(); 
		if (platform != null && platform.hasPlatformSpecificLibraries()) {
			includePlatformLibrariesButton = new Button(composite, SWT.CHECK);
			includePlatformLibrariesButton.setText(Messages.getString("MultiPlatformBuildPackagingPropertyPage.addPlatformSpecificLibraries"));
			includePlatformLibrariesButton.setSelection(getPlatformSettings().getIncludePlatformLibraries());
		}
		
		// Fetches the platform-specific packaging UI for the current target into the inherited
		// buildPackagingUI field.
		buildPackagingUI = MultiPlatformProjectUI.getMultiPlatformProjectBuildPackagingUI(getMultiPlatformProject(), 
																		getCurrentBuildTargetPlatformId(), getCurrentBuildTargetName());		
		assert buildPackagingUI != null;
		
		// Cast: the platform settings must also implement IMutableApolloBuildTargetSettings for
		// the packaging UI to accept them.
		buildPackagingUI.setBuildTargetSettings((IMutableApolloBuildTargetSettings) getPlatformSettings());
		buildPackagingUI.setParentType(1);
    	buildPackagingControl = buildPackagingUI.createPlatformPackagingContents( fTargetGroup );
		buildPackagingUI.setPackageType(IApolloBuildTargetSettings.IPackageType.AIR);
        
		// Any change the packaging UI reports triggers page revalidation.
		buildPackagingUI.addObserver(new Observer(){
			@Override
			public void update(Observable o, Object arg) {
				validate();				
			}
			
		});
		
		// Passes false so the combo is not filled here; initialize right below loads it with the
		// full target list.
		updateEnablement(false);
		
		initialize();
    	
        // Validates once at the end, after the combo, current target and enablement are in place.
        validate();
		return composite;
		
	}

	
	private void initialize()
	{
		// initialze targetproperties
		initializeTargetSettings();
	}
	
	private void createTargetGroupAndRelatedComponents(Composite composite,
			Composite parent) {
		// TargetGroup
		Label groupLabelHeading = new Label(composite, SWT.NONE);
		groupLabelHeading.setText(Messages.getString("MultiPlatformBuildPackagingPropertyPage.targetDetails"));
		GridData gd = new GridData();		
		// Indents the heading 20 pixels down to separate it from the checkbox above.
		gd.verticalIndent = 20;		
		groupLabelHeading.setLayoutData(gd);
		
		fTargetGroup = new Group(composite,SWT.NONE);
		
		fTargetGroup.setLayout(new GridLayout( 1, true));
	     
		// The group fills and grabs space in both directions, so the packaging UI inside it can
		// expand.
		fTargetGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				
		// Target related components
		targetComposite = new EnablingComposite(fTargetGroup, SWT.NONE ); 
		targetComposite.setFont(parent.getFont());
        // Four columns hold the label, combo, add button and delete button, in the order
        // createTargetRelatedComponents creates them.
        GridLayout gLayout = new GridLayout(4, false);
        gLayout.verticalSpacing = 0;
        GridData gd1 = new GridData();
        gd1.horizontalIndent = 15;
        gd1.verticalIndent = 5;
		// Passing false gives zero margins, so the row aligns with the indent set in gd1.
		targetComposite.setLayout(initGridLayout(gLayout, false));
		targetComposite.setLayoutData(gd1);
		
		createTargetRelatedComponents();
		
		// Lays out, then packs the composite and its parent so the row resizes to the combo's
		// content.
		targetComposite.layout();
		//Refresh resize at container level
		targetComposite.pack();		
		targetComposite.getParent().pack();  
	}

	
	
	@Override
	public boolean performOk(){
		// The pending-target fields are cleared before the superclass saves. After that the new
		// target is treated as stored rather than as pending.
		currentCreatedBuildTargetName = null;
		currentCreatedBuildTargetStandardName = null;
		return super.performOk();
	}
	
	@Override
	protected void performApply()
	{
		currentCreatedBuildTargetName = null;
		currentCreatedBuildTargetStandardName = null;
		// Runs after super.performApply because the apply may have just stored the target, which
		// changes whether it can be deleted.
		super.performApply();
		checkDeleteButton(getCurrentBuildTargetName());
	}

	/**
	 * Creates the target releated components, Target Option, Delete target, Add target
	 */
	private void createTargetRelatedComponents() {  
        // add target options label
        Label targetLabel = new Label(targetComposite, SWT.NONE);
        // Creates the label, combo, add button and delete button.
        targetLabel.setText(Messages.getString("MultiPlatformBuildPackagingPropertyPage.targets"));
        
        // add target options
        targetOptions = new Combo(targetComposite, SWT.READ_ONLY);
        targetOptions.addSelectionListener(new SelectionAdapter() {
        	// When this runs, the combo text is already the new item but the project's current
        	// target is still the previous one. The unsaved-changes check therefore looks at the
        	// previous target.
        	public void widgetSelected(SelectionEvent e) {
        		if (isSettingsChanged(getCurrentBuildTargetSettingsClone()))
        		{       	
        			//This will prompt to save Settings for old buildTarget
				   int result =  promptUnsavedChangesOrDataLoss(getUnsavedChangesDialogTitle(), getPropertyPageName());
				   
				   // A prompt result of 0 saves through performOk; any other result switches
				   // targets without saving the previous target's changes.
				   if (result == 0)
				   {
					   performOk();
				   }
				    	
        		}
        		// Switches the page to the item now shown in the combo, whether or not anything
        		// was saved.
        		applyCurrentSelectionDetails(true);
        	}
		});
        
        // add target
        Button newTargetButton = new Button(targetComposite, SWT.NONE);
        newTargetButton.setText(Messages.getString("MultiPlatformBuildPackagingPropertyPage.addNew"));
        newTargetButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			public void widgetSelected(SelectionEvent e) {
				// Same unsaved-changes check as the combo. After a save it re-applies the combo
				// selection so the packaging UI shows the saved target, and the dialog then opens
				// in every case.
				if (isSettingsChanged(getCurrentBuildTargetSettingsClone()))
        		{
				   int result =  promptUnsavedChangesOrDataLoss(getUnsavedChangesDialogTitle(), getPropertyPageName());
				   
				   if (result == 0)
				   {
					   performOk();
					   applyCurrentSelectionDetails(true);
				   }				    	
        		}
				showAddNewTargetDialog();
			}
		});
        
        // delete target
        
        deleteCurrentTargetButton = new Button(targetComposite, SWT.NONE);
        deleteCurrentTargetButton.setText(Messages.getString("MultiPlatformBuildPackagingPropertyPage.delete"));
        // Starts disabled; initializeTargetSettings calls checkDeleteButton to enable it when the
        // rules allow.
        deleteCurrentTargetButton.setEnabled(false);
        deleteCurrentTargetButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			public void widgetSelected(SelectionEvent e) {
				deleteCurrentBuildTarget(); 
			}
		});   
        
		
	}
	


	private void deleteCurrentBuildTarget() {
		
		String title = Messages.getString("MultiPlatformBuildPackagingPropertyPage.DeleteMessageTitle");
		
		// The message combines a formatted line naming the target, a blank line and a second line
		// from the resource bundle.
		String message = Messages.formatString("MultiPlatformBuildPackagingPropertyPage.DeleteMessageMessage",new String[] {getCurrentBuildTargetName()});
		
		message += "\n\n";
		
		message += Messages.getString("MultiPlatformBuildPackagingPropertyPage.DeleteMessageMessage1");
		
		if (MessageDialog.openConfirm(getShell(), title, message))
		{
			String currentBuildtarget = getCurrentBuildTargetName();
			
			// The target named exactly "device" is never removed here.
			if (!"device".equals(currentBuildtarget))
			{
				// A target still pending from the dialog exists only in the two fields, so
				// clearing them removes it. Any other target is removed from the project through
				// the helper.
				if(currentCreatedBuildTargetName == null)
				{				 
					ActionscriptBuildTargetSettingsHelper.removeBuildTarget(getMultiPlatformProject(),getPlatformID(), currentBuildtarget);
				}
				else
				{
					currentCreatedBuildTargetName = null;
					currentCreatedBuildTargetStandardName = null;
				}
				// Rebuilds the combo selecting its first item and switches the page to that
				// target.
				loadTargetOptions(0);
				applyCurrentSelectionDetails(true);
			}
			
			// Returns focus to the page's shell after the confirmation dialog closes.
			getShell().setFocus();
			
		}
		
	}


	private void applyCurrentSelectionDetails(boolean applyValue)
	{
		// Splits the combo's detailed text into the plain name and the standard name.
		String platformId = getCurrentBuildTargetPlatformId();
		String combinedBuildTargetName = targetOptions.getText();
		String buildTargetName = ActionscriptBuildTargetSettingsHelper.getBuildTargetNameFromDetailedName(combinedBuildTargetName);
		String standardBuildTargetName = ActionscriptBuildTargetSettingsHelper.getStandardBuildTargetNameFromDetailedName(combinedBuildTargetName);
		
		// Only a true applyValue switches the page to that target; updateTargetOptionsCombo passes
		// false.
		if (applyValue)
		{
			setBuildTarget(platformId, buildTargetName, standardBuildTargetName, false, null);
		}	
	}
	
	/*
	 * Initialize the target setting
	 */
	private void initializeTargetSettings()
	{
		// -1 selects the target matching the project's last used current target, falling back to
		// the first item.
		loadTargetOptions(-1);
		
		String combinedBuildTargetName = targetOptions.getText();
		String buildTargetName = ActionscriptBuildTargetSettingsHelper.getBuildTargetNameFromDetailedName(combinedBuildTargetName);
		
		// Makes the selected combo entry the project's current target, then updates the delete
		// button for it.
		setCurrentBuildTargetName(buildTargetName);
		
		checkDeleteButton(buildTargetName);
	}
	
	
	/**
	 * create package reduced size composite if reduced size packaging is supported 
	 * on this platform.
	 * @param composite
	 * @param parent
	 */
	private void createReducedSizePackageComposite(Composite composite, Composite parent)
	{
		// The check uses both the project and the platform ID. When it passes, the checkbox goes
		// into the target group, initialised from the current target's stored flag.
		if (MultiPlatformReducedSizePackageHandler.isReducedSizePackagingSupported(getActionScriptProject(), getPlatformID())){
			
			packageSizeOptionButton = new Button(composite, SWT.CHECK);
			String reducedPackagingString = Messages.getString("MultiPlatformBuildPackagingPropertyPage.useReducedSizePackagingSingleTarget");
			packageSizeOptionButton.setText(reducedPackagingString);
			packageSizeOptionButton.setSelection(getPlatformSettings().isReducedSizePackagingUsed());
			GridData gd = new GridData();
			gd.horizontalIndent = 15;
			// A negative vertical indent pulls the checkbox 3 pixels up toward the row above.
			gd.verticalIndent = -3;		
			packageSizeOptionButton.setLayoutData(gd);
		}
		else
		{
			// Disposes any earlier controls and nulls the fields, so every later null check skips
			// reduced-size handling.
			if (packageSizeOptionButton != null)
				packageSizeOptionButton.dispose();
			
			if (packagingSizeComposite != null)
				packagingSizeComposite.dispose();
			
			packageSizeOptionButton = null;
			packagingSizeComposite = null;
		}
	}
	/**
	 * Sets the current selected build target to UI based on name
	 * @param platformId
	 * @param buildTargetName
	 */
	private void setBuildTarget(String platformId, String buildTargetName,String standardBuildTargetName, boolean copyNeeded, String buildTargetNameToCopyFrom)
	{		
		// Marks the target current before loading settings, so getPlatformSettings and
		// createNewBuildTargetSettings work on it.
		setCurrentBuildTargetName(buildTargetName);
		IMutableMultiPlatformBuildTargetSettings settings = null;
		
		// With all three names present, the target's settings are copied, loaded or created. If
		// any name is null, the current target's settings are used instead.
		if (platformId != null && buildTargetName != null && standardBuildTargetName != null)
		{
			if (copyNeeded && buildTargetNameToCopyFrom != null)
			{
				// Looks up the copy source among the project's stored settings for the same
				// platform.
				IMultiPlatformBuildTargetSettings toCopyFromSettings = (IMultiPlatformBuildTargetSettings)     									
				getMultiPlatformProject().getProjectSettings().getBuildTargetSettings(platformId, buildTargetNameToCopyFrom);
			
				if (toCopyFromSettings != null)
				{
					// Only the concrete MultiPlatformBuildTargetSettings class can be copied. The
					// copy gets the new name and standard name, and the source stays unchanged.
					if (toCopyFromSettings instanceof MultiPlatformBuildTargetSettings)
					{
						settings = new MultiPlatformBuildTargetSettings((MultiPlatformBuildTargetSettings)toCopyFromSettings);
						settings.setBuildTaretName(buildTargetName);
						settings.setStandardBuildTargetName(standardBuildTargetName);
					}
				}
				
			}
			else			
			settings = (IMutableMultiPlatformBuildTargetSettings)getPlatformSettings(platformId, buildTargetName, standardBuildTargetName);
			
		}
		else
			settings = (IMutableMultiPlatformBuildTargetSettings)getPlatformSettings();
		
		// Keeps the reduced-size checkbox in step with the newly selected target.
		if (packageSizeOptionButton != null && settings != null)
			packageSizeOptionButton.setSelection(settings.isReducedSizePackagingUsed());
		
		checkDeleteButton(buildTargetName);
		
		// Settings is null only when the copy source could not be used. In that case the packaging
		// UI and the reduced-size checkbox keep what they showed.
		if (settings != null)
		{
			buildPackagingUI.setBuildTargetName(buildTargetName);
			buildPackagingUI.setBuildTargetSettings(settings);
			buildPackagingUI.initilizeData(settings);
		}	
	}
	
	// Check and enable the delete button on target
	private void checkDeleteButton(String buildTargetName)
	{
		
		// Delete is allowed only when all three checks pass: the name is not "device" (ignoring
		// case), the target exists in the project, and the platform checkbox is checked. For
		// example, "Device" stays disabled, and so does any target while the platform is
		// unchecked.
		boolean enabled = true;
		if ( buildTargetName != null && buildTargetName.equalsIgnoreCase("device") )
		{
			enabled = false;
		}
		
		// Skips the lookup when "device" has already ruled deletion out.
		if (enabled)
		enabled = ActionscriptBuildTargetSettingsHelper.isBuildTargetPresent(getMultiPlatformProject(),
																			getPlatformID(),
																			buildTargetName);
		
		boolean isPlatformEnabled = enablePlatformButton.getSelection();
		
		if (!isPlatformEnabled)
			enabled = false;
		                                                
		deleteCurrentTargetButton.setEnabled(enabled );
	}
	
	
	// Add new Build Target dialog
	private void showAddNewTargetDialog() 
	{
			// All four dialog strings come from the resource bundle.
			String title = Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.Title");
			String message = Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.Message");
			String createButtonLabel = Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.ButtonCreate");
			String cancelButtonLabel = Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.ButtonCancel");
			
			// Parallel lists: the entry at a given index in existingBuildTargetStandardNames is
			// the standard name of the target at that index in existingBuildTargetNames.
			ArrayList<String> existingBuildTargetNames = new ArrayList<String>();
			ArrayList<String> existingBuildTargetStandardNames = new ArrayList<String>();
			
			getExistingBuildTargetDetails( existingBuildTargetNames , existingBuildTargetStandardNames );
			
			// The dialog receives the platform, the current standard name, the plain names of
			// every supported or present target, and the two lists of existing targets.
			MultiPlatformNewBuildTargetDialog dialog = new MultiPlatformNewBuildTargetDialog(getShell(), title, 
					MessageDialog.getImage(""), 
					message, MessageDialog.NONE, new String[] { createButtonLabel, cancelButtonLabel }, 
					0, getPlatform(), 
					getCurrentStandardBuildTargetName(),
					getBuildTargetNames(false, false),
					existingBuildTargetNames,
					existingBuildTargetStandardNames);
			
			int retValue = dialog.open();
			
			// 0 is the index of the first button label passed, the create label.
			if (retValue == 0)
			{
				// The pending target is recorded before createNewBuildTarget, so loadTargetOptions
				// lists it in the combo.
				currentCreatedBuildTargetName = dialog.getNewBuildTargetName();
				currentCreatedBuildTargetStandardName = dialog.getStandardBuildTargetName();
				createNewBuildTarget(dialog.isToCopyFromBuildTarget(), dialog.getCopyFromBuildTargetName());
			}
			getShell().setFocus();
		}

	

	private void createNewBuildTarget(boolean copyNeeded, String buildTargetNameToCopy) {
		
		// -100 selects the last item, which is the pending target whenever getBuildTargetNames had
		// to append it. For example, items "a", "b" plus pending "c" select index 2.
		loadTargetOptions(-100);
		
		// Switches to the new target, copying the chosen source settings when the dialog asked for
		// a copy.
		setBuildTarget(getCurrentBuildTargetPlatformId(), currentCreatedBuildTargetName, currentCreatedBuildTargetStandardName, copyNeeded, buildTargetNameToCopy);
	}
	
	/*
	 * Prepare the target options data; -100 selects the last item, -1 the last used target
	 */
	private void loadTargetOptions(int requiredIndex) 
	{	
		// Detailed names, limited to targets present in the project plus any pending target.
		String[] items = getBuildTargetNames(true, true);
		targetOptions.setItems(items);
		
		int index = requiredIndex; 
		// -100 becomes the last index; -1 becomes the position of the last used target. If the
		// lookup returns -1, or the index is too large, item 0 is selected instead.
		if (index == -100)
		{
			index = items.length - 1;
		}
		
		if (index == -1)
		{
			index = getLastUsedTargetIndex();
		}
		
		if (index != -1 && index < items.length)
			targetOptions.select(index);
		else
			targetOptions.select(0);
		
		// Packs the combo, composite and parent so the combo width fits the new items.
		targetOptions.pack();
		//Refresh resize at container level
		targetComposite.pack();		
		targetComposite.getParent().pack();  
	}
	
	private void getExistingBuildTargetDetails(ArrayList<String>existingBuildTargetNames,ArrayList<String>existingBuildTargetStandardNames) 
	{
		// Collects the name and standard name of every multi-platform target stored for the
		// platform.
		IActionScriptBuildTargetSettings[] allBuildTargetSettings = getActionScriptProject().getProjectSettings().getAllBuildTargetSettings(getPlatform().getPlatformId());
		if(allBuildTargetSettings != null)
		{
			for(IActionScriptBuildTargetSettings setting:allBuildTargetSettings)
			{
				if (setting instanceof IMultiPlatformBuildTargetSettings)
				{
					IMultiPlatformBuildTargetSettings mulSetting = (IMultiPlatformBuildTargetSettings)setting;
					String buildTargetName = mulSetting.getBuildTargetName();
					String standardBuildTargetName = mulSetting.getStandardBuildTargetName();
					// A missing standard name is replaced by the target name, so both lists always
					// get one entry each.
					if (standardBuildTargetName == null) {
						standardBuildTargetName = buildTargetName;
					}
					existingBuildTargetNames.add(buildTargetName);
					existingBuildTargetStandardNames.add(standardBuildTargetName);
				}
			}
		}
	}

	// Gets the build Target names based on Platform selection 
	private String[] getBuildTargetNames(boolean detailed,boolean onlyPresentTargets) 
	{
		// The order is: the platform's supported standard names first, then project targets not
		// yet listed, then the pending target. With onlyPresentTargets, a standard name is kept
		// only if a present entry equals it exactly. For example, supported "device","x" and
		// present "device","custom" give "device","custom".
		ArrayList<String> buildTargetNames = new ArrayList<String>();
		ArrayList<String> presentTargetNames = new ArrayList<String>();
		ArrayList<String> standardTargetNames = new ArrayList<String>();
		String[] platformBuildTargets = null;
		IPlatform platform = getPlatform();
		if (platform != null)
			platformBuildTargets = platform.getSupportedBuildtargetNames();
		
		if (platformBuildTargets != null)
		{
			for (String buildTargetName : platformBuildTargets)
			{
				standardTargetNames.add(buildTargetName);								
			}
		}
		
		// The detailed flag picks detailed names for the combo or plain names for the new-target
		// dialog.
		String[] allBuildTargetNames = null;
		if (detailed)
		{
			allBuildTargetNames = ActionscriptBuildTargetSettingsHelper.getAllBuildTargetDetailedNames(getMultiPlatformProject(), 
					getCurrentBuildTargetPlatformId());
		}
		else
			allBuildTargetNames = ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNames(getMultiPlatformProject(), 
					getCurrentBuildTargetPlatformId());
		
		if (allBuildTargetNames != null)
		{
			for (String buildTargetName : allBuildTargetNames)
			{
				presentTargetNames.add(buildTargetName);								
			}
		}
		
		for (String buildTargetName : standardTargetNames)
		{   
			boolean addNeeded = true;
			if ( onlyPresentTargets &&  !(presentTargetNames.contains(buildTargetName)))
			{
				addNeeded = false;
			}
			
			if (addNeeded)
				buildTargetNames.add(buildTargetName);
		}
				
		// For presentnames which are not present in standard names
		for (String buildTargetName : presentTargetNames)
		{
			// contains keeps duplicates out, so a name in both lists appears once, in its
			// standard-name position.
			if ( !(buildTargetNames.contains(buildTargetName)) )
				buildTargetNames.add(buildTargetName);
		}
		
		// Check for current selected build target (While creation of new target)
		
		if (currentCreatedBuildTargetName != null )
		{
			// The pending target is added only if it is not already among the listed names.
			String currentDetailedBuildTargetName = getCurrentCreatedDetailedBuildTargetName();
			if ( !(buildTargetNames.contains(currentDetailedBuildTargetName))  )
			{
				buildTargetNames.add(currentDetailedBuildTargetName);
			}
			
		}
		return buildTargetNames.toArray(new String[0]);
	}

	 private void validatePlatformEnablement() {
	    	// Computed once per page: the platform must be registered for the project's type. An
	    	// IMultiPlatformProject counts as a Flex mobile project; anything else counts as an
	    	// ActionScript mobile project.
	    	if (platformSupportedByProject == null) {
	    		platformSupportedByProject = false;
	    		boolean isFlexMobile = getMultiPlatformProject() instanceof IMultiPlatformProject;	    		
				IPlatform[] platforms = MultiPlatformManager.getManager().getPlatformsForProjectType( isFlexMobile ? IMultiPlatformProject.class : IMultiPlatformActionScriptProject.class ); 
				for (IPlatform platform : platforms) 
				{
					if (platform.getPlatformId().equals(getPlatformID())) 
					{
						platformSupportedByProject = true;
						break;
					}
				}
				
				// When the platform is unsupported, an information message names the project type;
				// updateEnablement later disables the checkbox.
				if (!platformSupportedByProject) {
					String projectType = isFlexMobile ? Messages.getString("MultiPlatformProjectBuildPackagingUI.FlexMobile") : Messages.getString("MultiPlatformProjectBuildPackagingUI.ActionScriptMobile");
					setMessage(Messages.formatString("MultiPlatformProjectBuildPackagingUI.PlatformNotSupportedForProject", new String[] { projectType } ), IMessageProvider.INFORMATION);
				}
	    	}
	    }
	    
	    private void updateEnableStatus() {
	    	// Passes true so a platform enabled with an empty combo gets a target entry.
	    	updateEnablement(true);
	    	validate();
	    	checkDeleteButton(getCurrentBuildTargetName());
	    }
	    
	    private void updateEnablement(boolean targetInitializationNeeded) {
	    	 // Update the enable status of other controls
	        if (enablePlatformButton != null && !enablePlatformButton.isDisposed()) 
	        {
	            // An unsupported platform forces the checkbox off and disabled. Every check below
	            // reads the checkbox selection, so the rest of the page is disabled as well.
	            enablePlatformButton.setEnabled(platformSupportedByProject);
	            
	            if (!platformSupportedByProject)
	            	enablePlatformButton.setSelection(false);
	           
	        }
	        
	        if (buildPackagingControl != null && !buildPackagingControl.isDisposed()) 
	        {
	        	buildPackagingControl.setEnabled(enablePlatformButton.getSelection());
	        	buildPackagingUI.setEnabled(enablePlatformButton.getSelection());
	        }
	        
	        if (targetComposite != null && !targetComposite.isDisposed()) 
	        {
	        	targetComposite.setEnabled(enablePlatformButton.getSelection());
	        }
	        
	        if (packagingSizeComposite != null && !packagingSizeComposite.isDisposed()) 
	        {
	        	packagingSizeComposite.setEnabled(enablePlatformButton.getSelection());
	        }
	        
	        if (includePlatformLibrariesButton != null && !includePlatformLibrariesButton.isDisposed()) 
	        {
	        	includePlatformLibrariesButton.setEnabled(enablePlatformButton.getSelection());
	        }
	        
	        // The combo is refilled only when the caller asks for it and the platform is enabled.
	        if (targetInitializationNeeded && enablePlatformButton.getSelection())
	        	updateTargetOptionsCombo();
	    }

	    /*
	     * Fills the target combo with the current build target when it has no items yet
	     */
	    private void updateTargetOptionsCombo()
	    {
	    	// Only an empty combo is filled. It gets the plain current target name, not a detailed
	    	// one, and that entry is selected.
	    	String[] items = targetOptions.getItems();

	    	if ( items == null || items.length == 0)
	    	{
	            items = new String[1];
	            items[0] = this.getCurrentBuildTargetName();
	            targetOptions.setItems(items);
	            targetOptions.select(0);
	            targetComposite.layout();
	            
	            // Passes false, so the combo entry is parsed but the page does not switch targets.
	            applyCurrentSelectionDetails(false);
	    	}
	    }
	    
	    /**
	     * Method to get the Current Build target Platform ID
	     * @return Platform ID
	     */
	    protected String getCurrentBuildTargetPlatformId()
	    {
	    	// Overridable hook; here it is always the subclass's platform ID.
	    	return getPlatformID();
	    }
	    
	    /**
	     * Method to get the Current Build target Name
	     * @return BuildTarget Name
	     */
	    protected String getCurrentBuildTargetName()
	    {
	    	String currentBuildTargetName = ActionscriptBuildTargetSettingsHelper.getCurrentBuildTargetName(getMultiPlatformProject(), getCurrentBuildTargetPlatformId());
	    	
	    	// A null or all-whitespace current name falls back to the platform's default target
	    	// name.
	    	if (currentBuildTargetName == null || currentBuildTargetName.trim().length() == 0)
	    	{
	    		currentBuildTargetName = getPlatform().getDefaultBuildTargetName();
	    	}
	    	
	    	return currentBuildTargetName;
	    }
	    

	    /**
	     * Method to get the standard name of the given Build target
	     * @return Standard BuildTarget Name
	     */
	    protected String getCurrentStandardBuildTargetName(String platformId, String buildTargetName)
	    {
	    	// Delegates to the helper, which resolves the standard name from the project for the
	    	// given platform and target.
	    	return ActionscriptBuildTargetSettingsHelper.getStandardBuildTargetName(getMultiPlatformProject(), platformId, buildTargetName);
	    }
	    
	    private String getCurrentStandardBuildTargetName()
	    {
	    	return getCurrentStandardBuildTargetName(getCurrentBuildTargetPlatformId(),getCurrentBuildTargetName());
	    }
	    
	    
	    /**
	     * Set the build target for Platform
	     * @param buildTargetName
	     */
	    private void setCurrentBuildTargetName(String buildTargetName)
	    {
	    	// A null name is ignored, leaving the project's current target as it was.
	    	if (buildTargetName!= null)
				ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(getMultiPlatformProject(),getCurrentBuildTargetPlatformId(), buildTargetName);
	    
	    }
	    
	    /**
	     * Method to get the last used target options based on current selection
	     * @return index
	     */
	    private int getLastUsedTargetIndex() 
	    {
	    	// Starts from the detailed name of the current target. If that target is not stored in
	    	// the project, it uses the helper's current detailed name instead. Returns the
	    	// matching combo position, or -1 when no item equals the name.
	    	String currentBuildTargetName = getCurrentDetailedBuildTargetName();
	    	String buildTargetName = ActionscriptBuildTargetSettingsHelper.getBuildTargetNameFromDetailedName(currentBuildTargetName);
	    	boolean buildTargetPresent = ActionscriptBuildTargetSettingsHelper.isBuildTargetPresent(getMultiPlatformProject(),
	    			getPlatformID(),buildTargetName);
	    	
	    	if (!buildTargetPresent)
	    	{
	    		currentBuildTargetName = ActionscriptBuildTargetSettingsHelper.getCurrentBuildTargetDetailedName(getMultiPlatformProject(), getPlatformID());
	    				
	    	}
	    	int index = 0;
	    	for (String item : targetOptions.getItems()) 
	    	{
	    		if (item!=null && item.equals(currentBuildTargetName))
	    			return index;
	    		index++;
	    	}
	    	return -1;
	    }
	    
	    /**
	     * Method to get the detailed Current Build target Name
	     * @return Detailed Build target name
	     */
	    private String getCurrentDetailedBuildTargetName()
	    {
	    	String currentBuildTargetName = getCurrentBuildTargetName();
	    	String standardBuildTargetName = getCurrentStandardBuildTargetName();
	    	return ActionscriptBuildTargetSettingsHelper.getDetailedBuildName(currentBuildTargetName, standardBuildTargetName);
	    }
	    
	    private String getCurrentCreatedDetailedBuildTargetName()
	    {
	    	// Returns null unless both the pending name and its standard name are set.
	    	if (currentCreatedBuildTargetName != null && currentCreatedBuildTargetStandardName != null)
	    		return ActionscriptBuildTargetSettingsHelper.getDetailedBuildName(currentCreatedBuildTargetName, currentCreatedBuildTargetStandardName);
	    	else
	    		return null;
	    	
	    }
	    
	    protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
	        // Spacing is 4 dialog units. Margins are 7 dialog units when margins is true,
	        // otherwise 0. Pixel values depend on the dialog font set up by initializeDialogUnits.
	        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
	        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
	        if (margins) {
	            layout.marginWidth = convertHorizontalDLUsToPixels(7);
	            layout.marginHeight = convertVerticalDLUsToPixels(7);
	        } 
	        else 
	        {
	            layout.marginWidth = 0;
	            layout.marginHeight = 0;
	        }
	        return layout;
	    }
	   
	    // Validator
	    @Override
	    protected void validate() {        
			// For an unsupported platform it returns without touching validity, leaving the
			// message from validatePlatformEnablement in place.
			if (!platformSupportedByProject)
				return;
			
	        // When this platform is unchecked, the page is valid only if some other platform of
	        // the project has its "any" target settings enabled. Otherwise the noPlatforms error
	        // is shown. When it is checked, the superclass validation applies.
	        if (enablePlatformButton != null && !enablePlatformButton.isDisposed() && !enablePlatformButton.getSelection()) 
	        {
	        	IPlatform[] platforms = getMultiPlatformProject().getMultiPlatformProjectSettings().getPlatforms();
	        	boolean hasOtherPlatform = false;
	        	for (IPlatform platform : platforms)
	        	{
	        		if (platform.getPlatformId().equals(getPlatformID()))
	        			continue;
	        			
	        		// If the selected platform is enabled, then we should enable apply button
	        		if (getMultiPlatformProject().getMultiPlatformProjectSettings().getPlatformBuildTargetSettings(platform.getPlatformId(), "any").getEnabled())
	        		{
	        			hasOtherPlatform = true;
	        		}
	        	}
	        	
	        	if (!hasOtherPlatform)
	        	{
		        	setErrorMessage(Messages.getString("MultiPlatformBuildPackagingPropertyPage.error.noPlatforms"));
		            setValid(false);
		        	return;
	        	}
	        	
	        	setMessage(null);
	        	setErrorMessage(null);
	           	setValid(true);
	        	return;
	        }

	        super.validate();
	    }


		@Override
		protected void performDefaults() {
			// Restores the checkboxes from the stored settings, lets the superclass restore its
			// part, then updates enablement without refilling the combo.
			enablePlatformButton.setSelection( getPlatformSettings().getEnabled() );
			if (includePlatformLibrariesButton != null)
				includePlatformLibrariesButton.setSelection(getPlatformSettings().getIncludePlatformLibraries());
			
			super.performDefaults();
	        
			updateEnablement(false);
		}
		
		@Override
		public boolean performCancel() {
			String buildTargetName = getCurrentBuildTargetName();
			String platformId = getCurrentBuildTargetPlatformId();
			
			// Handle the current build target set when adding new build target
			if (getMultiPlatformProject().getProjectSettings().getBuildTargetSettings(platformId, buildTargetName) == null) 
			{
				// Reset current build target name to null
				ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(getMultiPlatformProject(), platformId, null);
			}
			return super.performCancel();
		}
		
		@Override
		protected IMutableApolloActionScriptProjectSettings getCurrentProjectSettingsClone() {
			// Supplies the multi-platform clone of the project settings as the working copy the
			// base class edits.
			return ((IMultiPlatformActionScriptProject)getActionScriptProject()).getMultiPlatformProjectSettingsClone();
		}

		@Override
		protected void applyAdditionalSettings(IMutableApolloActionScriptProjectSettings settings) {
								
			// Works on a clone of the current target's settings, or on newly created settings when
			// the target is still pending.
			IMutableMultiPlatformActionScriptProjectSettings mpSettings = (IMutableMultiPlatformActionScriptProjectSettings)settings;
			String platformId = getCurrentBuildTargetPlatformId();
			String currentBuildTargetName = getCurrentBuildTargetName();
			
			IMutableMultiPlatformBuildTargetSettings targetSettings = 
				mpSettings.getBuildTargetSettingsClone(platformId, currentBuildTargetName);
			
			if (targetSettings == null)
			{				
				targetSettings = createNewBuildTargetSettings();
			}
			
			IPlatform platform = getPlatform();
			if (platform != null && platform.hasPlatformSpecificLibraries())
			{
				// includePlatformLibrariesButton is non-null here because createContents creates
				// it under the same platform condition.
				targetSettings.setIncludePlatformLibraries(includePlatformLibrariesButton.getSelection());			
				updatePlatformSpecificLibraries(platform, settings);			
			}
			if(packageSizeOptionButton != null){
				targetSettings.setReducedPackagingUsage(packageSizeOptionButton.getSelection());				
			}	
			
			// Writes the edited target back under the current target name.
			settings.setBuildTargetSettings(platformId, currentBuildTargetName, targetSettings);
			
			IActionScriptBuildTargetSettings[] allBuildTargetSettings = settings.getAllBuildTargetSettings(platformId);
			
			// Setting others as non-current and enabling/disabling based on platform
			if (allBuildTargetSettings != null)
			{
				// Every target of the platform gets the checkbox's enabled flag. The current flag
				// is set true only for the target whose name equals the current name.
				for (IActionScriptBuildTargetSettings buildTargetSettings : allBuildTargetSettings)
				{
					if (buildTargetSettings instanceof IMutableMultiPlatformBuildTargetSettings)
					{
						IMutableMultiPlatformBuildTargetSettings multiBuildTargetSettings = (IMutableMultiPlatformBuildTargetSettings)buildTargetSettings;
						multiBuildTargetSettings.setEnabled(enablePlatformButton.getSelection());
					}	
						
					// make the other settings as non-current
					if (!buildTargetSettings.getBuildTargetName().equals(currentBuildTargetName))
					{
						((BuildTargetSettings)buildTargetSettings).setIsCurrentBuildTarget(false);
					}
					else
					{
						((BuildTargetSettings)buildTargetSettings).setIsCurrentBuildTarget(true);
					}
				}
			}
			
			
		}
		
		private void updatePlatformSpecificLibraries(IPlatform platform, IMutableApolloActionScriptProjectSettings settings) {
			// Entries are added only when the platform and the library checkbox are both checked;
			// otherwise the same entries are removed.
			boolean shouldInclude = (enablePlatformButton.getSelection() && includePlatformLibrariesButton.getSelection());
			
			LibPathUpdater libPathUpdater = new LibPathUpdater(settings.getLibraryPath(),
					settings.getSourceAttachmentPaths(), settings);
			
			for (IClassPathEntry classPathEntry : platform.getPlatformSpecificLibraryPath(settings)) {
				if (new Path(classPathEntry.getValue()).isAbsolute()) {
					// An absolute entry throws before the library path is written back, so earlier
					// additions or removals from this loop are not stored.
					throw new IllegalArgumentException("Absolute paths should not be used as a platform specific library. Use a path variable");
				}
				if (shouldInclude) {
					libPathUpdater.addClassPathEntry(classPathEntry);
				} else {
					libPathUpdater.removeClassPathEntry(classPathEntry);
				}
			}
			
			// The library path is updated once, after every entry has been processed.
			settings.setLibraryPath(libPathUpdater.getLibraryPath());
		}

		@Override
		protected boolean needToPromptApplyDialog(IMutableApolloBuildTargetSettings targetSettings) {
			
			// Compares stored values with the three controls this class owns: enablement,
			// reduced-size packaging and platform libraries. The packaging UI's own fields are
			// checked by isSettingsChanged.
			IMutableMultiPlatformBuildTargetSettings mpSettings = (IMutableMultiPlatformBuildTargetSettings)targetSettings;
			// Check enablement
			if (mpSettings.getEnabled() != enablePlatformButton.getSelection())
			
				return true;
			
			// Check Reduced size packaging option
			if ((packageSizeOptionButton != null)
					&& (mpSettings.isReducedSizePackagingUsed() != packageSizeOptionButton.getSelection()))
			{
				return true;
			}
			
			// Check include Platform Library 
			if ((includePlatformLibrariesButton != null && !includePlatformLibrariesButton.isDisposed()) &&
				mpSettings.getIncludePlatformLibraries() != includePlatformLibrariesButton.getSelection())
				return true;
			
			return false;
		}

		@Override
		protected String getPropertyPageName() {
			// The page name includes the platform's display name.
			return Messages.formatString("MultiPlatformBuildPackagingPropertyPage.name", new String[] {getPlatform().getName() });
		}
		
		@Override
		protected boolean isSettingsChanged(IMutableApolloBuildTargetSettings settings) 
		{
			// A pending target always counts as a change, so switching or adding prompts before it
			// is lost.
			if(currentCreatedBuildTargetName != null)
				return true;
			
			// Check for other changes i.e Apply button enable or not from parent call
			if (needToPromptApplyDialog(settings))
				return true;
			    
			// Check Apollo Build Target Ui specific changes 
	    	return buildPackagingUI.isSettingsChanged(settings);
	    	
	    }
		
		@Override
		protected IMutableApolloBuildTargetSettings getCurrentBuildTargetSettingsClone() 
		{					
			// Before the target is stored, the clone's enabled flag is set from the checkbox.
			// needToPromptApplyDialog then sees no enablement difference for that target.
			IMutableApolloBuildTargetSettings settings = super.getCurrentBuildTargetSettingsClone();
			
			boolean isAlreadyPresent = ActionscriptBuildTargetSettingsHelper.isBuildTargetPresent(getMultiPlatformProject(),
					getPlatformID(),getCurrentBuildTargetName());
			if (!isAlreadyPresent && (settings instanceof IMutableMultiPlatformBuildTargetSettings) )
			{
				((IMutableMultiPlatformBuildTargetSettings)settings).setEnabled(enablePlatformButton.getSelection());
			}
						
			return settings;
		}
}
