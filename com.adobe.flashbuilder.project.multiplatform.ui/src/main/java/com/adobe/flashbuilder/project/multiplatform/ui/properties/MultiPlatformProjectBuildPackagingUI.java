/*
 * Backs the packaging part of a multi-platform project's build target with extra tabs and
 * platform-aware rules, on top of the generic AIR packaging UI. The setHas*Tab setters choose
 * which optional tabs createTabs adds, so they must be called before the tab folder is built.
 * Auto-exclude lists merge the superclass entries with those of every registered platform.
 * validate and doApplySettings share the reduced-size packaging checkbox: its state is copied into
 * a cloned copy of the build target settings, and the current platform then validates that copy.
 * The multiple-deployment error flag is kept even when no deployment tab exists yet.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.properties;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHelper;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.ui.utils.ProjectBuildPackagingUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class MultiPlatformProjectBuildPackagingUI extends ProjectBuildPackagingUI implements IMultiPlatformProjectBuildPackagingUI
{
    /**
     * Created by createDeploymentTab only when hasDeploymentTab is set; it stays null otherwise,
     * which showMultipleDeploymentError checks for.
     */
    protected TabItem deploymentTab;
    protected boolean hasDeploymentTab;
    protected TabItem permissionsTab;
    /**
     * Read by createTabs, so it must be set before the tabs are built.
     */
    protected boolean hasPermissionsTab = false;
    protected boolean hasANETab;
	
	/*
	 * Create this specialized UI for MultiPlatform projects.
	 */
	public MultiPlatformProjectBuildPackagingUI() 
	{
	}
    
	/**
	 * The project passed here is later cast back by getMultiPlatformProject, so it must stay a
	 * multi-platform project.
	 */
	public MultiPlatformProjectBuildPackagingUI(
            IMultiPlatformActionScriptProject airProject, String platformID, String buildTargetName) {
        super(airProject, platformID, buildTargetName);
    }

    @Override
    public String getPlatformId()
    {
        return super.getPlatformId();
    }

	/* (non-Javadoc)
     * @see com.adobe.flashbuilder.project.multiplatform.ui.properties.IMultiPlatformProjectBuildPackagingUI#setHasDeploymentTab(boolean)
     */
    public void setHasDeploymentTab(boolean hasDeploymentTab)
    {
        this.hasDeploymentTab = hasDeploymentTab;
    }

    /* (non-Javadoc)
     * @see com.adobe.flashbuilder.project.multiplatform.ui.properties.IMultiPlatformProjectBuildPackagingUI#setHasPermissionsTab(boolean)
     */
    public void setHasPermissionsTab(boolean hasPermissionsTab)
    {
        this.hasPermissionsTab = hasPermissionsTab;
    }
    
    /* (non-Javadoc)
     * @see com.adobe.flashbuilder.project.multiplatform.ui.properties.IMultiPlatformProjectBuildPackagingUI#setHasAneTab(boolean)
     */
    public void setHasAneTab(boolean hasAneTab)
    {
        this.hasANETab = hasAneTab;
    }

	
	/* (non-Javadoc)
	 * @see com.adobe.flashbuilder.project.ui.utils.ProjectBuildPackagingUI#createTabs(org.eclipse.swt.widgets.TabFolder, boolean)
	 */
	@Override
	protected void createTabs(TabFolder tabFolder, boolean creatingAs)
	{
	    // The deployment tab is built before the superclass tabs, but it is inserted at index 0,
	    // so it comes first whatever the order of creation.
	    if (hasDeploymentTab)
        {
            // The deployment tab goes first.
            createDeploymentTab(tabFolder);
            // Runs right after the controls exist, so the checkbox shows the stored reduced-size
            // setting before the user sees the tab.
            initializeDeploymentTab();
        }

	    // The ANE tab is created below, not by the superclass.
        super.createTabs(tabFolder, false);

		if (hasPermissionsTab)
		{
		    createPermissionsTab(tabFolder);
		}

		// Checking isANETabCreated keeps a second ANE tab from being added if one already exists.
		if(hasANETab && !isANETabCreated())
		{			
			createANETab(tabFolder);
		}
				
		// Select the desired tab.
		if (hasDeploymentTab)
		    packagingTabFolder.setSelection(deploymentTab);
	}

    protected void initializeDeploymentTab()
    {
        // The checkbox exists only if createReducedPackagingControls ran for a platform that
        // supports reduced-size packaging, so on other platforms there is nothing to set.
        if (reducedCaptiveRuntime != null)
        {
            IApolloBuildTargetSettings currentBuildTargetSettings = getCurrentBuildTargetSettings();
            // Only multi-platform settings carry the reduced-size flag, and the instanceof test
            // also rejects null.
            if (currentBuildTargetSettings != null && currentBuildTargetSettings instanceof IMultiPlatformBuildTargetSettings)
            {
                reducedCaptiveRuntime.setSelection(((IMultiPlatformBuildTargetSettings)currentBuildTargetSettings).isReducedSizePackagingUsed());
            }
        }
    }

	protected void createDeploymentTab(TabFolder tabFolder)
	{
        // Index 0 puts this tab at the front of the folder no matter which tabs were added before
        // it.
        deploymentTab = new TabItem(tabFolder, SWT.NONE, 0); 
        deploymentTab.setText(com.adobe.flexbuilder.project.ui.utils.Messages.getString("ProjectBuildPackagingUI.deploymentTabTitle")); //$NON-NLS-1$
        deploymentTab.setControl(createDeploymentControls(tabFolder));
	}

    protected void createPermissionsTab(TabFolder tabFolder)
    {
        permissionsTab = new TabItem(tabFolder, SWT.NONE); 
        permissionsTab.setText(com.adobe.flexbuilder.project.ui.utils.Messages.getString("ProjectBuildPackagingUI.permissionsTabTitle")); //$NON-NLS-1$
        permissionsTab.setControl(createPermissionsControls(tabFolder));
    }	

    /**
     * Returns no control here, so the permissions tab gets an empty body unless this method is
     * overridden.
     */
    protected Control createPermissionsControls(Composite parent)
    {
        return null;
    }

	/**
	 * Returns no control here; the deployment tab takes whatever this returns as its body.
	 */
	protected Control createDeploymentControls(TabFolder deployTab)
	{
	    return null;
	}
	
	public IMultiPlatformActionScriptProject getMultiPlatformProject()
	{
	    return (IMultiPlatformActionScriptProject) getProject();
	}
    
	/* (non-Javadoc)
	 * @see com.adobe.flashbuilder.project.ui.utils.ProjectBuildPackagingUI#getAutoExcludeExtensions()
	 */
	@Override
    protected Set<String> getAutoExcludeExtensions() {
	    // Adds every platform's extensions to the set the superclass returned, so the result is
	    // the union of the generic and all platform excludes, not only the current platform's.
	    Set<String> autoExcludes = super.getAutoExcludeExtensions();
	    for (IPlatform platform : MultiPlatformManager.getManager().getPlatforms())
        {
	        autoExcludes.addAll(platform.getBuildAutoExcludeExtensions());
        }
	    
	    return autoExcludes;
	}
		
	/* (non-Javadoc)
     * @see com.adobe.flashbuilder.project.ui.utils.ProjectBuildPackagingUI#getAutoExcludeFolders()
     */
    @Override
    protected Set<String> getAutoExcludeFolders()
    {
        // Unlike the extension list, a null from the superclass or from a platform is allowed:
        // null is replaced by an empty set, and a platform returning null adds nothing.
        Set<String> autoExcludeFolderNames = super.getAutoExcludeFolders();
        
        if (autoExcludeFolderNames == null)
            autoExcludeFolderNames = new HashSet<String>();
        
        for (IPlatform platform : MultiPlatformManager.getManager().getPlatforms())
        {
            Set<String> platformFolders = platform.getBuildAutoExcludeFolders();
            if (platformFolders != null)
                autoExcludeFolderNames.addAll(platformFolders);
        }

        return autoExcludeFolderNames;
    }
    
    /*
     * (non-Javadoc)
     * @see com.adobe.flashbuilder.project.ui.utils.ProjectBuildPackagingUI#isDeployApplication()
     */
    @Override
    public boolean isDeployApplication()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.adobe.flashbuilder.project.ui.utils.ProjectBuildPackagingUI#isIncludeCaptiveRuntime()
     */
    @Override
    public boolean isIncludeCaptiveRuntime()
    {
        // Mobile projects do not use a captive runtime.
        return false;
    }
	
	/**
	 * Falls back to newBuildTargetSettings when the project has no stored settings for this
	 * platform ID and build target name, such as a target that has not been saved yet.
	 */
	protected IMutableApolloBuildTargetSettings getCurrentBuildTargetSettingsClone()
	{
	    IAIRBasedProject airProject = getProject();
	    assert(airProject instanceof IMultiPlatformActionScriptProject);

	    IMutableMultiPlatformActionScriptProjectSettings mpSettings = ((IMultiPlatformActionScriptProject)airProject).getMultiPlatformProjectSettingsClone();        	    
	    IMutableApolloBuildTargetSettings targetSettings =  mpSettings.getBuildTargetSettingsClone(getPlatformId(), getBuildTargetName());
	    if (targetSettings != null)
	        return targetSettings;
	    else
	        return newBuildTargetSettings;
	}
	
	/* (non-Javadoc)
	 * @see com.adobe.flashbuilder.project.ui.utils.ProjectBuildPackagingUI#validate(boolean)
	 */
	@Override
    public IStatus validate(boolean requireCertificate)
    {
        // Platform checks run only when the generic checks pass, so the first generic error is
        // what the user sees.
        IStatus status = super.validate(requireCertificate);
        
        // Only run validation on the current platform if the default project validation passes.
        if (status.isOK())
        {
            IAIRBasedProject airProject = getProject();

            IMutableMultiPlatformActionScriptProjectSettings mpSettings = ((IMultiPlatformActionScriptProject)airProject)
                    .getMultiPlatformProjectSettingsClone();
            // Works on a cloned copy of the project settings, so validating with the current
            // control values does not change the stored settings.
            IMutableMultiPlatformBuildTargetSettings buildTargetSettings = (IMutableMultiPlatformBuildTargetSettings) getCurrentBuildTargetSettingsClone(mpSettings);
            
            IPlatform platform = buildTargetSettings.getPlatform();
            if (platform != null)
            {
                // Writes the current control values into the copy and puts it back under this
                // platform and target. The platform then validates the whole project settings as
                // they would be after applying.
                doApplySettings(buildTargetSettings);
                mpSettings.setBuildTargetSettings(getPlatformId(), getBuildTargetName(), buildTargetSettings);
                status = platform.validateProjectSettings(mpSettings);                
            }
        }
        
        return status;
    }

    /**
     * Keeps the requested state even when no tab exists, so isMultipleDeploymentErrorPresent
     * reports it correctly either way.
     */
    protected boolean showMultipleDeploymentError = false;
    @Override
    public void showMultipleDeploymentError(boolean show)
    {
        showMultipleDeploymentError = show;
        
        // Before createTabs, or after the tab folder is disposed, only the flag is recorded.
        if (deploymentTab == null || deploymentTab.isDisposed())
            return;
        
        if (show)
        {
            deploymentTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
        }
        else
        {
            deploymentTab.setImage(null);
        }
    }
    
    @Override
    public boolean isMultipleDeploymentErrorPresent()
    {
        return showMultipleDeploymentError;
    }

	private Button reducedCaptiveRuntime;
    /**
     * An unknown platform ID counts as not supported.
     */
    public boolean isReducedPackagingSupported()
    {
        IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(getPlatformId());
        if (platform != null)
            return platform.isReducedSizePackagingSupported();
        else
            return false;
    }
    
    /*
     * Creates the checkbox for reduced size packaging when the platform supports it.
     */
    protected void createReducedPackagingControls(Composite exportOptionsComposite)
    {
        if (isReducedPackagingSupported())
        {
            // The indents only place the checkbox inside exportOptionsComposite's layout.
            GridData gd = new GridData();
            gd.horizontalIndent = 35;
            gd.verticalIndent = -3; // The composite seems to be putting padding at the top, so shift the controls up a little.
            // This is the only place the checkbox field is set, so initializeDeploymentTab and
            // doApplySettings do nothing with it when the platform lacks support.
            reducedCaptiveRuntime = new Button(exportOptionsComposite, SWT.CHECK);
            reducedCaptiveRuntime.setText(Messages.getString("MultiPlatformBuildPackagingPropertyPage.useReducedSizePackagingSingleTarget"));//$NON-NLS-1$
            reducedCaptiveRuntime.setLayoutData(gd);
        }
    }
    /**
     * Apply control values to the settings fields.
     * @param buildTargetSettings Field to modify.
     * @return Returns true if the model changes.
     */
    @Override
    protected boolean doApplySettings(IMutableApolloBuildTargetSettings buildTargetSettings)
    {
        // The flag is written before the superclass applies the rest. The superclass result
        // decides the return value, so a change made only to the checkbox is not counted in it.
        if (reducedCaptiveRuntime != null && buildTargetSettings instanceof IMutableMultiPlatformBuildTargetSettings)
            ((IMutableMultiPlatformBuildTargetSettings)buildTargetSettings).setReducedPackagingUsage(reducedCaptiveRuntime.getSelection());

        return super.doApplySettings(buildTargetSettings);
    }
    

    /**
     * Returns null when the platform ID is not registered. Otherwise it builds empty packaging
     * parameters for the parameter names the platform supports for this project.
     */
    protected ArrayList<ILaunchParameter> getStandardEmptyParameters() {
        IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(getPlatformId());
        if (platform != null)
        {        
            return AIRPackageParameterModificationHelper.getEmptyPackageParameters(platform.getSupportedPackagingParameterNames(getMultiPlatformProject()));
        }
        return null;
    }
    protected ILaunchParameter.ParameterType getParameterType() {
        return ILaunchParameter.ParameterType.PACKAGING;
    }    
    /**
     * Without a packagingParameterRetriever, additional parameters are allowed by default.
     */
    protected boolean isAdditionalParameterSupported()
    {
        if (packagingParameterRetriever != null)
        {
            return packagingParameterRetriever.isAdditionalParameterSupported();
        }
        
        return true;
    }
}
