/*
 * Answers a debug status by asking the user a yes/no question on the UI thread and returning the
 * answer as a Boolean; the status and source passed in are not read.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class IOSEnableAssistiveDevicesStatusHandler implements IStatusHandler
{
	private boolean result;
	
	@SuppressWarnings("resource")
	public Object handleStatus(IStatus status, Object source) throws CoreException 
	{
        // syncExec blocks the calling thread until the question dialog closes, so result already
        // holds this answer when it is returned.
        Display.getDefault().syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                String dialogMessage = Messages.getString("IOSEnableAssistiveDevicesStatusHandler.Message"); //$NON-NLS-1$
                result = MessageDialog.openQuestion(IOSUIPlugin.getShell(), Messages.format("IOSEnableAssistiveDevicesStatusHandler.Title"), dialogMessage);
            }
        });
        
        return result;
	}
}
