package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flexide.multiplatform.ios.launching.IIOSPackagingListener;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDevicePackageInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * This status handler is intended to show a progress dialog while on device packaging is
 * in progress. The dialog is opened without blocking.
 * <p>
 * The object returned by this handler (a <code>IIOSPackagingListener</code>) must
 * be informed when the packaging is completed so that the dialog can be closed.
 *
 */
public class IOSPackagingInProgressStatusHandler implements IStatusHandler
{
	/**
	 * This closes the progress dialog when packaging ends. The dialog can only be touched on the
	 * UI thread.
	 */
	class IOSPackagingListener implements IIOSPackagingListener
	{
		private MessageDialog fDialog;
		
		public IOSPackagingListener(MessageDialog dialog) {
			fDialog = dialog;
		}
		
		public void packagingCompleted()
		{
			if (fDialog != null)
			{
				// syncExec makes the packaging thread wait until the dialog has closed.
				Display.getDefault().syncExec(new Runnable()
				{
					public void run()
					{
						fDialog.close();
					}
				});
			}
		}
		
	}
	
	/* listener for the packaging dialog. 
	 * when notified, the dialog is closed on UI thread */
	private IIOSPackagingListener listener;

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IStatusHandler#handleStatus(org.eclipse.core.runtime.IStatus, java.lang.Object)
	 */
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		// Any other source returns null, so the caller gets no listener and no dialog is shown.
		if (!(source instanceof IOSOnDevicePackageInfo))
			return null;
		
		final IOSOnDevicePackageInfo info = (IOSOnDevicePackageInfo)source;

		// this handler is invoked from the launch thread, so we should not wait for the dialog to finish:
		// the dialog is opened on the UI thread without blocking, and the returned listener
		// closes it once packaging has completed
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				MessageDialog dialog = new MessageDialog(IOSUIPlugin.getShell(),
														 Messages.getString("IOSPackagingInProgressStatusHandler.Title"), //$NON-NLS-1$
														 null,	
														 null,
														 -1, 
														 new String[] { Messages.getString("IOSPackagingInProgressStatusHandler.RunInBackground"), IDialogConstants.CANCEL_LABEL}, 
														 0)
				{					
					
					@Override
					protected Control createCustomArea(Composite parent)
					{
						Composite customArea = new Composite(parent, SWT.NONE);
						GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, true);
						gd.widthHint = 560;
						customArea.setLayoutData(gd);

						customArea.setLayout(new GridLayout());

						// "Packaging ..." label
						Label infoLabel = new Label(customArea, SWT.WRAP);
						infoLabel.setText(com.adobe.flexide.multiplatform.ios.launching.Messages.format("IOSOnDeviceLaunchHandler.PackagingInfo", new Object[] {info.getAppName()}));
						infoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						
						// progress bar
						ProgressBar bar = new ProgressBar(customArea, SWT.INDETERMINATE);
						gd = new GridData(GridData.FILL_HORIZONTAL);
						gd.verticalIndent = 20;
						bar.setLayoutData(gd);
						
						// more info
						new Label(customArea, SWT.NONE); // spacer
						Label additionalInfoLabel = new Label(customArea, SWT.WRAP);
						additionalInfoLabel.setText(Messages.getString("IOSPackagingInProgressStatusHandler.AdditionalInfo")); //$NON-NLS-1$
						additionalInfoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						
						return customArea;
					}

					/*
					 * @see MessageDialog#buttonPressed(int)
					 */
					@Override
					protected void buttonPressed(int buttonId)
					{
						// The super call runs first and closes the dialog. Button ids match the
						// label indices: 0 is "Run in background", which just closes and lets
						// packaging go on, and 1 is Cancel.
						super.buttonPressed(buttonId);
						
						// Cancel asks for packaging to stop through the launch's progress monitor.
						if (buttonId == 1)
							info.getProgressMonitor().setCanceled(true);
					}
					
				};

				listener = new IOSPackagingListener(dialog);
				// If open() blocked, the launch thread would stay inside syncExec until the user
				// closed the dialog.
				dialog.setBlockOnOpen(false); // must be done before open()

				dialog.open();
			}
		});

		return listener;
	}

}
