/*
 * Shows a modal error dialog whose title and message come from the
 * AttachedDeviceIsOfflineStatusHandler keys in Messages. It then returns Boolean false; the status
 * and source arguments are not read.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.Messages;
import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AttachedDeviceIsOfflineStatusHandler implements
        IStatusHandler
{

    /**
     * syncExec blocks the calling thread until the runnable ends, so handleStatus returns only
     * after the user dismisses the dialog.
     */
    @Override
    public Object handleStatus(IStatus status, Object source)
            throws CoreException
    {
        // must dispatch the dialog to the UI thread 
        Display.getDefault().syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                MessageDialog
                        .openError(
                                MultiPlatformLaunchingUIPlugin.
                                        getShell(),
                                        Messages
                                                .getString("AttachedDeviceIsOfflineStatusHandler.dialog.title"), //$NON-NLS-1$
                                        Messages
                                                .getString("AttachedDeviceIsOfflineStatusHandler.dialog.message")); //$NON-NLS-1$
            }
        });
        // Autoboxed to Boolean.FALSE; it is the same whatever the user does in the dialog.
        return false;
    }

}
