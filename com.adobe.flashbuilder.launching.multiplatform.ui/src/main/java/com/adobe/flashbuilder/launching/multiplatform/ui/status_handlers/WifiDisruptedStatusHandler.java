/*
 * Shows a warning dialog through MessageDialogForPotentiallyVeryWideMessages, with the title and
 * message from the WifiDisruptedStatusHandler keys in Messages. It does so only when the source is
 * an IFlexDebugTarget. handleStatus returns null whether or not the dialog was shown.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.Messages;
import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;
import com.adobe.flexbuilder.ui.dialogs.MessageDialogForPotentiallyVeryWideMessages;
import com.adobe.flexide.launching.IFlexDebugTarget;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.swt.widgets.Display;

public class WifiDisruptedStatusHandler implements IStatusHandler
{

    public WifiDisruptedStatusHandler()
    {
    }

    public Object handleStatus(IStatus status, Object source)
            throws CoreException
    {
        // Null and any object that is not an IFlexDebugTarget return at once without a dialog.
        if (!(source instanceof IFlexDebugTarget))
        {
            return null;
        }

        // syncExec runs the warning on the UI thread and keeps the caller waiting until it is
        // dismissed.
        Display.getDefault().syncExec(new Runnable()
        {
            public void run()
            {
                MessageDialogForPotentiallyVeryWideMessages
                        .openWarning(
                                MultiPlatformLaunchingUIPlugin
                                        .getShell(),
                                        Messages
                                                .getString("WifiDisruptedStatusHandler.DialogTitle"), //$NON-NLS-1$
                                        Messages
                                                .getString("WifiDisruptedStatusHandler.DialogMessage")); //$NON-NLS-1$
            }
        });
        // null, not a Boolean, is what the caller receives in this path too.
        return null;
    }

}
