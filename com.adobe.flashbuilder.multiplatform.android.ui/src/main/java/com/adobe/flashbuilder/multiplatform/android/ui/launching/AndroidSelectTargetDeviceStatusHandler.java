package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidUIPlugin;
import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.multiplatform.android.launching.AndroidSelectDeviceInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class AndroidSelectTargetDeviceStatusHandler implements IStatusHandler
{
	private IAndroidDevice selectedDevice;

	@Override
	public Object handleStatus(IStatus status, final Object source) throws CoreException
	{
		// Any other source gets null, the same result as a cancelled dialog.
		if (!(source instanceof AndroidSelectDeviceInfo))
		{
			return null;
		}

		final AndroidSelectDeviceInfo info = (AndroidSelectDeviceInfo) source;

		// Call the dialog directly because we've already determined that
		// we should present the dialog and have retrieved the list of
		// currently connected devices.
		selectedDevice = null;
		// syncExec blocks until the dialog closes, so selectedDevice is set before it is returned.
		// The field is cleared first so a cancel returns null rather than an earlier pick.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run()
			{
				// Create and open the dialog
				AndroidDeviceChooserDialog dialog = new AndroidDeviceChooserDialog(AndroidUIPlugin.getShell(), info.getProject(), info.getDevices());
				
				// Set the selected device based on what the user selected in the dialog
				if(dialog.open() == Window.OK)
				{
					selectedDevice = dialog.getDevice();
				}
			}});

		return selectedDevice;
	}
}
