package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flexide.multiplatform.ios.devices.IIOSDevice;
import com.adobe.flexide.multiplatform.ios.launching.IOSSelectDeviceInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a dialog with the list of passed iPhone and iPad devices. Returns the selected <code>IIOSDevice</code>. 
 * Returns null if user clicks Cancel.
 */
public class IOSSelectTargetDeviceStatusHandler implements IStatusHandler
{
	private IIOSDevice selectedDevice;
	
	@Override
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		if (!(source instanceof IOSSelectDeviceInfo))
			return null;
		
		final IOSSelectDeviceInfo info = (IOSSelectDeviceInfo)source;
		// This is reset on each call, so a cancelled dialog returns null and never an earlier
		// selection.
		selectedDevice = null;
		
		// this handler is invoked from a launch (secondary) thread, but the dialog must run
		// on the UI thread; it is opened synchronously there and the selected device is
		// returned once the dialog has been closed
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				IOSDeviceChooserDialog dialog = 
						new IOSDeviceChooserDialog(IOSUIPlugin.getShell(), info.getProject(), info.getDevices());
				// A device is taken only when the dialog closes with OK. Otherwise the result
				// stays null.
				if (dialog.open() == IDialogConstants.OK_ID)
					selectedDevice = dialog.getDevice();
			}
		});
		
		return selectedDevice;
	}
}
