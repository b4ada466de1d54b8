/*
 * Decides whether an Android launch may go on when device validation reports a status, and returns
 * a Boolean. An ERROR gives false and any severity other than WARNING gives true. For a WARNING
 * from an AndroidDevice, a device with a validated OS version gives false. Otherwise a non-blank
 * stored preference for that OS version gives true; failing that, a Yes/No question with a toggle
 * is asked on the UI thread and the answer is returned. Answering Yes with the toggle checked
 * stores "true", so later warnings for that version skip the question, and any other source gives
 * false.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidUIPlugin;
import com.adobe.flexide.multiplatform.android.devices.AndroidDevice;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;

public class AndroidDeviceWarningStatusHandler implements IStatusHandler
{
	/**
	 * Preference keys are this prefix followed by "." and the OS version; for example, version
	 * "2.2" gives the class name plus ".2.2", and a null version gives a trailing ".".
	 */
	private static final String OS_VERSION_KEY_PREFIX = AndroidDeviceWarningStatusHandler.class.getName();
	private String fDeviceVersion;
	private boolean fResult;

	/**
	 * Overrides method to display a warning when the device OS version cannot be validated
	 * {@inheritDoc}
	 */
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		// If there's an error, just return false
		if (status.getSeverity() == IStatus.ERROR)
			return false;

		// Default behavior
		if (!(status.getSeverity() == IStatus.WARNING))
			return true;
		
		if (source instanceof AndroidDevice)
		{
			AndroidDevice device = (AndroidDevice)source;
			
			if (device.getValidatedOSVersion() != null)
				return false;
			
			fDeviceVersion = device.getOSVersion();
			if (fDeviceVersion == null)
				fDeviceVersion = "";
			
			String versionStatus = AndroidUIPlugin.getDefault().getPreferenceStore().getString(OS_VERSION_KEY_PREFIX + "." + fDeviceVersion);
			if (versionStatus != null && versionStatus.trim().length() > 0)
				return true;

			// syncExec blocks until the question dialog closes, so fResult has been set before it
			// is returned below. fDeviceVersion and fResult are instance fields so that the
			// Runnable can read and write them.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
							AndroidUIPlugin.getShell(),
							Messages.getString("AndroidDeviceWarningStatusHandler.OSVersionCannotBeValidated.DialogTitle"),
							Messages.format("AndroidDeviceWarningStatusHandler.OSVersionCannotBeValidated.DialogMessage", fDeviceVersion),
							Messages.format("AndroidDeviceWarningStatusHandler.OSVersionCannotBeValidated.DialogToggleMessage", fDeviceVersion),
							false, null, null);
					fResult = (dialog.getReturnCode() == IDialogConstants.YES_ID);

					// Save the result with a preference
					if (fResult && dialog.getToggleState()) {
						AndroidUIPlugin.getDefault().getPreferenceStore().putValue(OS_VERSION_KEY_PREFIX + "." + fDeviceVersion, Boolean.TRUE.toString());
					}
				}
			});
			return fResult;
		}
		
		return false;
	}
}
