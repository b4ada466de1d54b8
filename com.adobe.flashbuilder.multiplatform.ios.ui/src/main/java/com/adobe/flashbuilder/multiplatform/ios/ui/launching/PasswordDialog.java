/*
 * A message dialog with a masked password field under the message. Pressing button 0 copies the
 * typed text into the status handler reached through the runnable; any other button leaves the
 * handler's password as it was.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A question with a password field; OK (button 0) gives the password to the runnable's status
 * handler.
 */
class PasswordDialog extends MessageDialog
{
	private final PasswordDialogRunnable runnable;
	private Text passwordText;

	PasswordDialog(PasswordDialogRunnable runnable, Shell parentShell, String title, Image titleImage, String message, int imageType,
		String[] buttonLabels, int defaultIndex, File certificate)
	{
		super(parentShell, title, titleImage, message, imageType, buttonLabels, defaultIndex);
		this.runnable = runnable;
	}

	@Override
	protected Control createCustomArea(Composite parent)
	{
		passwordText = new Text(parent, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return passwordText;
	}

	@Override
	protected void buttonPressed(int buttonId)
	{
		// The text is read before super.buttonPressed, because that call closes the dialog and its
		// widgets. Button 0 is the first label passed to the constructor.
		if (buttonId == 0)
			runnable.statusHandler.password = passwordText.getText();
		super.buttonPressed(buttonId);
	}
}
