/*
 * Shows a modal Cancel-only dialog with a progress bar while a debug launch waits for a debugger
 * connection, and closes it when told to stop. A WAITING_FOR_DEBUGGER_CONNECT status creates a
 * fresh flag set to true and schedules the dialog on the UI thread. A STOPPED_WAITING_FOR_DEBUGGER
 * status clears that flag, so it must come after a waiting status, which is where the flag is
 * created. A background thread polls the flag and the shared progress monitor, then closes the
 * dialog and resets a session preference.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flexide.launching.FlexLaunchUtils;
import com.adobe.flexide.multiplatform.ios.launching.IOSLaunchStatus;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDevicePackageInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class IOSDebuggerWaitingForConnectStatusHandler implements IStatusHandler
{
	/**
	 * Read by the waiter thread on every loop pass through the field itself, so a later waiting
	 * status that replaces it is what an older waiter sees; AtomicBoolean makes the cleared value
	 * visible across threads.
	 */
	private AtomicBoolean fIsListening;
	
	@Override
	public Object handleStatus(IStatus status, Object source) throws CoreException
	{
		final IOSOnDevicePackageInfo info = (IOSOnDevicePackageInfo) source;
		final IProgressMonitor monitor = info.getProgressMonitor();
		
		if (status.getCode() == IOSLaunchStatus.WAITING_FOR_DEBUGGER_CONNECT.getCode())
		{
			fIsListening = new AtomicBoolean(true);
			handleWaitingStatus(info, monitor);
		}else if (status.getCode() == IOSLaunchStatus.STOPPED_WAITING_FOR_DEBUGGER.getCode())
		{
			handleStoppedWaitingStatus();
		}
		// Autoboxed result: true unless the monitor is cancelled, for any status code, including
		// codes neither branch matches.
		return !monitor.isCanceled();
	}

	private void handleWaitingStatus(final IOSOnDevicePackageInfo info, final IProgressMonitor monitor)
	{
		// asyncExec lets handleStatus return at once, and the SWT widgets are built on the UI
		// thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{	
				String packagingCompletedDialogMessage = Messages.format(
						"IOSWaitingForDebuggerStatusHandler.Message", info.getAppName());
				// The extra debug text is left out only when the launch is a simulator launch and
				// also deploys on device; for example, simulator true with deploy false still
				// appends it.
				if (!info.isSimulatorLaunch() || !info.isDeployOnDevice())
				{
					packagingCompletedDialogMessage += Messages.getString("IOSWaitingForDebuggerStatusHandler.ToDebug");
				}
				
				final MessageDialog dialog = new IOSPackagingCompletedMessageDialog(
					IOSUIPlugin.getShell(),
					Messages.getString("IOSWaitingForDebuggerConnectStatusHandler.Title"),
					null,
					packagingCompletedDialogMessage,
					-1,
					new String[] { IDialogConstants.CANCEL_LABEL },
					0)
				{
					@Override
					protected boolean isDebug()
					{
						return true;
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
					protected Control createCustomArea(Composite parent)
					{
						Composite customArea = (Composite)super.createCustomArea(parent);
						Label infoLabel = new Label(customArea, SWT.WRAP);
						GridData gd = new GridData(GridData.FILL_HORIZONTAL);
						gd.verticalIndent = 10;
						infoLabel.setLayoutData(gd);
						infoLabel.setText(Messages.getString("IOSWaitingForDebuggerConnectStatusHandler.WaitingMessage"));
						ProgressBar bar = new ProgressBar(customArea, SWT.INDETERMINATE);
						gd = new GridData(GridData.FILL_HORIZONTAL);
						bar.setLayoutData(gd);
						return customArea;
					}

					@Override
					protected void buttonPressed(int buttonId)
					{
						// Cancel is the only button, so pressing it cancels the shared monitor,
						// which ends the waiter loop and makes handleStatus return false.
						monitor.setCanceled(true);
						super.buttonPressed(buttonId);
					}

					@Override
					protected IPath getPackageFolderPath()
					{
						// Drops the final path segment to get the containing folder, for example
						// /out/app/pkg becomes /out/app.
						return info.getPackagePath().removeLastSegments(1);
					}
				};
				
				Thread t = new Thread("Debugger Connection Waiter Thread")
				{
					@Override
					public void run()
					{
						try{
							// Polls every 100 ms; interrupts are swallowed, so only cancellation
							// or a cleared flag ends the loop.
							while (!monitor.isCanceled() && fIsListening.get())
							{
								try
								{
									sleep(100);
								}
								catch (InterruptedException e)
								{
									// ignore
								}
							}
							
							// syncExec closes the dialog on the UI thread, and this thread waits
							// for that before the finally block resets the preference.
							Display.getDefault().syncExec(new Runnable(){							
								@Override
								public void run()
								{
									dialog.close();
								}							
							});
						}
						finally{
							// Set the preference value back to 120 seconds
							FlexLaunchUtils.getSessionManager().setPreference("$accepttimeout", 120000);
						}
					}
				};
				// The thread is started before dialog.open(), because for a blocking dialog open
				// would not return until the dialog is closed.
				t.start();
				dialog.open();
			}
		});
	}
	
	private void handleStoppedWaitingStatus()
	{
		// Once cleared, the waiter loop exits within about one 100 ms poll and closes the dialog.
		fIsListening.set(false);
	}
}
