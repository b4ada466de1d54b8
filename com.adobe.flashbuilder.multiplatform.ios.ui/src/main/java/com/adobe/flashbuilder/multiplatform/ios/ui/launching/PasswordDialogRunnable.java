/*
 * Opens a password prompt for a signing certificate and records a cancel by setting the handler's
 * password to null. It creates SWT widgets, so it must run on the UI thread.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

class PasswordDialogRunnable implements Runnable
{
	/**
	 * Package-private so the dialog, which gets this runnable, can reach the handler.
	 */
	final IOSPasswordNeededStatusHandler statusHandler;
	private final File certificate;

	PasswordDialogRunnable(IOSPasswordNeededStatusHandler statusHandler, File certificate)
	{
		this.statusHandler = statusHandler;
		this.certificate = certificate;
	}

	@Override
	public void run()
	{
		// open() blocks until the dialog closes. Its return code 0 is OK, and any other code, such
		// as Cancel or closing the window, sets the password to null.
		MessageDialog dialog = new PasswordDialog(this,	
				IOSUIPlugin.getShell(),
				Messages.getString("IOSPasswordNeededStatusHandler.Title"), //$NON-NLS-1$
				null, 
				Messages.format("IOSPasswordNeededStatusHandler.Message", this.certificate.getName()), //$NON-NLS-1$
				MessageDialog.QUESTION, 
				new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL},
				0,
				this.certificate);
		
        // set password to NULL if user hit cancel
		if (dialog.open() != 0)
			this.statusHandler.password = null;
	}

}
