/*
 * A launch-configuration tab where the user picks a target platform, a launch method (handler), a
 * build target and an app ID, and chooses whether to clear application data; these are written
 * into a multi-platform launch configuration working copy. abstractInitializeFrom wraps the
 * configuration in fLaunchConfig, fills the app ID, refills the platform combo and then rebuilds
 * the launch-handler section. That section's combos and per-handler UI composites are disposed and
 * recreated whenever the platform or project changes. Per-handler UI objects come from the UI
 * plugin by platform ID and handler ID, and this tab observes them, so their notifications re-run
 * validation and refresh the build-target list. Validation leaves an error text in
 * fPendingErrorMessage for abstractPostIsValid to report, and abstractPerformApply copies widget
 * state into the dialog's working copy, then lets the selected handler's UI add its own settings.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui;

import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;
import com.adobe.flexbuilder.launching.ui.AbstractFlexLaunchTab;
import com.adobe.flexbuilder.launching.ui.launchediting.LaunchParameterUI;
import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;
import com.adobe.flexbuilder.project.air.AppXMLCreator;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.launching.IFlexLaunchConfiguration;
import com.adobe.flexide.launching.ILaunchHandler;
import com.adobe.flexide.launching.air.ParameterModificationInfo;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchManager;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBasedProject;
import com.adobe.flexide.project.multiplatform.IPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Implements Observer so that each launch handler UI registered in updateLaunchHandlerSection can
 * call update() when its settings change; dispose() unregisters them.
 */
