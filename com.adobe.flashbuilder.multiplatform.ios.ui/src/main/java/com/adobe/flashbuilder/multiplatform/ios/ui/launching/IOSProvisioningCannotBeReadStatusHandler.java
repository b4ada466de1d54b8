package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flexide.multiplatform.ios.IOSPlatformManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Status handler used to inform user that a provisioning file cannot be read.
 */
public class IOSProvisioningCannotBeReadStatusHandler implements IStatusHandler
{
	/**
	 * This field is written on the UI thread and read after syncExec returns.
	 */
	private boolean result = false;
	
	@Override
	public Object handleStatus(final IStatus status, final Object source) throws CoreException
	{
		Display.getDefault().syncExec(new Runnable() 
		{
			@Override
			public void run()
			{
				// ask if user wants to go on or cancel
				MessageDialogWithToggle dialog = 
						new MessageDialogWithToggle(
								IOSUIPlugin.getShell(),
								Messages.getString("IOSProvisioningCannotBeReadStatusHandler.Title"), //$NON-NLS-1$
								null, 
								status.getMessage(),
								MessageDialogWithToggle.WARNING, 
								new String[] { 	Messages.getString("IOSProvisioningCannotBeReadStatusHandler.ContinueButton"), 
												Messages.getString("IOSProvisioningCannotBeReadStatusHandler.CancelButton") }, 
								0,
								Messages.getString("IOSProvisioningCannotBeReadStatusHandler.ToggleMessage"),  
								false);
				dialog.open();
				
				// The Cancel button's id is Window.CANCEL; closing the window (Escape or its close
				// box) gives SWT.DEFAULT. Both stop.
				if (dialog.getReturnCode() != Window.CANCEL && dialog.getReturnCode() != SWT.DEFAULT)
				{
					result = true;
					// The ignore toggle counts only when the user continues. In that case the
					// source must be an IPath.
					if (dialog.getToggleState())
						IOSPlatformManager.getManager().addProvisioningFileToIgnoredList((IPath)source);
				}
			}
		});
		
		// The value is read after syncExec, so it already holds the user's choice.
		return Boolean.valueOf(result);
	}
}
