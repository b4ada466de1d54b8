/*
 * Supplies the Android version of the multi-platform project Build Packaging page. It adds a
 * deployment tab holding one checkbox, whose value is kept as a project persistent property, and a
 * permissions tab holding only an informational label. Which tabs appear depends on the parent
 * type and the package type. Under parent type 2 the deployment tab shows only for platform
 * packages or when no package type is set, and parent type 1 turns on the permissions tab.
 * doApplySettings stores the checkbox only after the superclass apply succeeds.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.properties;

import com.adobe.flashbuilder.multiplatform.android.ui.Messages;
import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidUIPlugin;
import com.adobe.flashbuilder.project.multiplatform.ui.properties.MultiPlatformProjectBuildPackagingUI;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Android project properties Build Packaging page UI
 * 
 */
public class AndroidBuildPackagingUI extends MultiPlatformProjectBuildPackagingUI
{
    protected static final String PLUGIN_NAME = AndroidUIPlugin.getDefault().getBundle()
            .getSymbolicName();

    /**
     * The key is scoped by this plugin's symbolic name, and the value is stored as the string
     * "true" or "false".
     */
    private static final QualifiedName PROPERTY_DEPLOY_APPLICATIONS = new QualifiedName(
            PLUGIN_NAME, "DeployApplications"); //$NON-NLS-1$

    /** UI controls **/
    private Button deployApplication;

    public AndroidBuildPackagingUI()
    {
        super();
    }

    public AndroidBuildPackagingUI(IMultiPlatformActionScriptProject airProject, String platformID)
    {
        super(airProject, platformID);
        // Timestamp controls are turned off here, and again on every setParentType call.
        setHasTimestamp(false);
    }

    protected Control createDeploymentControls(TabFolder tabFolder)
    {
        Composite main = new Composite(tabFolder, SWT.NULL);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        main.setLayout(new GridLayout(1, true));

        deployApplication = new Button(main, SWT.CHECK);
        deployApplication.setText(Messages.getString("AndroidBuildPackagingUI.deployApplications")); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.verticalIndent = 20;
        gd.horizontalIndent = 10;
        deployApplication.setLayoutData(gd);

        // Defaults to true when the property was never set. parseBoolean treats anything other
        // than a case-insensitive "true" as false. On a CoreException the error is logged and the
        // default of true is kept.
        boolean deploy = true;
        try
        {
            Object value = getProject().getProject().getPersistentProperty(
                    PROPERTY_DEPLOY_APPLICATIONS);
            if (value != null)
            {
                deploy = Boolean.parseBoolean(value.toString());
            }
        }
        catch (CoreException e)
        {
            GlobalLog.log(e.getLocalizedMessage(), e);
        }
        deployApplication.setSelection(deploy);

        return main;
    }

    protected Control createPermissionsControls(Composite parent)
    {
        Composite main = new Composite(parent, SWT.NULL);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        main.setLayout(new GridLayout(1, true));

        Label permissionsInfo = new Label(main, SWT.WRAP);
        permissionsInfo
                .setText(Messages.getString("AndroidBuildPackagingUI.permissionsInfo")); //$NON-NLS-1$

        return main;
    }

    @Override
    protected boolean doApplySettings(IMutableApolloBuildTargetSettings buildTargetSettings)
    {
        // If the superclass apply fails, false is returned and the deploy property is left
        // untouched.
        if (!super.doApplySettings(buildTargetSettings))
        {
            return false;
        }

        // The property is written only under parent type 2, the one type where the deployment tab
        // can exist; other types keep any earlier value.
        if (getParentType() == 2)
        {
            try
            {
                getProject().getProject().setPersistentProperty(
                        PROPERTY_DEPLOY_APPLICATIONS,
                        Boolean.valueOf(isDeployApplication()).toString());
            }
            catch (CoreException e)
            {
                GlobalLog.log(e.getLocalizedMessage(), e);
            }
        }
        return true;
    }

    @Override
    public void setParentType(int parentType)
    {
        super.setParentType(parentType);

        if (parentType == 2)
        {
            IApolloBuildTargetSettings.IPackageType packageType = getPackageType();
            // A null package type counts as a platform package, so the deployment tab shows before
            // any type has been chosen.
            setHasDeploymentTab(packageType == null
                    || packageType == IApolloBuildTargetSettings.IPackageType.PLATFORM);
            setHasPasswordControls(true);
        }
        else if (parentType == 1)
        {
            setHasPermissionsTab(true);
        }

        setHasTimestamp(false);
    }

    @Override
    public void setPackageType(IApolloBuildTargetSettings.IPackageType packageType)
    {
        super.setPackageType(packageType);

        // Only the pair of a platform package and parent type 2 keeps the tab; any other package
        // type or parent type removes it.
        if (IApolloBuildTargetSettings.IPackageType.PLATFORM.equals(packageType)
                && getParentType() == 2)
        {
            setHasDeploymentTab(true);
            // Rebuilds the tab if an earlier switch to another package type disposed it. For
            // example, choosing another type disposes the tab, and switching back to platform
            // recreates it in packagingTabFolder.
            if (deploymentTab == null || deploymentTab.isDisposed())
            {
                createDeploymentTab(packagingTabFolder);
            }
        }
        else
        {
            if (hasDeploymentTab && deploymentTab != null && !deploymentTab.isDisposed())
            {
                deploymentTab.dispose();
            }

            setHasDeploymentTab(false);
        }
    }

    public boolean isDeployApplication()
    {
        // Reports false outside parent type 2 and before createDeploymentControls has built the
        // checkbox. Under type 2 the latter case makes doApplySettings store "false".
        if (getParentType() == 2 && deployApplication != null)
        {
            return deployApplication.getSelection();
        }

        return false;
    }
}
