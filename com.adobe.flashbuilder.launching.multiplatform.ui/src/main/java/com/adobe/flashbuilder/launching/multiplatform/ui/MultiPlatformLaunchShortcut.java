/*
 * Launches multiplatform applications from a shortcut. launch looks up an existing configuration
 * for the project and application, runs it when it validates, and otherwise opens the launch
 * configuration dialog on it so the user can complete it. New default configurations are filled
 * through the multiplatform working-copy wrapper, and projects that aren't multiplatform-based are
 * ignored.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui;

import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchDialogHelper;
import com.adobe.flexbuilder.launching.ui.AbstractUIFlexLaunchShortcut;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBasedProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;

/**
 * The shortcut to launching a multiplatform application from the UI. If the launch configuration is not valid, the launch
 * configuration dialog is opened instead.
 */
public class MultiPlatformLaunchShortcut extends AbstractUIFlexLaunchShortcut {

    @Override
    public String getLaunchConfigType() {
        return "com.adobe.flexbuilder.debug.launchConfigurationType.multiplatform"; //$NON-NLS-1$
    }

    @Override
    public void populateDefaultLaunchConfiguration(ILaunchConfigurationWorkingCopy wc, IActionScriptProject project, IFile application) {

        // The wrapper writes its defaults and the application into the given working copy.
        MultiPlatformLaunchConfigurationWorkingCopy mobileLaunchConfigurationWorkingCopy = new MultiPlatformLaunchConfigurationWorkingCopy(
                wc);
        mobileLaunchConfigurationWorkingCopy.populateDefaultLaunchConfiguration(project);
        mobileLaunchConfigurationWorkingCopy.setApplication(application);
    }

    @Override
    public boolean isRightLaunchTypeFor(IActionScriptProject project) {
        return (project instanceof IMultiPlatformBasedProject);
    }

    @Override
    protected void launch(IActionScriptProject actionScriptProject, IFile application, String mode) {
        // Non-multiplatform projects are ignored without any message.
        if (!isRightLaunchTypeFor(actionScriptProject)) {
            return;
        }

        ILaunchConfiguration configuration = findLaunchConfiguration(actionScriptProject, application, mode);
        // If no configuration is found for this project, application and mode, nothing is
        // launched.
        if (configuration != null) {
            MultiPlatformLaunchConfiguration launchConfiguration = new MultiPlatformLaunchConfiguration(configuration);
            if (launchConfiguration.validate()) {
                DebugUITools.launch(configuration, mode);
            } else {
                // The group is derived from the configuration and mode so the dialog opens in the
                // matching run or debug group.
                String groupId = DebugUITools.getLaunchGroup(configuration, mode).getIdentifier();
                new MultiPlatformLaunchDialogHelper().openLaunchConfigDialog(configuration, groupId);
            }
        }
    }
}