@SuppressWarnings("restriction")
public class MultiPlatformLaunchTab extends AbstractFlexLaunchTab implements
	Observer
{
    /**
     * Prompt shown at index 0 of the launch handler combo; it is paired with a null entry in the
     * combo's data list, so choosing it yields no handler.
     */
    private static final String CHOOSE_LAUNCH_METHOD =
        Messages
            .getString("MultiPlatformLaunchTab.ChooseLaunchMethod");

    /**
     * Items are added in the same order as fPlatforms, so the selection index indexes that array
     * directly in getSelectedPlatform.
     */
    private Combo fTargetPlatformCombo;
    /**
     * Recreated on every rebuild of the handler section; its data is an ArrayList whose element i
     * is the handler shown as item i, element 0 being null for the prompt.
     */
    private Combo launchHandlerCombo;
    /**
     * Parent of the handler combo, the build target row and the handler UI group; its children are
     * disposed on each rebuild, and getSelectedLaunchHandler scans them for the handler combo.
     */
    private Composite fLaunchHandlerComposite;
    /**
     * Uses a StackLayout, so only the composite set as topControl by launchHandlerSelected is
     * visible.
     */
    private Group fLaunchHandlerUIGroup;
    /**
     * Lives inside the build target row of the handler section, so it is replaced on each rebuild
     * and stays null until a rebuild finds handlers.
     */
    private Combo fBuildTargetCombo;
    private Text fAppNameText;
    private Button fClearDataCheck;

    /**
     * Platforms of the current project, or null when the project is not a multi-platform
     * ActionScript project.
     */
    private IPlatform[] fPlatforms;
    /**
     * Handlers for the selected platform and the dialog's mode, as last fetched by
     * updateLaunchHandlerSection; updateLaunchHandlerUIs iterates over it.
     */
    private Collection<IMultiPlatformLaunchHandler> fLaunchHandlers;
    /**
     * Maps handler ID to the composite holding that handler's UI; created lazily, filled only for
     * handlers that have a UI, and kept across rebuilds, so older entries may point at disposed
     * composites.
     */
    private Map<String, Composite> fLaunchHandlerComposites;
    /**
     * Two-level cache, platform ID to handler ID to handler UI; a null UI is stored as well, so a
     * missing UI is looked up only once per pair.
     */
    private HashMap<String, HashMap<String, IMultiPlatformLaunchHandlerUI>> launchHandlerUICache;
    /**
     * Working copy this tab edits; replaced by abstractInitializeFrom and by abstractPerformApply.
     */
    private IMultiPlatformLaunchConfigurationWorkingCopy fLaunchConfig;
    /**
     * Error text from the last handler validation or app ID check; null means no error, and
     * abstractPostIsValid reports a non-null value.
     */
    private String fPendingErrorMessage;
    /**
     * App file whose app ID was last loaded; handleAppNameChange compares against it to skip
     * reloading when the main file has not changed.
     */
    private IFile applicationFileNameConsideredForAppId;
    private Button fConfigureParameters;
    
    private Link helpLink;
    
    /**
     * App ID shown when the field was last filled; applyChangesToLaunchConfigurationWorkingCopy
     * stores a modified app ID only when the field text differs from it.
     */
    private String initialAppID;

    /**
     * Adds the platform combo, the app ID row, the launch method group and the clear-data checkbox
     * below the base class's fields. The group stays empty until updateLaunchHandlerSection fills
     * it. The handler UI cache is created last, so getLaunchHandlerUI must not run before this
     * method has finished.
     */
    @Override
    protected void createRemainingFields(Composite comp, GridLayout topLayout)
    {
        // Style constants
        final int groupIndent = 12;
        int groupVSpacing = 2;

        Font font = comp.getFont();

        // An empty label spanning every column acts as vertical spacing above the platform header.
        createLabel(comp, "", font, topLayout.numColumns); //$NON-NLS-1$

        createLabel(comp, Messages.getString("MultiPlatformLaunchTab.TargetPlatformHeader"), font, topLayout.numColumns); //$NON-NLS-1$
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalSpan = topLayout.numColumns;

        fTargetPlatformCombo = new Combo(comp, SWT.READ_ONLY);
        fTargetPlatformCombo.setLayoutData(gd);
        // Both plain and default selection rebuild the handler section for the newly chosen
        // platform.
        fTargetPlatformCombo.addSelectionListener(new SelectionListener()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    targetPlatformChanged();
                }

                public void widgetDefaultSelected(SelectionEvent e)
                {
                    targetPlatformChanged();
                }
            });

        // AppId control
        createAppNameControls(comp);

        Group launchHandlerGroup = new Group(comp, SWT.NONE);
        GridLayout groupLayout = new GridLayout();
        groupLayout.numColumns = 1;

        launchHandlerGroup.setLayout(groupLayout);

        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalIndent = groupIndent;
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalSpan = topLayout.numColumns;

        launchHandlerGroup.setLayoutData(gd);
        launchHandlerGroup
            .setText(Messages.getString("MultiPlatformLaunchTab.LaunchMethodHeader")); //$NON-NLS-1$
        launchHandlerGroup.setFont(font);
        
        // Launch handler composite
        fLaunchHandlerComposite = new Composite(launchHandlerGroup, SWT.NONE);
        {
            // layout data
            fLaunchHandlerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            // layout
            GridLayout layout = new GridLayout();
            // Two columns: the handler combo with the build target row beside it, and below them
            // the handler UI group, which spans both columns.
            layout.numColumns = 2;
  
            layout.marginWidth = 0;
            layout.marginHeight = groupVSpacing;
            layout.horizontalSpacing = 0;
            layout.verticalSpacing = groupVSpacing;
            fLaunchHandlerComposite.setLayout(layout);
        }

        // Created on the top composite rather than inside the launch method group, so it stays
        // when the handler section is rebuilt.
        fClearDataCheck = new Button(comp, SWT.CHECK);
        fClearDataCheck
            .setText(Messages.getString("MultiPlatformLaunchTab.ClearPersistentDataLabel")); //$NON-NLS-1$
        // Only refreshes the dialog; the checkbox value itself is read when changes are applied to
        // the configuration.
        fClearDataCheck.addSelectionListener(new SelectionListener()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    updateLaunchConfigurationDialog();
                }

                public void widgetDefaultSelected(SelectionEvent e)
                {
                }
            });
        gd = new GridData(SWT.BEGINNING);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalSpan = topLayout.numColumns;
        gd.verticalIndent = 5;
        fClearDataCheck.setLayoutData(gd);
        
        // Starts a fresh cache for each set of controls created.
        launchHandlerUICache = new HashMap<String, HashMap<String, IMultiPlatformLaunchHandlerUI>>();
    }

    /**
     * Construct the app name and help link related controls and add to the canvas.
     */
    private void createAppNameControls(Composite comp)
    {
    	// Three columns hold the label, the text field and the help link side by side.
    	Composite appNameComposite = new Composite(comp, SWT.NONE);
    	
    	// Set grid layout 
    	GridLayout gl = new GridLayout();
    	gl.numColumns = 3;
    	appNameComposite.setLayout(gl);
    	
    	// Set grid layout data
    	GridData gd1 = new GridData(SWT.BEGINNING);
    	gd1.verticalIndent = 0;
    	appNameComposite.setLayoutData(gd1);
    	
    	// Create the label
    	Label nameLabel = new Label(appNameComposite, SWT.NONE);
    	nameLabel.setText(Messages.getString("MultiPlatformLaunchTab.AppId"));
    	
    	// Create the field to show the app name
    	fAppNameText = new Text(appNameComposite, SWT.BORDER);
    	
    	// Set the layout data with a fixed width.
    	GridData gd2 = new GridData(SWT.BEGINNING);
    	// Fixed width of 150 pixels, so long IDs scroll inside the field instead of widening the
    	// row.
    	gd2.widthHint = 150;    	
    	fAppNameText.setLayoutData(gd2);
    	// Each edit re-runs validation; on an error, validate has already shown the message and
    	// refreshed the dialog, so the dialog is refreshed here only for a valid value.
    	fAppNameText.addModifyListener(new ModifyListener()
						 			{ 
						    			public void modifyText(ModifyEvent e) 
						    			{
						    				if (validate())
						    					updateLaunchConfigurationDialog();
						    			}
						 			});
    	
    	// Create the help link
    	createHelpLink(appNameComposite);	
    }
    
    /**
     * A blank app ID passes; any other value goes to AppXMLCreator.validateAppIDForErrors, and a
     * non-blank result becomes the pending error. This method only sets fPendingErrorMessage and
     * never clears it; clearing happens in validateSelectedLaunchHandlerSettings.
     */
    private boolean validateAppId() 
    {
        String appId = fAppNameText.getText();
		if (appId != null && appId.trim().length() != 0) {
			String appIDError = AppXMLCreator.validateAppIDForErrors(appId);
			if (appIDError != null && appIDError.trim().length() != 0) {
				fPendingErrorMessage = appIDError;
				return false;
			}	
		}
		
		return true;
    }
    
    /**
     * Construct the help link related controls and add to the canvas.
     */
	private void createHelpLink(Composite appNameComposite) {
		helpLink = new Link(appNameComposite, SWT.NONE);
    	FontData[] fontDatas = helpLink.getFont().getFontData();
    	for(int i = 0; i < fontDatas.length; i++) {
    		// Each font height is scaled to nine tenths with integer division, e.g. 10 becomes 9
    		// and 11 also becomes 9 (99 / 10).
    		fontDatas[i].setHeight((fontDatas[i].getHeight() * 9) / 10);
    	}
    	final Font font = new Font(helpLink.getDisplay(), fontDatas);
    	helpLink.setFont(font);
    	// The font is made for this link alone and goes with it.
    	helpLink.addDisposeListener(new DisposeListener() {
    		public void widgetDisposed(DisposeEvent e) {
    			font.dispose();
    		}
    	});
    	helpLink.setText(Messages.getString("MultiPlatformLaunchTab.LearnMore")); //$NON-NLS-1$
    	GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
    	helpLink.setLayoutData(gd);
    	helpLink.addSelectionListener(new SelectionListener() {

    		@Override
    		public void widgetSelected(SelectionEvent e) {
    			// Opens the localized URL in the workbench's external browser; a failure to open
    			// it, or a malformed URL, is logged rather than shown to the user.
    			try {
    				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
    					.openURL(new URL(LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb_appid_appname_change"))); //$NON-NLS-1$
    			} catch (PartInitException e1) {
    				GlobalLog.log(null, e1);
    				return;
    			} catch (MalformedURLException e1) {
    				GlobalLog.log(null, e1);
    				return;
    			}
    		}
    		
    		@Override
    		public void widgetDefaultSelected(SelectionEvent e) {
    			// Do nothing!
    			
    		}
    	});
	}

    @Override
    protected void abstractInitializeFrom(ILaunchConfiguration configuration)
    {
    	// The configuration's working copy is wrapped; if getWorkingCopy throws, the trace is
    	// printed and fLaunchConfig keeps its previous value.
    	try {
			fLaunchConfig = new MultiPlatformLaunchConfigurationWorkingCopy(configuration
			    .getWorkingCopy());
		} catch (CoreException e) {
			e.printStackTrace();
		}

        // The app ID is filled first; then the platform combo, which falls back to fLaunchConfig's
        // platform; then the handler section, which reads the selected platform from that combo.
        fClearDataCheck.setSelection(fLaunchConfig.isClearApplicationData());
        updateModifiedAppId(null);
        updateTargetPlatformCombo();
        updateLaunchHandlerSection(fLaunchConfig.getLaunchHandler());
    }

	/**
	 * A modified app ID stored in the configuration for this app file takes precedence; otherwise
	 * the ID from the app XML is used, and if neither is non-blank the field keeps its current
	 * text. Whatever the field then holds becomes initialAppID.
	 */
	private void updateModifiedAppId(IFile currentFile) {
		if (currentFile == null)
			currentFile = this.getAppFileFromUI();

		initialAppID = getModifiedAppID(fLaunchConfig, currentFile);
		boolean appIdAdded = false;
		if (initialAppID != null && initialAppID.trim().length() != 0) {
			fAppNameText.setText(initialAppID);
			appIdAdded = true;
		}
		if (!appIdAdded) {
			updateAppIdFromAppXML(currentFile);
		}
		//We need the initial value to detect any modifications made later.
		//So the value entered in the fAppNameText initially
		//is considered the initialValue.
		initialAppID = fAppNameText.getText();
	}

	/**
	 * The lookup key is the file's project-relative path in OS form, the same key
	 * applyChangesToLaunchConfigurationWorkingCopy uses when storing a modified ID; a missing
	 * configuration, file or path gives null.
	 */
	private String getModifiedAppID(
			IMultiPlatformLaunchConfigurationWorkingCopy launchConfig,
			IFile currentFile) {
		if ((launchConfig != null) && (currentFile != null) 
				&& (currentFile.getProjectRelativePath() != null)){
			return launchConfig.getModifiedAppId(currentFile.getProjectRelativePath().toOSString());
		}
		
		return null;
	}

	private void updateAppIdFromAppXML(
			IFile currentAppFile) {
		String launchAppXMLAppId = getAppXMLAppId(currentAppFile);
        if (launchAppXMLAppId != null && launchAppXMLAppId.trim().length() != 0)
        	fAppNameText.setText(launchAppXMLAppId);
	}

	/**
	 * The project is cast to IAIRBasedProject, and the app XML is chosen by launch mode, the app
	 * file's project-relative path and the output container. The file is recorded in
	 * applicationFileNameConsideredForAppId even when no XML exists, and the result is an empty
	 * string when there is no file or XML.
	 */
	private String getAppXMLAppId(IFile currentAppFile) {
		if (currentAppFile != null) {
			IAIRBasedProject project = (IAIRBasedProject) fLaunchConfig.getProject();
	        LaunchMode mode = getCurrentLaunchMode();
	        applicationFileNameConsideredForAppId = currentAppFile;
	        IFile appXml = project.getLaunchApplicationXml(mode, applicationFileNameConsideredForAppId
	        		.getProjectRelativePath(), project.getOutputContainer());
	        
	        if(appXml != null && appXml.exists()) {
	        	return ApolloProjectCore.getAppXMLModel(appXml.getLocation()).getAppId();
	        }
		}
		
        return ""; //$NON-NLS-1$
	}

	
    /**
     * Wraps the dialog's working copy, writes this tab's fields into it, and lets the selected
     * handler's UI write its own settings. It then keeps that copy as fLaunchConfig, so later
     * widget events edit the same copy.
     */
    @Override
    protected void abstractPerformApply(ILaunchConfigurationWorkingCopy configuration)
    {
        MultiPlatformLaunchConfigurationWorkingCopy mpLaunchConfig =
            new MultiPlatformLaunchConfigurationWorkingCopy(configuration);

        applyChangesToLaunchConfigurationWorkingCopy(mpLaunchConfig);

        IMultiPlatformLaunchHandler handler = mpLaunchConfig.getLaunchHandler();
        IPlatform platform = mpLaunchConfig.getPlatform();
        if (handler != null && platform != null) {

            // Looked up through the cache, so the same UI instance that was configured earlier
            // applies its settings.
            IMultiPlatformLaunchHandlerUI launchHandlerUI = getLaunchHandlerUI(platform, handler);
            if (launchHandlerUI != null) {
                launchHandlerUI.applySettings(mpLaunchConfig);
            }
        }

        fLaunchConfig = mpLaunchConfig;
    }

    /**
     * Apply the UI settings to the given launch configuration working copy.
     * <p>
     * Does not include the launch handler settings, as this requires special treatment.
     */
    private void applyChangesToLaunchConfigurationWorkingCopy(
        IMultiPlatformLaunchConfigurationWorkingCopy configuration)
    {
        // Platform and handler come straight from the combos and may be null when nothing is
        // selected.
        IPlatform platform = getSelectedPlatform();
        configuration.setPlatform(platform);

        IMultiPlatformLaunchHandler handler = getSelectedLaunchHandler();
        configuration.setLaunchHandler(handler);

        configuration.setClearApplicationData(fClearDataCheck.getSelection());

        // WHICH BUILD TARGET DO WE USE?

        if (getSelectedPlatform() != null && fBuildTargetCombo != null && !fBuildTargetCombo.isDisposed()) {
            String requiredBuildTargetName = getSelectedPlatform().getDefaultBuildTargetName();

            // userSelected becomes true only after the user picks from the build target combo and
            // is never reset. Example: the platform default is "X" and the combo shows "x"
            // untouched, so "" is stored, meaning the default; once the user has picked anything,
            // the visible name is stored.
            if (requiredBuildTargetName != null && !userSelected && requiredBuildTargetName.equalsIgnoreCase(fBuildTargetCombo.getText())) {
                // Default build target not chosen by the user: store an empty build target name
                configuration.setBuildTargetName(""); //$NON-NLS-1$
    		} else {
    			configuration.setBuildTargetName(fBuildTargetCombo.getText());
    		}

            // Save last selected configuration for this platform
            ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(configuration.getProject(),
                                                                          configuration.getPlatform()
                                                                              .getPlatformId(),
                                                                          fBuildTargetCombo.getText());
        }
 
        // A modified app ID is stored only when it is non-blank, differs from initialAppID and a
        // main app file is named; it is keyed by that file's project-relative OS path.
        String modAppId = fAppNameText.getText(); 
        
        if (modAppId != null && modAppId.trim().length() != 0) {
        	if (!modAppId.equals(initialAppID)) {
        		if (getAppFileFromUI() != null) {
        			configuration.setModifiedAppId(getAppFileFromUI().getProjectRelativePath().toOSString(), modAppId);
        		}
        	}
        }
    }

    // Validate tab content.
    // Called before isValid
    @Override
    protected void abstractPreIsValid(IFlexLaunchConfiguration flexLaunchConfiguration)
    {
        // Nothing to do
    }

    // Validate tab content.
    // Called after isValid
    @Override
    protected boolean abstractPostIsValid(IFlexLaunchConfiguration flexLaunchConfiguration)
    {

        // Check if the project is an Multi Platformn project
        if (!(getActionScriptProject() instanceof IMultiPlatformBasedProject)) {
            setErrorMessage(Messages.getString("MultiPlatformMainTab.projectIsWrongType")); //$NON-NLS-1$
            return false;
        }

        // LAUNCH HANDLER SELECTED?
        if (getSelectedLaunchHandler() == null) {
            setErrorMessage(Messages
                .getString("MultiPlatformLaunchTab.launchMethodRequired")); //$NON-NLS-1$
            return false;
        }

        // HANDLER ERROR?
        if (fPendingErrorMessage != null) {
            setErrorMessage(fPendingErrorMessage);
            return false;
        }

        // VALID
        return true;
    }

    /**
     * Relies on the combo items being added in fPlatforms order; gives null when there are no
     * platforms or no selection.
     */
    private IPlatform getSelectedPlatform()
    {
        if (fPlatforms != null) {
            if (fTargetPlatformCombo.getSelectionIndex() >= 0) {
                return fPlatforms[fTargetPlatformCombo.getSelectionIndex()];
            }
        }

        return null;
    }

    /**
     * The handler combo is the only Combo directly under fLaunchHandlerComposite, since the build
     * target combo sits in a nested composite. The prompt maps to null, and so does any call made
     * before the combo's data list is set at the end of updateLaunchHandlerSection.
     */
    private IMultiPlatformLaunchHandler getSelectedLaunchHandler()
    {
        if (fLaunchHandlerComposite != null && !fLaunchHandlerComposite.isDisposed()) {
            for (Control control : fLaunchHandlerComposite.getChildren()) {
                if (control instanceof Combo) {
                    Combo combo = (Combo)control;
                    ArrayList<?> comboData = (ArrayList<?>)combo.getData();
                    if (comboData != null && comboData.size() > 0 &&
                            combo.getSelectionIndex() >= 0) {
                        return (IMultiPlatformLaunchHandler)comboData.get(combo
                                .getSelectionIndex());
                    }
                }

            }
        }
        return null;
    }

    /**
     * Fills the two-level cache lazily from the UI plugin and returns the cached entry, which may
     * be null. The platform and handler must be non-null, and the cache must already exist.
     */
    private IMultiPlatformLaunchHandlerUI getLaunchHandlerUI(IPlatform platform,
                                                             IMultiPlatformLaunchHandler launchHandler)
    {
        if (!launchHandlerUICache.containsKey(platform.getPlatformId())) {
            launchHandlerUICache.put(platform.getPlatformId(),
                                     new HashMap<String, IMultiPlatformLaunchHandlerUI>());
        }

        HashMap<String, IMultiPlatformLaunchHandlerUI> launchHandlerUIs =
            launchHandlerUICache.get(platform.getPlatformId());
        if (!launchHandlerUIs.containsKey(launchHandler.getId())) {
            launchHandlerUIs.put(launchHandler.getId(), MultiPlatformLaunchingUIPlugin
                .getDefault().getLaunchHandlerUI(platform.getPlatformId(),
                                                 launchHandler.getId()));
        }

        return launchHandlerUIs.get(launchHandler.getId());
    }

    /**
     * Refills the platform combo from the project's settings, selecting the configuration's
     * platform when it is present, and writes the resulting choice back into fLaunchConfig.
     */
    private void updateTargetPlatformCombo()
    {
        IActionScriptProject actionScriptProject = getActionScriptProject();

        fTargetPlatformCombo.removeAll();

        // Get platforms from project
        if (!(actionScriptProject instanceof IMultiPlatformActionScriptProject)) {
            fPlatforms = null;
            fLaunchHandlers = null;
            return;
        }

        IMultiPlatformActionScriptProjectSettings projectSettings =
            ((IMultiPlatformActionScriptProject)actionScriptProject)
                .getMultiPlatformProjectSettings();

        fPlatforms = projectSettings.getPlatforms();

        // Default values
        IPlatform oldSelectedPlatform = getSelectedPlatform();
        // Try to preserve the last selected platform
        IPlatform newSelectedPlatform = null;

        // Try locating the previously selected platform
        if (oldSelectedPlatform != null) {
            for (IPlatform platform : fPlatforms) {
                if (platform.getPlatformId().equals(oldSelectedPlatform.getPlatformId())) {
                    // Same platform Id has been found, therefore this is the
                    // platform, despite name changes.
                    newSelectedPlatform = oldSelectedPlatform;
                    break;
                }
            }
        }

        if (newSelectedPlatform == null) {
            // Default to config platform
            newSelectedPlatform = fLaunchConfig.getPlatform();
        }

        // Refill combo
        int selectedIndex = 0;
        // The matching index is found with equals; if nothing matches, index 0 is selected.
        // Example: platforms [A, B, C] with B in the configuration selects index 1.
        for (int i = 0; i < fPlatforms.length; i++) {
            IPlatform platform = fPlatforms[i];

            if (newSelectedPlatform != null && platform.equals(newSelectedPlatform)) {
                selectedIndex = i;
            }

            fTargetPlatformCombo.add(fPlatforms[i].getName(), i);
        }

        if (fPlatforms.length > 0) {
            fTargetPlatformCombo.select(selectedIndex);
        }

        IPlatform platform = getSelectedPlatform();
        // The configuration is given the platform actually shown, which is the first platform if
        // the stored one no longer exists, and null when the project has none.
        fLaunchConfig.setPlatform(platform);
    }

    /**
     * Rebuilds the whole handler section: it disposes the old children, fetches the handlers for
     * the platform and dialog mode, and creates the handler combo, the build target row with its
     * parameter button, and a stacked group with one composite per handler. It then selects
     * selectedHandler if that handler is in the list, otherwise the prompt. The finally block
     * re-lays out and re-enables redraw on every exit, including the early returns.
     */
    private void updateLaunchHandlerSection(IMultiPlatformLaunchHandler selectedHandler)
    {
    	try
    	{
	    	// Redraw is off while children are replaced, so the half-built section is not painted.
	    	fLaunchHandlerComposite.setRedraw(false);
    		
	    	// Remove old controls
	        for (Control child : fLaunchHandlerComposite.getChildren()) {
	            child.dispose();
	        }
	
	        // Check platform
	        IPlatform selectedPlatform = getSelectedPlatform();
	        // Without a platform the section stays empty, and fLaunchHandlers keeps its previous
	        // value.
	        if (selectedPlatform == null) {
	            return;
	        }
	
	        // Get launch handlers
	        fLaunchHandlers = MultiPlatformLaunchManager.getManager().getPlatformLaunchHandlers(
	            selectedPlatform.getPlatformId(), getLaunchConfigurationDialog().getMode());
	        // A null handler collection likewise leaves the section empty.
	        if (fLaunchHandlers == null) {
	            return;
	        }
	                
	        // Create UI
	        launchHandlerCombo = new Combo(fLaunchHandlerComposite, SWT.READ_ONLY);
	        {
	            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	            gd.grabExcessHorizontalSpace = true;
	            launchHandlerCombo.setLayoutData(gd);
	        }
	        
	        // The build target row has three columns, label, combo and button, and the parameter
	        // button is added to it as the third.
	        Composite composite = createBuildTargetCombo(fLaunchHandlerComposite);

	        createEditLaunchParameterButton(composite);

	        fLaunchHandlerUIGroup = new Group(fLaunchHandlerComposite, SWT.NONE);
	        fLaunchHandlerUIGroup.setText(Messages.getString("MultiPlatformLaunchTab.LaunchConfigGroupHeader")); //$NON-NLS-1$

	        // The stack shows one handler composite at a time, with a 10-pixel side margin.
	        StackLayout layout = new StackLayout();
	        layout.marginHeight = 0;
	        layout.marginWidth = 10;
	        fLaunchHandlerUIGroup.setLayout(layout);

	        GridData handlerData = new GridData();
	        handlerData.horizontalSpan = 2;
	        handlerData.grabExcessHorizontalSpace = true;
	        handlerData.grabExcessVerticalSpace = true;
	        handlerData.horizontalAlignment = GridData.FILL;
	        handlerData.verticalAlignment = SWT.TOP;
	        fLaunchHandlerUIGroup.setLayoutData(handlerData);
	  
	        // Sets the initial enabled state from the requested handler; updateLaunchHandlerUIs
	        // sets it again from the handler actually selected.
	        if (selectedHandler != null) {
	        	fClearDataCheck.setEnabled(selectedHandler.canClearApplicationData());
	        }
	        boolean isSelectedHandlerInSelectedPlatform = false;
	        Collection<IMultiPlatformLaunchHandler> comboLaunchHandlers =
	            new ArrayList<IMultiPlatformLaunchHandler>();
	    
	        // The prompt item and the null data entry keep combo item i and list element i aligned
	        // for every later lookup.
	        launchHandlerCombo.add(CHOOSE_LAUNCH_METHOD);
	        comboLaunchHandlers.add(null);
	        // On selection, the handler at the chosen index (null for the prompt) is shown in
	        // non-initialization mode, which also repacks the shell.
	        launchHandlerCombo.addSelectionListener(new SelectionListener()
	            {
	                public void widgetSelected(SelectionEvent e)
	                {
	                    Combo combo = (Combo)e.getSource();
	                    if (combo != null && combo.getData() instanceof ArrayList<?>) {
	                        ArrayList<?> comboData = (ArrayList<?>)combo.getData();
	                        if (combo.getSelectionIndex() > -1) {
	                            IMultiPlatformLaunchHandler selectedHandler =
	                                (IMultiPlatformLaunchHandler)comboData.get(combo
	                                    .getSelectionIndex());
	                            launchHandlerSelected(selectedHandler, false);
	                        }
	
	                        fLaunchHandlerUIGroup.layout();
	                    }
	                }
	
	                public void widgetDefaultSelected(SelectionEvent e)
	                {
	                }
	            });
	
	        // Create buttons and launch handler ui groups, and populate combo
	        for (IMultiPlatformLaunchHandler launchHandler : fLaunchHandlers) {
	    
	            comboLaunchHandlers.add(launchHandler);
	
	            // Detect if we should select this handler
	            if (selectedHandler != null && launchHandler.getId().equals(selectedHandler.getId())) {
	                isSelectedHandlerInSelectedPlatform = true;
	            }
	
	            // Create button
	            launchHandlerCombo.add(launchHandler.getName());
	
	            // Create launch handler UI composite
	            Composite handlerUIComposite;
	            GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
	            gd.verticalIndent = 5;
	            handlerUIComposite = new Composite(fLaunchHandlerUIGroup, SWT.NONE);
	            {
	                GridLayout layout2 = new GridLayout();
	                layout2.marginHeight = 0;
	                layout2.marginWidth = 0;
	                layout2.marginTop = 0;
	                layout2.marginBottom = 0;
	                handlerUIComposite.setLayout(layout2);
	                GridData handlerData2 = new GridData();
	                handlerData2.grabExcessHorizontalSpace = true;
	                handlerData2.grabExcessVerticalSpace = true;
	                handlerData2.horizontalAlignment = GridData.FILL;
	                handlerData2.verticalAlignment = SWT.TOP;
	                handlerUIComposite.setLayoutData(handlerData2);
	
	            }
	
	            // Create launch handler UI
	            final IMultiPlatformLaunchHandlerUI launchHandlerUI = MultiPlatformLaunchingUIPlugin
	                .getDefault().getLaunchHandlerUI(selectedPlatform.getPlatformId(),
	                                                 launchHandler.getId());
	
	            if (launchHandlerUI != null) {
	                if (fLaunchHandlerComposites == null) {
	                    fLaunchHandlerComposites = new HashMap<String, Composite>();
	                }
	                // Only handlers with a UI get a map entry, so launchHandlerSelected finds null
	                // for the others and shows an empty stack.
	                fLaunchHandlerComposites.put(launchHandler.getId(), handlerUIComposite);
	
	                ((Observable)launchHandlerUI).addObserver(this);
	                // The UI is built with the current working copy and dialog mode, then
	                // initialized from the same working copy.
	                launchHandlerUI.createLaunchHandlerUI(handlerUIComposite, fLaunchConfig,
	                                                      getLaunchConfigurationDialog().getMode());
	                launchHandlerUI.initialize(fLaunchConfig);
	            } else {
	                // If handler doesn't have its own UI, placeholder compositte
	                // is needed to push other uis down
	                new Label(handlerUIComposite, SWT.NONE);
	            }
	            // Runs before the combo's data is set, so getSelectedLaunchHandler gives null here
	            // and only the app ID check and the dialog refresh take effect.
	            validate();
	        }
	
	        // From here on getSelectedLaunchHandler can resolve the selection into a handler.
	        launchHandlerCombo.setData(comboLaunchHandlers);
	        // Initialization mode selects the configuration's stored build target and skips
	        // repacking the shell.
	        if (isSelectedHandlerInSelectedPlatform) {
	            launchHandlerSelected(selectedHandler, true);
	        } else {
	            launchHandlerSelected(null, true);
	        }
    	}
    	finally
    	{
    		// The handler section, then the whole tab, are re-laid out, since the children
    		// changed.
    		fLaunchHandlerComposite.layout();
    		fLaunchHandlerComposite.pack();
    		((Composite)getControl()).layout(true, true);
    		fLaunchHandlerComposite.setRedraw(true);
    	}
    }
    
    // this is used to test if listener events were real, i.e., created by user interaction.
    private boolean userSelected = false;	
    
    /**
     * Builds a right-aligned three-column row for the build target label, combo and parameter
     * button, placed directly in fLaunchHandlerComposite.
     */
    private Composite createBuildTargetCombo(Composite parent)
	{
    	Composite buildTargetComposite = new Composite(fLaunchHandlerComposite, SWT.NONE);
    	
  	    GridLayout buildTargetCompositeLayout = new GridLayout(3, false);
	    GridData buildTargetCompositeGD = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	    buildTargetComposite.setLayoutData(buildTargetCompositeGD);
	    buildTargetComposite.setLayout(buildTargetCompositeLayout);

    	// label
		Label label = new Label(buildTargetComposite, SWT.RIGHT);
		label.setText(Messages.getString("MultiPlatformLaunchTab.buildTarget")); //$NON-NLS-1$
		
		// Build Target Combo
		
		fBuildTargetCombo = new Combo(buildTargetComposite, SWT.READ_ONLY);
		GridData gd1 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd1.grabExcessHorizontalSpace = true;
		fBuildTargetCombo
			.setLayoutData(gd1);
		// A user pick marks userSelected, writes every tab field into fLaunchConfig (not only the
		// build target), then refreshes the dialog.
		fBuildTargetCombo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				userSelected = true;
				applyChangesToLaunchConfigurationWorkingCopy(fLaunchConfig);
				updateLaunchConfigurationDialog();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		return buildTargetComposite;
	}
    
	/**
	 * Both plain and default selection open the launch parameter dialog.
	 */
	private void createEditLaunchParameterButton(Composite editParameterComposite) {
	    fConfigureParameters = new Button(editParameterComposite, SWT.PUSH);
	    fConfigureParameters.setText(Messages.getString("MultiPlatformLaunchTab.viewConfigureLaunchParameter"));
	    fConfigureParameters.addSelectionListener(new SelectionListener()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	            	showConfigureLaunchParameterWindow();
	            }
	
	            public void widgetDefaultSelected(SelectionEvent e)
	            {
	            	showConfigureLaunchParameterWindow();
	            }
	        });	   	    
	}

    // Called when project name is changed through project selection popup
    @Override
    protected void abstractHandleProjectChanged()
    {
        // Nothing happens before abstractInitializeFrom has created the working copy.
        if (fLaunchConfig == null) {
            return;
        }

        // Update launch configuration project name
        fLaunchConfig.setProjectName(m_project);

        // Update target platform combo and launch handler section
        updateTargetPlatformCombo();
        // The current handler stays selected if the new platform offers a handler with the same
        // ID.
        updateLaunchHandlerSection(getSelectedLaunchHandler());
    }

    /**
     * Rebuilds the handler section, keeping the handler by ID where possible, and then applies the
     * new platform, handler and build target from the rebuilt widgets to fLaunchConfig.
     */
    protected void targetPlatformChanged()
    {
        updateLaunchHandlerSection(getSelectedLaunchHandler());
        updateLaunchConfigurationDialog();
        applyChangesToLaunchConfigurationWorkingCopy(fLaunchConfig);
    }

    /**
     * Shows the handler's composite and syncs the combo; it then refills the build targets,
     * updates every handler UI and validates. Outside initialization it repacks the parent and the
     * shell to fit the newly shown UI.
     */
    private void launchHandlerSelected(ILaunchHandler launchHandler, boolean isInInitialization)
    {
        StackLayout layout = (StackLayout)fLaunchHandlerUIGroup.getLayout();
        if (launchHandler != null) {
            // Keyed by handler ID; a handler without its own UI has no entry, which leaves the
            // stack empty.
            Composite selectedComposite = fLaunchHandlerComposites.get(launchHandler.getId());
            // Testing for presence of deleted composities
            if (selectedComposite!= null && (selectedComposite.isDisposed())) {
            	selectedComposite = null;
            }
            layout.topControl = selectedComposite;
        }
        else {
        	layout.topControl = null;
        }

        // Keeps the combo consistent when the selection comes from code rather than from the user.
        setComboSelectedLaunchHandler(launchHandler);

        // This will set the last-used build target, which might not be compatible with the launch handler.
        setBuildTargets(launchHandler, isInInitialization, null);
        
        updateLaunchHandlerUIs();
        validate();
        
        if (!isInInitialization && layout.topControl != null) {
	        layout.topControl.getParent().pack();
	        layout.topControl.getParent().layout();
	        layout.topControl.getShell().pack();
        }
    }

    /**
     * Lists the build targets supported by the handler's standard build target first, then the
     * project's remaining targets without duplicates. It moves the requested name to the top,
     * selects it, writes it into fLaunchConfig and records it as current. Example: supported [S1,
     * S2], all [S1, A, S2, B], request "A": the list [S1, S2, A, B] becomes [A, S1, S2, B] and A
     * is selected.
     */
    private void setBuildTargets(ILaunchHandler launchHandler, boolean isInInitialization, String firstStringToShow) {
    	// In initialization mode without an explicit request, the name stored in the configuration
    	// is the one brought to the top.
    	if (isInInitialization && firstStringToShow == null)
    	{
            // Select previously selected build target
            firstStringToShow = fLaunchConfig.getBuildTargetName();
    	}
    	
        // A null handler (the prompt) leaves the combo's items as they were.
        if (launchHandler instanceof IMultiPlatformLaunchHandler) {
        	
        	ArrayList<String> buildTargetList = new ArrayList<String>();
        	
        	String buildTargetName = ((IMultiPlatformLaunchHandler)launchHandler).getStandardBuildTargetName();
        	IActionScriptProject project = getActionScriptProject();
        	// A platform must be selected here, since its ID is read without a null check.
        	String platformId = getSelectedPlatform().getPlatformId();
			
            String[] supportedBuildTargetNames =
                ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNamesBasedOnStandardBuildTargetName(
                												project,
                												platformId,
                												new String[] { buildTargetName },
                												true);

            String[] allBuildTargetNames =
                ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNames(getActionScriptProject(),
                                                                             platformId);

            
            // True when the supported lookup returned at least one name.
            boolean supportedBuildTargetExists = false;
            if (supportedBuildTargetNames != null) {
            	for (String s : supportedBuildTargetNames)
            	{
            		buildTargetList.add(s);            		
            		supportedBuildTargetExists = true;
            	}
            }
            
            if (allBuildTargetNames != null)
            {
            	for (String s : allBuildTargetNames)
            	{
            		if (!buildTargetList.contains(s))
            		{
            			buildTargetList.add(s);            			
            		}
            	}
            }
            
            /*
             * Without a requested entry and without a supported build target, fall back to the
             * platform's default build target. A requested entry present in the list is moved to the top.
             */
            if (firstStringToShow == null && !supportedBuildTargetExists)
            {
            	firstStringToShow = getSelectedPlatform().getDefaultBuildTargetName();
            }
            
            if (firstStringToShow != null) { 
                int index = buildTargetList.indexOf(firstStringToShow);
                // Index 0 is already on top; -1 means the name is absent, so nothing moves and the
                // first entry is selected.
                if (index != 0 && index != -1) {
                    buildTargetList.remove(index);
                    buildTargetList.add(0, firstStringToShow);
                }
            }
            
            fBuildTargetCombo.setItems(buildTargetList.toArray(new String[0]));

            if (buildTargetList.size() > 0) {
            	// the first item in the list must be the preserved, saved build target name (if it exists).
                fBuildTargetCombo.select(0);
                fLaunchConfig.setBuildTargetName(fBuildTargetCombo.getText());
            }
            
            // save last selected configuration for this platform
            ActionscriptBuildTargetSettingsHelper
                .setAsCurrentBuildTarget(getActionScriptProject(),
                                         getSelectedPlatform().getPlatformId(),
                                         fBuildTargetCombo.getText());
        }    	
    }
    
    /**
     * Builds the same ordered list as setBuildTargets without reordering or touching the combo; it
     * returns an empty list, never null, when the handler is not a multi-platform handler.
     */
    private ArrayList<String> getBuildTargets(ILaunchHandler launchHandler) {
    	
    	ArrayList<String> buildTargetList = new ArrayList<String>();
    	
    	if (launchHandler instanceof IMultiPlatformLaunchHandler) {
    	
    	String buildTargetName = ((IMultiPlatformLaunchHandler) launchHandler)
    					.getStandardBuildTargetName();
    	IActionScriptProject project = getActionScriptProject();
    	String platformId = getSelectedPlatform().getPlatformId();
    	
    	String[] supportedBuildTargetNames = ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNamesBasedOnStandardBuildTargetName(
    			project,
				platformId,
				new String[] { buildTargetName },
				true);
    	
    	String[] allBuildTargetNames = ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNames(getActionScriptProject(), platformId);
    	
	    if (supportedBuildTargetNames != null) {
	    	for (String s : supportedBuildTargetNames) {
	    		buildTargetList.add(s);
	    	}
	    }
	            
	    if (allBuildTargetNames != null) {
	    	for (String s : allBuildTargetNames) {
	    		if (!buildTargetList.contains(s)) {
	    			buildTargetList.add(s);
	    		}
	    	}
	    }
    	
    	}
    	
    	return buildTargetList;
    }
    
    /**
     * Tells each handler UI of the platform which platform and handler are selected, using the
     * cached lookup. fLaunchHandlers must be non-null.
     */
    private void updateLaunchHandlerUIs()
    {
        IPlatform selectedPlatform = getSelectedPlatform();
        IMultiPlatformLaunchHandler selectedLaunchHandler = getSelectedLaunchHandler();

        for (IMultiPlatformLaunchHandler launchHandler : fLaunchHandlers) {
            IMultiPlatformLaunchHandlerUI launchHandlerUI =
                getLaunchHandlerUI(selectedPlatform, launchHandler);

            if (launchHandlerUI != null) {
                launchHandlerUI.updateUI(selectedPlatform, selectedLaunchHandler);
            }
        }
        
        // Clear app data checkbox
        if (selectedLaunchHandler != null) {
            fClearDataCheck.setEnabled(selectedLaunchHandler.canClearApplicationData());
        }
    }
    
    /**
     * Writes the selected handler UI's values into the configuration before validating, so
     * validation sees the latest input. An ERROR status becomes the pending message and any other
     * severity clears it, while with no handler selected the pending message is left untouched.
     * The dialog is refreshed only while the active tab's control is alive.
     */
    private void validateSelectedLaunchHandlerSettings()
    {
    	// Apply all settings of the selected launch handler
    	IMultiPlatformLaunchHandler launchHandler = getSelectedLaunchHandler();

        if (launchHandler != null) {
            IMultiPlatformLaunchHandlerUI handlerUI =
                getLaunchHandlerUI(getSelectedPlatform(), launchHandler);

            if (handlerUI != null) {
                // A new wrapper over the same underlying working copy is used, so the settings
                // land in fLaunchConfig's configuration; nothing is applied if that configuration
                // is not a working copy.
                if (fLaunchConfig.getLaunchConfiguration() instanceof ILaunchConfigurationWorkingCopy) {
                    handlerUI.applySettings(new MultiPlatformLaunchConfigurationWorkingCopy(
                        (ILaunchConfigurationWorkingCopy)fLaunchConfig.getLaunchConfiguration()));
                }
            }
            
            // Validate launch handler settings
            IStatus validate = launchHandler.validate(fLaunchConfig, getCurrentLaunchMode());
            if (validate.getSeverity() == IStatus.ERROR) {
                fPendingErrorMessage = validate.getMessage();
            } else {
                fPendingErrorMessage = null;
            }
        }
        
        ILaunchConfigurationTab activeTab = getLaunchConfigurationDialog().getActiveTab();
        if (activeTab != null && activeTab.getControl() != null) {
            if (!activeTab.getControl().isDisposed()) {
                updateLaunchConfigurationDialog();
            }
        }
    }

    //For updates coming from the Observable IMultiPlatformLaunchHandlerUIs
    @Override
    public void update(Observable observable, Object arg)
    {
        // Handler validation runs first, then the build target list is refreshed, since the UI's
        // change may alter which targets exist; validateAppId runs last and can replace a handler
        // error with an app ID error.
        if (observable instanceof IMultiPlatformLaunchHandlerUI) {
        	validateSelectedLaunchHandlerSettings();
            updateBuildTargetComboContents();
            validateAppId();
        }
    }
    
    /**
     * Returns true only when no error is pending. Handler settings are checked first and the app
     * ID only when they pass, so a handler error keeps precedence; on an error the message is
     * shown and the dialog is refreshed if the active tab's control exists.
     */
    private boolean validate() {
    	validateSelectedLaunchHandlerSettings();
    	if (fPendingErrorMessage == null)
    		//We need this check as we dont want to nullify the error message obtained from the UI items.
	  	  	validateAppId();
    	
		if (fPendingErrorMessage != null) {
			setErrorMessage(fPendingErrorMessage);
			ILaunchConfigurationTab activeTab = getLaunchConfigurationDialog()
					.getActiveTab();
			if (activeTab != null && activeTab.getControl() != null) {
				if (!activeTab.getControl().isDisposed()) {
					updateLaunchConfigurationDialog();
				}
			}	
		}
		
		if (fPendingErrorMessage == null)
			return true;
		else
			return false;
    }
    
    
    /**
     * Keeps the current build target when it is still in the recomputed list. Example: showing "B"
     * with the new list [A, B] replaces the items and selects index 1. If "B" is gone,
     * setBuildTargets rebuilds the list with "B" requested, which is not found, so the first entry
     * is selected.
     */
    private void updateBuildTargetComboContents()
	{

		String itemBeforeChange = fBuildTargetCombo.getText();
		ArrayList<String> buildTargetList = getBuildTargets(getSelectedLaunchHandler());

		if (buildTargetList != null) {
			int index = buildTargetList.indexOf(itemBeforeChange);
			if (index != -1) {
				fBuildTargetCombo.setItems(buildTargetList.toArray(new String[0]));
				fBuildTargetCombo.select(index);
			}
			else {
			/*
			 *  Note: This is the scenario when the combo contents change and the currently selected item
			 *  ceases to exist.
			 */
				setBuildTargets(getSelectedLaunchHandler(), false, itemBeforeChange);
			}
			
            // save last selected configuration for this platform
            ActionscriptBuildTargetSettingsHelper
                .setAsCurrentBuildTarget(getActionScriptProject(),
                                         getSelectedPlatform().getPlatformId(),
                                         fBuildTargetCombo.getText());
		}
	}


    /**
     * For each platform it re-fetches the handlers for the current mode, looks up each UI through
     * the cache, stops observing it and disposes it before the base class disposes the tab.
     */
    @Override
    public void dispose()
    {
        if (fPlatforms != null) {
            for (int i = 0; i < fPlatforms.length; i++) {
                IPlatform platform = fPlatforms[i];
                Collection<IMultiPlatformLaunchHandler> launchHandlers =
                    MultiPlatformLaunchManager.getManager().getPlatformLaunchHandlers(platform
                                                                                          .getPlatformId(),
                                                                                      getLaunchConfigurationDialog()
                                                                                          .getMode());
                // The lookup may give null, as where the handlers are listed.
                if (launchHandlers == null) {
                    continue;
                }
                for (IMultiPlatformLaunchHandler launchHandler : launchHandlers) {
                    IMultiPlatformLaunchHandlerUI launchHandlerUI =
                        getLaunchHandlerUI(platform, launchHandler);
                    if (launchHandlerUI != null) {
                        ((Observable)launchHandlerUI).deleteObserver(this);
                        launchHandlerUI.dispose();
                    }
                }
            }
        }
        super.dispose();
    }
    
    /**
     * Selects the combo item whose handler has the same ID, searching from index 1 past the null
     * prompt entry. A null handler, or one with no match, selects the prompt. Before the combo's
     * data is set, a non-null handler changes nothing.
     */
    private void setComboSelectedLaunchHandler(ILaunchHandler selectedHandler) {
    	if (launchHandlerCombo != null && !launchHandlerCombo.isDisposed())
    	{
    		if (selectedHandler == null)
    		{
    			launchHandlerCombo.select(0);
    		}
    		else
    		{
		    	ArrayList<?> comboLaunchHandlers = (ArrayList<?>)launchHandlerCombo.getData();
		        if (comboLaunchHandlers != null) {
		        	int i;
		        	for (i = 1; i < comboLaunchHandlers.size(); i++) {
		        		IMultiPlatformLaunchHandler ithLaunchHandler = 
		        			(IMultiPlatformLaunchHandler)comboLaunchHandlers.get(i);
		        		if (selectedHandler.getId().equals(ithLaunchHandler.getId())) {
		                	launchHandlerCombo.select(i);
		                	break;
		        		}
		        	}
		        	
	            	// The loop reaches the list size only when no break happened, i.e. no handler
	            	// matched.
	            	if (i == comboLaunchHandlers.size()) {
	            		/**
	            		 *  This is the case where a currently non-existing launch handler
	            		 *  was previously stored, and now there is no match in the launch
	            		 *  handlers associated with the currently selected platform
	            		 */
	            		launchHandlerCombo.select(0);    		         		
	            	}
		        }
    		}
    	}
    }
    
    /**
     * Validates first; a pending error, or otherwise the tab's current error message, blocks the
     * parameter dialog and is shown in an error box after a blank line. Otherwise it opens
     * LaunchParameterUI with the handler's built-in parameters and the added and edited parameters
     * stored for the project. On OK with any new or edited list, the handler stores them in the
     * configuration.
     */
    private void showConfigureLaunchParameterWindow() {

    	/* -- user should be informed about errors
		 * --
		 * -- ideally, we should present the current error message.
    	 */
    	validateSelectedLaunchHandlerSettings();
    	String errorMessage = fPendingErrorMessage;
    	if (errorMessage == null) {
    		errorMessage = getErrorMessage();
    	}

		if (errorMessage != null) {

			String message = Messages.getString("MultiPlatformLaunchTab.ConfigureLaunchParameterErrorMessage");
			String title = Messages.getString("MultiPlatformLaunchTab.ConfigureLaunchParameterErrorTitle");
			message = message + "\n\n" + errorMessage;
			
			MessageDialog.openError(getShell(), title, message);

		} else {
			
	    	IMultiPlatformLaunchHandler selectedLaunchHandler = getSelectedLaunchHandler();
	
			if (selectedLaunchHandler != null) {
				LaunchMode launchMode = getCurrentLaunchMode();

				/*
				 * Launch parameters of the selected launch handler for the current configuration.
				 */
	            ArrayList<ILaunchParameter> builtinLaunchParameters = selectedLaunchHandler.getLaunchParameters(fLaunchConfig, launchMode, true);
	
	            // Either list may be null, e.g. when the project is not an IAIRBasedProject or
	            // nothing has been stored.
	            ArrayList<ILaunchParameter> addedParameter = getAddedParameters();
	            ArrayList<ILaunchParameter> edittedParameter = getEdittedParameters();

	            // Both trailing flags take the handler's isAdditionalParameterSupported value.
	            LaunchParameterUI parameterUI = new LaunchParameterUI(getSelectedLaunchHandler(),
	            													  fLaunchConfig, 
						                                              launchMode, getShell(),
						                                              Messages.getString("MultiPlatformLaunchTab.ConfigureLaunchParameterUITitle"),
						                                              null,
						                                              builtinLaunchParameters,
						                                              addedParameter, edittedParameter,
				                                                      selectedLaunchHandler.isAdditionalParameterSupported(), selectedLaunchHandler.isAdditionalParameterSupported());

	            int retValue = parameterUI.open();
	
	            if (retValue == Window.OK
	                    && (parameterUI.getNewParameters() != null || parameterUI.getEdittedParameters() != null)) {
	                selectedLaunchHandler
	                    .setUpdatedParameterInfo(fLaunchConfig, parameterUI.getNewParameters(),
	                    		parameterUI.getEdittedParameters());
	            }
	        }
		}
    }
    
    /**
     * Reads the added or edited parameters stored for the project, platform, build target and the
     * handler's parameter type, and copies them into a list. It gives null without a
     * configuration, for a project that is not an IAIRBasedProject, for any other type, or when
     * nothing is stored; a platform and a handler must be selected.
     */
    private ArrayList<ILaunchParameter> getParameters(ParameterModificationInfo.Type paramType) {
        if (fLaunchConfig != null) {
            IActionScriptProject project = fLaunchConfig.getProject();
            if (project instanceof IAIRBasedProject) {
                String platformId = getSelectedPlatform().getPlatformId();
                
                // The build target name is taken from the launch configuration
                String selectedBuildTargetName = getSelectedBuildTargetName(fLaunchConfig);

                ILaunchParameter parameters[] = null;
                if (paramType == ParameterModificationInfo.Type.NEW) {
                    parameters = ActionscriptBuildTargetSettingsHelper.getAddedParameters((IAIRBasedProject)project,
                                                                                          platformId,
                                                                                          selectedBuildTargetName,
                                                                                          getSelectedLaunchHandler().getParamaterType());
                } else if (paramType == ParameterModificationInfo.Type.EDITTED) {
                    parameters = ActionscriptBuildTargetSettingsHelper.getModifiedParameters((IAIRBasedProject)project,
                                                                                             platformId,
                                                                                             selectedBuildTargetName,
                                                                                             getSelectedLaunchHandler().getParamaterType());
                }

                if (parameters != null) {
                    ArrayList<ILaunchParameter> launchParameters = new ArrayList<ILaunchParameter>();
                    for (ILaunchParameter param : parameters) {
                        launchParameters.add(param);
                    }

                    return launchParameters;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Uses the configuration's stored build target and falls back to the platform default when
     * that name is null or empty, the form applyChangesToLaunchConfigurationWorkingCopy stores for
     * an untouched default. It gives null for a configuration of another type.
     */
    protected String getSelectedBuildTargetName(IFlexLaunchConfiguration launchConfiguration)
	{
    	String currentLaunchBuildTargetName = null;
        if (launchConfiguration instanceof IMultiPlatformLaunchConfiguration) {
        	currentLaunchBuildTargetName = ((IMultiPlatformLaunchConfiguration)launchConfiguration).getBuildTargetName();

        	if(currentLaunchBuildTargetName == null || currentLaunchBuildTargetName.length() == 0) {
                currentLaunchBuildTargetName = getSelectedPlatform().getDefaultBuildTargetName();
            }
        }

		return currentLaunchBuildTargetName;
	}

	private ArrayList<ILaunchParameter> getEdittedParameters() {
		return getParameters(ParameterModificationInfo.Type.EDITTED);
    }
    
    private ArrayList<ILaunchParameter> getAddedParameters() {
    	return getParameters(ParameterModificationInfo.Type.NEW);
    }

	@Override
	protected void handleAppNameChange() {
		// Called when the main application name changes.
		IFile currentAppFile = getAppFileFromUI();
		
		// We update only if there is change in the app name
        if (currentAppFile != null && !currentAppFile.equals(applicationFileNameConsideredForAppId))
        {
        	updateModifiedAppId(currentAppFile);
        	// Needed because getAppXMLAppId, which also records the file, is skipped when a stored
        	// modified ID is found.
        	applicationFileNameConsideredForAppId = currentAppFile;
        }
	}
	
	/**
	 * Resolves the main application field's text as a project-relative file without checking that
	 * it exists; it gives null when there is no project or the text is empty, and fLaunchConfig
	 * must be non-null.
	 */
	private IFile getAppFileFromUI() {
		IFile currentAppFile = null;
		IActionScriptProject actionScriptProject = fLaunchConfig.getProject();
        if (actionScriptProject != null)
        {
            IProject project = actionScriptProject.getProject();
            if (project != null)
            {
                String appName = m_mainAppFile.getText();
                if (appName.length() > 0)
                {
                    currentAppFile = project.getFile(appName);
                }
            }
        }
		
		return currentAppFile;
	}

	/**
	 * Converts the dialog's mode identifier string into a LaunchMode.
	 */
	private LaunchMode getCurrentLaunchMode() {
		String mode = getLaunchConfigurationDialog().getMode();
        return LaunchMode.fromModeIdentifier(mode);
	}
}
