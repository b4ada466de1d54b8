/*
 * Asks a yes/no question about upgrading the runtime and returns the user's answer as a Boolean. A
 * RuntimeVersionInfo source provides the version text and whether the target is an emulator. Any
 * other source counts as a device, with its toString as the version. The answer is set on the UI
 * thread and handed back through the result field once syncExec returns.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.status_handlers;

import com.adobe.flashbuilder.launching.multiplatform.ui.Messages;
import com.adobe.flashbuilder.launching.multiplatform.ui.internal.MultiPlatformLaunchingUIPlugin;
import com.adobe.flexide.launching.multiplatform.RuntimeVersionInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class UpgradeAIRRuntimeStatusHandler implements IStatusHandler
{

    /**
     * Set inside the runnable; handleStatus can read it because syncExec does not return until the
     * runnable has run.
     */
    private boolean result;
    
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
                String runtimeVersion;
                boolean isEmulator;
                
                // Example: a RuntimeVersionInfo whose getIsEmulator is false, or any
                // non-RuntimeVersionInfo source, selects the device message; only a
                // RuntimeVersionInfo with the flag true selects the emulator message.
                if(source instanceof RuntimeVersionInfo)
                {
                	runtimeVersion = ((RuntimeVersionInfo) source).getRuntimeVersion().toString();
                	isEmulator = ((RuntimeVersionInfo) source).getIsEmulator();
                }
                else
                {
                	runtimeVersion = source.toString();
                	isEmulator = false;
                }
               	
                String messageToDisplay;

                if(!isEmulator) //need to upgrade the AIR runtime on the device
                {
                	messageToDisplay = Messages.format("UpgradeAIRRuntimeStatusHandler.dialog.message", //$NON-NLS-1$ 
                			runtimeVersion);
                }
                else //need to upgrade the AIR runtime on the emulator
                {
                	messageToDisplay = Messages.format("UpgradeAIRRuntimeStatusHandlerEmulator.dialog.message", //$NON-NLS-1$ 
                			runtimeVersion);                	
                }
                
                // true means the user chose Yes; No or closing the dialog gives false. The title
                // uses source.toString(), not the extracted version, so a RuntimeVersionInfo shows
                // its own string form there.
                result = MessageDialog
                        .openQuestion(MultiPlatformLaunchingUIPlugin.getShell(),
                                Messages.format("UpgradeAIRRuntimeStatusHandler.dialog.title", source.toString()), //$NON-NLS-1$
                                messageToDisplay);
            }
        });
        return result;
    }

}
