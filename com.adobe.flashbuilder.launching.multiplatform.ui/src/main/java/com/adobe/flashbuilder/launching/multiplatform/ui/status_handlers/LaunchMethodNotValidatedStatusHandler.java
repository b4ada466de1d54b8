/*
 * When the source is a LaunchConfigurationNotValidInfo, opens the launch configuration dialog on
 * the UI thread for the configuration it carries. Any other source is ignored. In both cases
 * handleStatus returns Boolean false.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchDialogHelper;
import com.adobe.flexide.launching.LaunchConfigurationNotValidInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchGroup;
import org.eclipse.swt.widgets.Display;

public class LaunchMethodNotValidatedStatusHandler implements IStatusHandler
{

    @Override
    public Object handleStatus(IStatus status, final Object source)
            throws CoreException
    {
        // Any other source, including null, fails instanceof, so no dialog is shown.
        if (source instanceof LaunchConfigurationNotValidInfo)
        {
            // must dispatch the dialog to the UI thread
            Display.getDefault().syncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    LaunchConfigurationNotValidInfo configNotValidInfo = (LaunchConfigurationNotValidInfo) source;
                    // The launch group is found from the configuration and the launch mode carried
                    // by the info object. Its identifier chooses which launch dialog the helper
                    // opens for that same configuration.
                    ILaunchGroup launchGroup = DebugUITools.getLaunchGroup(configNotValidInfo.getLaunchConfiguration(), configNotValidInfo.getLaunchMode());
                    // open the launch dialog, using the launch group of the passed launch configuration
                    new MultiPlatformLaunchDialogHelper().openLaunchConfigDialog(configNotValidInfo.getLaunchConfiguration(), launchGroup.getIdentifier());
                }
            });
        }
        return false;
    }

}
