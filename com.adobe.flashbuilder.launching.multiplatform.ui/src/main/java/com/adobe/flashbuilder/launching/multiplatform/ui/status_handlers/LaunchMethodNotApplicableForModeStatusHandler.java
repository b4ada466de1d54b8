/*
 * Shows an error dialog whose message is formatted with the source object, so the source's string
 * form appears in the text. It then returns Boolean false. The status argument is not read.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.Messages;
import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class LaunchMethodNotApplicableForModeStatusHandler implements
        IStatusHandler
{

    /**
     * source is final so the anonymous runnable can read it; syncExec keeps this thread waiting
     * until the dialog is closed.
     */
    @Override
    public Object handleStatus(IStatus status, final Object source)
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
                                        .getString("LaunchMethodNotApplicableForModeStatusHandler.dialog.title"), //$NON-NLS-1$
                                Messages
                                        .format(
                                                "LaunchMethodNotApplicableForModeStatusHandler.dialog.message", //$NON-NLS-1$
                                                source));
            }
        });
        // The caller receives false regardless of how the dialog was closed.
        return false;
    }

}
