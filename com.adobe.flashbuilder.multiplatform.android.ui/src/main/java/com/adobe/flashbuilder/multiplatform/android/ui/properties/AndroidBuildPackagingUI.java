/*
 * Adds Android-specific parts to the multi-platform packaging settings: a deployment tab with a
 * deploy-applications checkbox and an AIR download URL combo, and a permissions tab holding an
 * information label. setParentType and setPackageType decide which tabs exist, keeping the
 * deployment tab only for parent type 2 with the PLATFORM package type or no package type yet. The
 * checkbox value is kept as a persistent project property, while the URL goes into the build
 * target settings under airDownloadURL. doApplySettings saves both, and validate rejects an empty
 * or unparsable URL for a PLATFORM package and marks the deployment tab with an error icon.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.properties;

import com.adobe.flashbuilder.multiplatform.android.ui.Messages;
import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidUIPlugin;
import com.adobe.flashbuilder.project.multiplatform.ui.properties.MultiPlatformProjectBuildPackagingUI;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.deployment.MultiPlatformAppStore;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class AndroidBuildPackagingUI extends MultiPlatformProjectBuildPackagingUI
{
    /**
     * The bundle's symbolic name qualifies the persistent property key, so the deploy flag is
     * stored on the project resource under this plug-in's name.
     */
    protected static final String PLUGIN_NAME = AndroidUIPlugin.getDefault().getBundle().getSymbolicName();
	private static final QualifiedName PROPERTY_DEPLOY_APPLICATIONS = new QualifiedName(PLUGIN_NAME, "DeployApplications"); //$NON-NLS-1$
	
    private Button deployApplication;
    private Group airDownloadGroup;
    private Combo airDownloadUrlCombo;
	
    public AndroidBuildPackagingUI()
    {
        super();
    }

    /**
     * Timestamping is also switched off after every setParentType call, so a later parent type
     * change leaves it off.
     */
    public AndroidBuildPackagingUI(IMultiPlatformActionScriptProject airProject, String platformID)
    {
        super(airProject, platformID, null);
        // Disable timestamping in the UI.
        setHasTimestamp(false);
    }
    
    @Override
	protected Control createDeploymentControls(TabFolder tabFolder)
    {
    	Composite main = new Composite(tabFolder, SWT.NONE);
    	main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	main.setLayout(new GridLayout(1, false));

    	deployApplication = new Button(main, SWT.CHECK);
    	deployApplication.setText(Messages.getString("AndroidBuildPackagingUI.deployApplications")); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.verticalIndent = 20;
		gd.horizontalIndent = 10;
		deployApplication.setLayoutData(gd);
		// Restore the value for this field if provided
		boolean deploy = true;
    	// With no stored property the box defaults to ticked; a stored value goes through
    	// Boolean.parseBoolean, so any string other than true, ignoring case, gives false; a read
    	// failure is logged and keeps the default.
    	try
    	{
    		Object value = getProject().getProject().getPersistentProperty(PROPERTY_DEPLOY_APPLICATIONS);
    		if(value != null)
    		{
    			deploy = Boolean.parseBoolean(value.toString());
    		}
    	}
    	catch (CoreException e)
    	{
    		GlobalLog.log(e.getLocalizedMessage(), e);
    	}
		deployApplication.setSelection(deploy);
		
    	// The deploy application control group should be at the top of the screen
    	// and the air download URL group should be below the deploy application stuff
		airDownloadGroup = new Group(main, SWT.NONE);
    	gd = new GridData(GridData.FILL_HORIZONTAL);
    	// The margins that we add in this 'plain old SWT' area differ from the standard margins.
    	gd.verticalIndent = 30;
    	gd.horizontalIndent = 10;
    	airDownloadGroup.setLayoutData(gd);
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 20;
		airDownloadGroup.setLayout(layout);
		airDownloadGroup.setText(Messages.getString("AndroidBuildPackagingUI.airDownloadURLGroup.Header"));
		
		Label airDownloadURLDescriptionLabel = new Label(airDownloadGroup, SWT.WRAP);
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 2;
		gd.widthHint = 400;
		airDownloadURLDescriptionLabel.setLayoutData(gd);
		airDownloadURLDescriptionLabel.setText(Messages.getString("AndroidBuildPackagingUI.airDownloadURLGroup.Description"));
		
		Label airDownloadURLLabel = new Label(airDownloadGroup, SWT.NONE);
		airDownloadURLLabel.setText(Messages.getString("AndroidBuildPackagingUI.airDownloadURL.Label"));
		
		// The combo is editable, so besides the app store entries the user can type any URL; each
		// text change calls sendChanged.
		airDownloadUrlCombo = new Combo(airDownloadGroup, SWT.NONE);
		airDownloadUrlCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		airDownloadUrlCombo.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e)
			{
				sendChanged();
			}
		});
		// May be null when nothing has been saved, which the fallback below handles.
		String airDownloadURL = getCurrentBuildTargetSettings().getStringSetting("airDownloadURL");
		
		MultiPlatformAppStore[] appStores = AndroidPlatformManager.getManager().getAndroidAppStores();
		for (int i = 0; i < appStores.length; i++)
		{
			MultiPlatformAppStore appStore = appStores[i];
			// Entry i is shown as name - URL and inserted at index i, so combo indices line up
			// with the app store array that getSelectedAIRDownloadURL fetches again; if several
			// stores share the saved URL, the last one stays selected.
			airDownloadUrlCombo.add(appStore.getName() + " - " + appStore.getAIRRuntimeURL(), i);
			if (appStore.getAIRRuntimeURL().equals(airDownloadURL))
			{
				airDownloadUrlCombo.select(i);
			}
		}
		// No store matched: a saved non-blank URL is shown as free text with no selection,
		// otherwise the first store is selected; with no stores at all, select(0) is out of range
		// and SWT ignores it.
		if (airDownloadUrlCombo.getSelectionIndex() < 0)
		{
			if (airDownloadURL != null && airDownloadURL.trim().length() > 0)
			{
				airDownloadUrlCombo.setText(airDownloadURL);
			}
			else
			{
				airDownloadUrlCombo.select(0);
			}
		}

		// Size the wrapping description label from the width of the tab folder.
		Point size = tabFolder.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		((GridData)airDownloadURLDescriptionLabel.getLayoutData()).widthHint = size.x - 15; // Need to make some allowance for the vertical visible scroll bar
		
    	return main;
    }
    
    @Override
	protected Control createPermissionsControls(Composite parent)
    {
    	Composite main = new Composite(parent, SWT.NONE);
    	main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	main.setLayout(new GridLayout(1, true));
    	Label permissionsInfo = new Label(main, SWT.WRAP);
    	permissionsInfo.setText(Messages.getString("AndroidBuildPackagingUI.permissionsInfo")); //$NON-NLS-1$
    	return main;
    }
    
    @Override
	protected boolean doApplySettings(IMutableApolloBuildTargetSettings buildTargetSettings) {
    	// First let the parent save its settings
    	if(!super.doApplySettings(buildTargetSettings))
    	{
    		// When the parent's apply fails, nothing Android-specific is saved and the failure is
    		// passed on.
    		return false;
    	}
    	
    	// We want to save the value of the deploy application field any time the OK or Apply buttons are clicked.
    	// However, that data is only valid if we're working with a package
    	if(getParentType() == 2)
    	{
    		// Both values share one try block, so if writing the project property throws, the URL
    		// setting is not written either; the error is only logged and true is still returned.
    		try
    		{
				getProject().getProject().setPersistentProperty(PROPERTY_DEPLOY_APPLICATIONS, Boolean.valueOf(isDeployApplication()).toString());
				
				// Trimmed before saving, so spaces typed around the URL are dropped.
				buildTargetSettings.setStringSetting("airDownloadURL", getSelectedAIRDownloadURL().trim());
			}
    		catch (CoreException e)
    		{
				GlobalLog.log(e.getLocalizedMessage(), e);
			}
    	}
    	return true;
    }
	    
    private String getSelectedAIRDownloadURL()
    {
    	// Index -1 means typed or restored free text, returned as is; otherwise the store array is
    	// fetched again and indexed by the selection, relying on the same order as when the combo
    	// was filled.
    	if (airDownloadUrlCombo.getSelectionIndex() < 0)
    	{
    		return airDownloadUrlCombo.getText();
    	}
    	
    	MultiPlatformAppStore[] appStores = AndroidPlatformManager.getManager().getAndroidAppStores();
    	return appStores[airDownloadUrlCombo.getSelectionIndex()].getAIRRuntimeURL();
    }

	@Override
	public void setParentType(int parentType) {
    	super.setParentType(parentType);
    	
    	// If we're working with a package, then we need additional controls
    	if(parentType == 2)
    	{
    		// For parent type 2 the deployment tab is wanted when no package type has been chosen
    		// yet or it is PLATFORM, and password controls are always shown.
    		IPackageType packageType = getPackageType();
    		setHasDeploymentTab((packageType == null) || (packageType == IPackageType.PLATFORM));
    		setHasPasswordControls(true);
    	}
    	else if(parentType == 1)
    	{
    		// Parent type 1 shows the permissions tab instead.
    		setHasPermissionsTab(true);
    	}

		// Disable timestamping in the UI.
		setHasTimestamp(false);
    }

    @SuppressWarnings("nls")
	@Override
	public void setPackageType(IPackageType packageType)
    {
    	super.setPackageType(packageType);
    	
		// Switching to PLATFORM under parent type 2 builds the deployment tab on demand if it was
		// never created or has been disposed; any other combination disposes a shown tab and
		// clears the flag, so a later switch back rebuilds it.
		if(IPackageType.PLATFORM.equals(packageType) && (this.getParentType() == 2))
		{
			setHasDeploymentTab(true);
			if(deploymentTab == null || deploymentTab.isDisposed())
			{
				createDeploymentTab(packagingTabFolder);
			}
		}
		else
		{
			// Otherwise remove the deployment tab if it is shown
			if(hasDeploymentTab && deploymentTab != null && !deploymentTab.isDisposed())
			{
				deploymentTab.dispose();
			}
			
			setHasDeploymentTab(false);
		}
    }

    public boolean isDeployApplication()
    {
    	// Gives false unless parent type 2 is active and the checkbox has been created, for
    	// example before the deployment tab exists.
    	if(getParentType() != 2 || deployApplication == null)
    	{
    		return false;
    	}
    	
    	return deployApplication.getSelection();
    }
    
    @Override
    public IStatus validate(boolean requireCertificate)
    {
    	// Errors from the parent's validation keep priority: the URL error replaces the status
    	// only when that status is OK, though the tab icon is updated either way.
    	IStatus status = super.validate(requireCertificate);

    	// Validate the air download URL
		if (getPackageType() == IApolloBuildTargetSettings.IPackageType.PLATFORM && this.getParentType() == 2)
		{
			String airDownloadURL = getSelectedAIRDownloadURL().trim();
			String errorMessage = null;
			
			// After trimming, a value of only spaces counts as empty.
			if (airDownloadURL.length() == 0)
			{
				errorMessage = Messages.getString("AndroidBuildPackagingUI.noAIRDownloadURL");
			}
			else
			{
				try
				{
					// Parsed only to check its form; any exception, such as one for text with no
					// protocol, yields the invalid-URL message.
					new URL(airDownloadURL);
				}
				catch (Exception e)
				{
					errorMessage = Messages.getString("AndroidBuildPackagingUI.invalidAIRDownloadURL");
				}
			}
			
			if (errorMessage != null)
			{
				deploymentTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				if (status.isOK())
				{
					status = new Status(IStatus.ERROR, "com.adobe.flashbuilder.multiplatform.android.ui.internal", errorMessage);
				}
			}
			else
			{
				// A valid URL clears an error icon left by an earlier failed validation.
				deploymentTab.setImage(null);
			}
		}


    	return status;
    }
}
