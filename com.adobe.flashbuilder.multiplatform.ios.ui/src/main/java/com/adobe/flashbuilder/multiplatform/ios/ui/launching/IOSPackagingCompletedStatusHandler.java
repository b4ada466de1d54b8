/*
 * Shows the packaging-completed dialog for the packaging info passed as the status source. The
 * message names the app, and an install hint is added when the package is not deployed on a
 * device. An anonymous subclass answers the dialog's queries from that info, with debug always
 * false. The dialog is queued on the UI thread, and the handler returns at once without waiting
 * for it.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDevicePackageInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class IOSPackagingCompletedStatusHandler implements IStatusHandler
{
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		// The cast is unchecked, so a source of any other type throws ClassCastException.
		final IOSOnDevicePackageInfo info = (IOSOnDevicePackageInfo)source;
		
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				String packagingCompletedDialogMessage = Messages.format("IOSPackagingCompletedStatusHandler.Message", info.getAppName()); //$NON-NLS-1$
				if (!info.isDeployOnDevice())
					packagingCompletedDialogMessage += " " + Messages.getString("IOSPackagingCompletedStatusHandler.ToInstall");
				IOSPackagingCompletedMessageDialog dialog = 
						new  IOSPackagingCompletedMessageDialog(IOSUIPlugin.getShell(),
																Messages.getString("IOSPackagingCompletedStatusHandler.Title"), //$NON-NLS-1$
																null, 
																packagingCompletedDialogMessage,
																MessageDialog.INFORMATION, 
																new String[] { IDialogConstants.OK_LABEL },
																0)
				{
					protected Control createCustomArea(Composite parent)
					{
						final Composite customArea = (Composite) super.createCustomArea(parent);

						// Adds an empty row below the instruction link as spacing.
						new Label(customArea, SWT.NONE); // spacer

						return customArea;
					}

					@Override
					protected boolean isDebug()
					{
						return false;
					}

					@Override
					protected boolean isSimulator()
					{
						return info.isSimulatorLaunch();
					}
					
					@Override
					protected boolean isDeployOnDevice()
					{
						return info.isDeployOnDevice();
					}

					@Override
					protected boolean isUSBDebugging()
					{
						return info.isUSBDebugging();
					}

					@Override
					protected IPath getPackageFolderPath()
					{
						// The folder is the package path minus its last segment, so "/out/App.ipa"
						// gives "/out".
						return info.getPackagePath().removeLastSegments(1);
					}
				};
				dialog.open();
			}
		};
		// asyncExec queues the dialog and returns, so the launch thread goes on while the dialog
		// is open.
		Display.getDefault().asyncExec(runnable);
        
		// Always returns Boolean true, whatever the user does later in the dialog.
		return true;
	}

}
