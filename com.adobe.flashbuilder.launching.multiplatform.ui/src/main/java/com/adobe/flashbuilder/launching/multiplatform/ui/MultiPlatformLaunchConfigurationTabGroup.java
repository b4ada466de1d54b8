/*
 * Gives every mobile launch configuration dialog two tabs: the multi-platform main tab followed by
 * the standard common tab.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * The tabs of a mobile application launch configuration.
 */
public class MultiPlatformLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

    /**
     * Neither the dialog nor the mode is read, so run and debug launches show the same two tabs in
     * the same order.
     */
    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        setTabs(new ILaunchConfigurationTab[] { new MultiPlatformMainTab(), new CommonTab() });
    }
}
