package com.adobe.flashbuilder.launching.multiplatform.ui.internal;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Opens the launch configuration dialog on a configuration.
 */
public class MultiPlatformLaunchDialogHelper {

    /**
     * @return the dialog's return code.
     */
    public int openLaunchConfigDialog(ILaunchConfiguration configuration, String launchGroupId) {
        return DebugUITools.openLaunchConfigurationDialogOnGroup(MultiPlatformLaunchingUIPlugin.getShell(),
            new StructuredSelection(configuration), launchGroupId);
    }
}
