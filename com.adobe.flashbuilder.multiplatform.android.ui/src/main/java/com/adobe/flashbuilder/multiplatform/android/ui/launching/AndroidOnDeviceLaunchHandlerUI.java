/*
 * Builds and drives the on-device section of an Android launch configuration tab: a help link and,
 * outside run mode, a debugging-method combo (USB at index 0, network at index 1) plus a
 * deploy-on-device checkbox. createLaunchHandlerUI builds the widgets and leaves them disabled,
 * initialize loads the saved values into them, updateUI enables them only when the chosen launch
 * handler is the on-device one, and applySettings writes the widget state back. The class is an
 * Observable, and user edits to the combo or checkbox call setChanged and notifyObservers so
 * observers can react. Under USB debugging the checkbox stays editable only when the
 * packaging-less flag read at construction is set.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import com.adobe.flashbuilder.launching.multiplatform.ui.IMultiPlatformLaunchHandlerUI;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.multiplatform.android.launching.AndroidDeviceDebuggingMethod;
import com.adobe.flexide.multiplatform.android.launching.AndroidLaunchConfiguration;
import com.adobe.flexide.multiplatform.android.launching.AndroidOnDeviceLaunchHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AndroidOnDeviceLaunchHandlerUI extends Observable implements IMultiPlatformLaunchHandlerUI
{
    private Composite mainComposite;
	private Link      deviceConnectionHelpLink;
	private Button    deployOnDeviceCheckbox;
	private Combo     debuggingMethodCombo;

    // Backdoor flag to allow packaging-less debugging 
    private boolean isUSBDebuggingWithoutPackagingEnabled = AndroidPlatformManager.getManager().isUSBDebuggingWithoutPackagingEnabled();

	
    @Override
	public void applySettings(IMultiPlatformLaunchConfigurationWorkingCopy launchConfiguration)
	{
		// The checkbox exists only outside run mode, so in run mode nothing is written and the
		// stored Android settings stay as they were.
		if (deployOnDeviceCheckbox == null || deployOnDeviceCheckbox.isDisposed())
		{
			return;
		}

		AndroidLaunchConfiguration androidLaunchConfiguration = new AndroidLaunchConfiguration(launchConfiguration.getLaunchConfiguration());
		androidLaunchConfiguration.setDeployOnDevice(deployOnDeviceCheckbox.getSelection());
		// Stores the method derived from the combo index by getChosenDeviceDebuggingMethod.
		androidLaunchConfiguration.setDeviceDebuggingMethod(getChosenDeviceDebuggingMethod());
	}

	/**
	 * Index 1 gives network debugging; index 0, no selection (-1), a missing combo or a disposed
	 * combo all fall back to USB debugging.
	 */
	private AndroidDeviceDebuggingMethod getChosenDeviceDebuggingMethod() {
		AndroidDeviceDebuggingMethod method = AndroidDeviceDebuggingMethod.USB_DEBUGGING;
		if (debuggingMethodCombo != null && !debuggingMethodCombo.isDisposed())
		{
			if (debuggingMethodCombo.getSelectionIndex() == 1)
			{
				method = AndroidDeviceDebuggingMethod.WIFI_DEBUGGING;
			}
		}
		return method;
	}

	@Override
	public void createLaunchHandlerUI(Composite parent, IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode)
	{
		// Create the composite that will hold all of the UI components displayed by this launch handler
		this.mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
        // Run mode shows only the help link in one column; other modes place the combo and the
        // link side by side in two columns.
        GridLayout layout = new GridLayout(ILaunchManager.RUN_MODE.equals(launchMode) ? 1 : 2, false);
        layout.marginWidth = 0;
        mainComposite.setLayout(layout);
		
		// On-Device run configuration settings are not supported yet, so we don't provide a way for users to specify this.
		if(!ILaunchManager.RUN_MODE.equals(launchMode))
		{
		    // Create the combo box that lists the debug method options
            debuggingMethodCombo = new Combo(mainComposite, SWT.READ_ONLY);
            
            debuggingMethodCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            debuggingMethodCombo.add(Messages.getString("AndroidOnDeviceLaunchHandlerUI.deviceDebugMethodUSB"));
            debuggingMethodCombo.add(Messages.getString("AndroidOnDeviceLaunchHandlerUI.deviceDebugMethodNetwork"));
            
            // On a user change of method the checkbox is ticked, then stays editable only for
            // network debugging or when the packaging-less flag is set; for example choosing USB
            // with the flag off leaves deployment forced on and greyed out.
            debuggingMethodCombo.addSelectionListener( new SelectionListener() {
                
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
                    {
                        deployOnDeviceCheckbox.setSelection(true);
                        deployOnDeviceCheckbox.setEnabled(isUSBDebuggingWithoutPackagingEnabled || debuggingMethodCombo.getSelectionIndex() == 1);
                    }
                    // Without setChanged first, the Observable's notifyObservers call would not
                    // notify anyone.
                    setChanged();
                    notifyObservers();
                }
                
                @Override
                public void widgetDefaultSelected(SelectionEvent e)
                {
                }
            });
		}


		// Create a hyperlink that takes users to the page that has more information about how to connect their device
		// to their computer.
		this.deviceConnectionHelpLink = new Link(mainComposite, SWT.NONE);
		deviceConnectionHelpLink.setText(Messages.getString("AndroidOnDeviceLaunchHandlerUI.deviceConnectionHelpLink")); //$NON-NLS-1$

		// The link sits on the left when it is alone in run mode and on the right next to the
		// combo otherwise.
		GridData deviceLinklayoutData = new GridData(ILaunchManager.RUN_MODE.equals(launchMode) ? SWT.LEFT : SWT.RIGHT, SWT.CENTER, false, false);
		deviceLinklayoutData.horizontalIndent = 2;
		if (Platform.getOS().equals(Platform.OS_MACOSX))
		{
			deviceLinklayoutData.verticalIndent = 2;
		}
		deviceConnectionHelpLink.setLayoutData(deviceLinklayoutData);
		deviceConnectionHelpLink.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				try
				{
					// The help address is looked up for the Android platform under the
					// fb_device_help key and opened in the external browser; a browser failure or
					// an address that does not parse is logged rather than shown.
					String helpURL = MultiPlatformManager.getManager().getPlatformSpecificHelpURL(MultiPlatformManager.getManager().getPlatformByID("com.adobe.flexide.multiplatform.android.platform"), "fb_device_help", null); //$NON-NLS-1$
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(helpURL));
				}
				catch (PartInitException e)
				{
					GlobalLog.log(null, e);
				}
				catch (MalformedURLException e)
				{
					GlobalLog.log(null, e);
				}
			}
		});

		if (!ILaunchManager.RUN_MODE.equals(launchMode))
		{
			// The checkbox is added to the parent rather than mainComposite, so disposing
			// mainComposite does not remove it and dispose() releases it separately.
			this.deployOnDeviceCheckbox = new Button(parent, SWT.CHECK);

			deployOnDeviceCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			deployOnDeviceCheckbox.setText(Messages.getString("AndroidOnDeviceLaunchHandlerUI.deployOnDeviceCheckBox"));
			deployOnDeviceCheckbox.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}

				@Override
				public void widgetSelected(SelectionEvent event) {
					setChanged();
					notifyObservers();
				}
			});
		}

		// With a null handler the instanceof test fails, so every widget starts disabled until
		// initialize or a later updateUI call passes the on-device handler.
		updateUI(null /* platform */, null /* launch handler */);
	}
	
	@Override
	public void initialize(IMultiPlatformLaunchConfiguration launchConfiguration)
	{
		IMultiPlatformLaunchHandler launchHandler = launchConfiguration.getLaunchHandler();
		// updateUI runs with whatever the combo shows before the saved method is loaded, so the
		// enable state is recomputed below from the stored method.
		updateUI(launchConfiguration.getPlatform(), launchHandler);

		// A non-null checkbox means the combo was created in the same non-run-mode branch, so the
		// combo exists when it is selected below.
		if (deployOnDeviceCheckbox == null || deployOnDeviceCheckbox.isDisposed())
		{
			return;
		}

		AndroidLaunchConfiguration androidLaunchConfiguration = new AndroidLaunchConfiguration(launchConfiguration.getLaunchConfiguration());

		boolean isEnabled = launchHandler instanceof AndroidOnDeviceLaunchHandler;

		deployOnDeviceCheckbox.setSelection(androidLaunchConfiguration.isDeployOnDevice());
		
		// Set the initially selected debug method
		AndroidDeviceDebuggingMethod method = androidLaunchConfiguration.getDeviceDebuggingMethod();
		// USB maps to index 0 and network to index 1, the inverse of
		// getChosenDeviceDebuggingMethod; a programmatic select does not fire the combo's
		// selection listener, so observers are not notified here.
		int comboIndex = 0;
		if (method.equals(AndroidDeviceDebuggingMethod.WIFI_DEBUGGING))
		{
		    comboIndex = 1;
		}
		debuggingMethodCombo.select(comboIndex);
		
        // When the handler is not the on-device one, the disabled state set by updateUI is left as
        // it is.
        if (isEnabled)
        {
            if (androidLaunchConfiguration.getDeviceDebuggingMethod() == AndroidDeviceDebuggingMethod.USB_DEBUGGING)
            {
                deployOnDeviceCheckbox.setEnabled(isUSBDebuggingWithoutPackagingEnabled);  
            }
            else
            {
                deployOnDeviceCheckbox.setEnabled(true);
            }
        }
	}
	
	@Override
	public void updateUI(IPlatform platform, IMultiPlatformLaunchHandler launchHandler)
	{
		// Any other handler, or null, disables the link, checkbox and combo together.
		boolean isEnabled = launchHandler instanceof AndroidOnDeviceLaunchHandler;
		
		if (deviceConnectionHelpLink != null && !deviceConnectionHelpLink.isDisposed())
		{
			deviceConnectionHelpLink.setEnabled(isEnabled);
		}

		if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
		{
			deployOnDeviceCheckbox.setEnabled(isEnabled);
			// This second setEnabled overrides the first for USB debugging, so under USB the
			// checkbox is editable only with the packaging-less flag.
			if (isEnabled && getChosenDeviceDebuggingMethod() == AndroidDeviceDebuggingMethod.USB_DEBUGGING)
			{
			    deployOnDeviceCheckbox.setEnabled(isUSBDebuggingWithoutPackagingEnabled);
			}

		}
		if (debuggingMethodCombo != null && !debuggingMethodCombo.isDisposed())
		{
            debuggingMethodCombo.setEnabled(isEnabled);
        }
	}
	
	@Override
	public void dispose()
	{
		// The combo is a child of mainComposite and goes with it; the checkbox lives on the parent
		// and needs its own dispose call.
		if (deviceConnectionHelpLink != null && !deviceConnectionHelpLink.isDisposed())
		{
			deviceConnectionHelpLink.dispose();
		}
		if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
		{
			deployOnDeviceCheckbox.dispose();
		}
		if (mainComposite != null && !mainComposite.isDisposed())
		{
			mainComposite.dispose();
		}
	}

}
