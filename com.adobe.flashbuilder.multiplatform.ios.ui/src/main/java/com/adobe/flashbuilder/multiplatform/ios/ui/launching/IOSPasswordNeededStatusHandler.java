package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.swt.widgets.Display;

/**
 * Asks for the password of the signing certificate (the source, a File). Returns the password, or
 * null when the user cancels.
 */
public class IOSPasswordNeededStatusHandler implements IStatusHandler
{
	/**
	 * Set by the password dialog.
	 */
	String password;

	@Override
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		password = null;
		Display.getDefault().syncExec(new PasswordDialogRunnable(this, (File)source));
		return password;
	}
}
