package com.adobe.flashbuilder.launching.multiplatform.ui;

import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingImages;
import com.adobe.flexbuilder.launching.ui.AbstractFlexLaunchTab;
import com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab;
import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBasedProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * The main tab of the multiplatform launch configuration dialog.
 */
public class MultiPlatformMainTab extends AbstractFlexMainTab {

    /**
     * @see com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab#abstractSetDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy,
     *      com.adobe.flexbuilder.project.actionscript.IActionScriptProject)
     */
    @Override
    protected void abstractSetDefaults(ILaunchConfigurationWorkingCopy configuration, IActionScriptProject asProject) {
        // Uses the same default population as the launch shortcut, so configurations created here
        // and from the shortcut start alike.
        MultiPlatformLaunchConfigurationWorkingCopy config = new MultiPlatformLaunchConfigurationWorkingCopy(configuration);
        config.populateDefaultLaunchConfiguration(asProject);
    }

    /**
     * @see com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        // Lays out the parent again after the base class has added its controls, so they get
        // sized.
        parent.layout();

        // Ties the tab's control to the mobile launch dialog help context, so help requests from
        // this tab show that page.
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(getControl(), "com.adobe.flexbuilder.help.LaunchConfigurationsMobileDialog"); //$NON-NLS-1$
    }

    /**
     * Returns a newly created launch tab using the multiplatform launch config tab implementation.
     * 
     * @return AbstractFlexLaunchTab
     * 
     * @see com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab#createAbstractFlexLaunchTab()
     */
    @Override
    protected AbstractFlexLaunchTab createAbstractFlexLaunchTab() {
        // The base class builds its inner launch tab through this factory, so the multiplatform
        // tab is used.
        return new MultiPlatformLaunchTab();
    }

    /**
     * Choose a multiplatform project.
     * 
     * @return String the message
     * 
     * @see com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab#getChooseProjectMessage()
     */
    @Override
    protected String getChooseProjectMessage() {
        return Messages.getString("MultiPlatformMainTab.chooseProject"); //$NON-NLS-1$
    }

    /**
     * Returns the tab image.
     * 
     * @return The mobile tab image
     * 
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
     */
    @Override
    public Image getImage() {
        return MultiPlatformLaunchingImages.getDefault().getImage("mobile_tile.png"); //$NON-NLS-1$
    }

    /**
     * Project is not multiplatform-based.
     * 
     * @return String the message
     * 
     * @see com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab#getWrongProjectTypeErrorMessage()
     */
    @Override
    protected String getWrongProjectTypeErrorMessage() {
        return Messages.getString("MultiPlatformMainTab.projectIsWrongType"); //$NON-NLS-1$
    }

    /**
     * Returns true if the given project is a multiplatform project and is accessible
     * 
     * @param project
     *            The project to check
     * @return boolean
     * 
     * @see com.adobe.flexbuilder.launching.ui.AbstractFlexMainTab#isLaunchableProject(org.eclipse.core.resources.IProject)
     */
    @Override
    protected boolean isLaunchableProject(IProject project) throws CoreException {
        // Closed or missing projects are rejected before the project manager is asked about them.
        if (!project.isAccessible()) {
            return false;
        }

        // Only projects the manager resolves to a multiplatform-based project are launchable; any
        // other ActionScript or Flex project falls through to false.
        if (FlexProjectManager.getActionScriptOrFlexProject(project) instanceof IMultiPlatformBasedProject) {
            return true;
        }

        return false;
    }

}
