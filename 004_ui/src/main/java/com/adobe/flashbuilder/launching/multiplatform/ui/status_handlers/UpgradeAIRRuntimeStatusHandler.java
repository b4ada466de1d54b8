package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.Messages;
import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Status handler to display a dialog when an error status wants to warn the user to upgrade the AIR runtime.
 */
public class UpgradeAIRRuntimeStatusHandler implements IStatusHandler
{
    // Result of clicking on the Yes or No dialog button
    private boolean result;

    /**
     * Returns a Boolean: true only when the user answers Yes.
     */
    public Object handleStatus(final IStatus status, final Object source) throws CoreException
    {
        // Display dialog on UI thread
        Display.getDefault().syncExec(new Runnable()
        {
            public void run()
            {
                // syncExec blocks until the dialog closes, so this field is set before it is read
                // below.
                result =
                        MessageDialog.openQuestion(MultiPlatformLaunchingUIPlugin.getShell(),
                                Messages.format("UpgradeAIRRuntimeStatusHandler.dialog.title", source.toString()), //$NON-NLS-1$
                                Messages.format("UpgradeAIRRuntimeStatusHandler.dialog.message", source.toString())); //$NON-NLS-1$
            }
        });

        return result;
    }
}
