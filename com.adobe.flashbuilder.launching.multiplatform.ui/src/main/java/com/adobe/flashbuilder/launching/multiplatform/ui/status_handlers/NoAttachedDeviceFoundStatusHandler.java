/*
 * Shows a modal error dialog with the title and message from the
 * NoAttachedDeviceFoundStatusHandler keys in Messages, then returns Boolean false. The status and
 * source arguments are not read.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.Messages;
import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NoAttachedDeviceFoundStatusHandler implements IStatusHandler
{

    /**
     * syncExec blocks the caller until the runnable, and so the dialog, has finished on the UI
     * thread.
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
                                MultiPlatformLaunchingUIPlugin
                                        .getShell(),
                                Messages
                                        .getString("NoAttachedDeviceFoundStatusHandler.dialog.title"), //$NON-NLS-1$
                                Messages
                                        .getString("NoAttachedDeviceFoundStatusHandler.dialog.message")); //$NON-NLS-1$
            }
        });
        // The result is false no matter how the user closes the dialog.
        return false;
    }

}
