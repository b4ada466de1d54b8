/*
 * Builds and drives the SWT controls for launching on an Android device. In debug mode these are a
 * combo choosing USB or network debugging and a "deploy on device" checkbox, and every mode gets a
 * help link. createLaunchHandlerUI builds the widgets, initialize loads the combo and checkbox
 * from a launch configuration, updateUI enables or disables them for the chosen launch handler,
 * and applySettings writes them back. Widget changes call setChanged and notifyObservers so
 * Observable listeners hear of edits. In run mode the combo and checkbox stay null, so the methods
 * that touch them first check for null or disposed widgets.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import com.adobe.flashbuilder.launching.multiplatform.ui.IMultiPlatformLaunchHandlerUI;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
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

/**
 * The launch handler UI contributed by the on-device Android launch handler.
 * 
 */
public class AndroidOnDeviceLaunchHandlerUI extends Observable implements
        IMultiPlatformLaunchHandlerUI
{
    /**
     * Holds the combo and the help link; the checkbox is created on the caller's parent instead,
     * outside this composite.
     */
    private Composite mainComposite;
    private Link deviceConnectionHelpLink;
    private Button deployOnDeviceCheckbox;
    private Combo debuggingMethodCombo;

    public AndroidOnDeviceLaunchHandlerUI()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.flashbuilder.launching.multiplatform.ui.
     * IMultiPlatformLaunchHandlerUI#applySettings(com.adobe.flexide.launching.
     * multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy)
     */
    public void applySettings(
            IMultiPlatformLaunchConfigurationWorkingCopy launchConfiguration)
    {
        // In run mode no checkbox exists, so nothing is written and the configuration keeps
        // whatever values it already had.
        if (deployOnDeviceCheckbox == null || deployOnDeviceCheckbox.isDisposed())
        {
            return;
        }

        // Both values go through an AndroidLaunchConfiguration built over the working copy's
        // underlying launch configuration.
        AndroidLaunchConfiguration androidLaunchConfiguration = new AndroidLaunchConfiguration(
                launchConfiguration.getLaunchConfiguration());
        androidLaunchConfiguration.setDeployOnDevice(deployOnDeviceCheckbox.getSelection());
        androidLaunchConfiguration.setDeviceDebuggingMethod(getChosenDeviceDebuggingMethod());
    }

    /**
     * Maps the combo to a method. Index 1, the second (network) item, gives WIFI_DEBUGGING. Index
     * 0, no selection (-1), or an absent or disposed combo as in run mode all fall back to
     * USB_DEBUGGING.
     */
    private AndroidDeviceDebuggingMethod getChosenDeviceDebuggingMethod()
    {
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

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.flashbuilder.launching.multiplatform.ui.
     * IMultiPlatformLaunchHandlerUI
     * #createLaunchHandlerUI(org.eclipse.swt.widgets.Composite
     * , com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration
     * , java.lang.String)
     */
    public void createLaunchHandlerUI(Composite parent,
            IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode)
    {
        mainComposite = new Composite(parent, SWT.NONE);

        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Run mode uses one column because only the link is shown; debug mode uses two so the
        // combo and the link share a row.
        GridLayout layout = new GridLayout(ILaunchManager.RUN_MODE.equals(launchMode) ? 1 : 2,
                false);
        layout.marginWidth = 0;
        mainComposite.setLayout(layout);

        // Debugging method combo (Debug only)
        if (!ILaunchManager.RUN_MODE.equals(launchMode))
        {
            // Item order is relied on elsewhere: index 0 means USB and index 1 means network, both
            // here and in initialize and getChosenDeviceDebuggingMethod.
            debuggingMethodCombo = new Combo(mainComposite, SWT.READ_ONLY);
            debuggingMethodCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            debuggingMethodCombo.add(Messages
                    .getString("AndroidOnDeviceLaunchHandlerUI.deviceDebugMethodUSB")); //$NON-NLS-1$
            debuggingMethodCombo.add(Messages
                    .getString("AndroidOnDeviceLaunchHandlerUI.deviceDebugMethodNetwork")); //$NON-NLS-1$
            debuggingMethodCombo.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e)
                {
                    if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
                    {
                        // In USB mode, must deploy on device.
                        if (debuggingMethodCombo.getSelectionIndex() == 0)
                        {
                            // Picking USB forces the checkbox on and then disables it, so the user
                            // cannot clear it; picking network keeps the current value and makes
                            // it editable.
                            deployOnDeviceCheckbox.setSelection(true);
                        }
                        deployOnDeviceCheckbox.setEnabled(debuggingMethodCombo
                                .getSelectionIndex() == 1);
                    }
                    // Observers are told of the change even when the checkbox is missing, since
                    // the debugging method itself changed.
                    setChanged();
                    notifyObservers();
                }

                public void widgetDefaultSelected(SelectionEvent e)
                {
                }
            });
        }

        // "Having trouble getting your Android device to work?"
        deviceConnectionHelpLink = new Link(mainComposite, SWT.NONE);
        deviceConnectionHelpLink.setText(Messages
                .getString("AndroidOnDeviceLaunchHandlerUI.deviceConnectionHelpLink")); //$NON-NLS-1$

        // The link sits at the left in run mode, where it is alone, and at the right in debug
        // mode, where it shares a row with the combo.
        GridData deviceLinklayoutData = new GridData(
                ILaunchManager.RUN_MODE.equals(launchMode) ? SWT.LEFT
                        : SWT.RIGHT, GridData.CENTER, false, false);
        deviceLinklayoutData.horizontalIndent = 2;
        // The extra vertical indent applies only on macOS.
        if (Platform.getOS().equals(Platform.OS_MACOSX))
        {
            deviceLinklayoutData.verticalIndent = 2;
        }

        deviceConnectionHelpLink.setLayoutData(deviceLinklayoutData);

        deviceConnectionHelpLink.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e)
            {
                try
                {
                    // The help URL is looked up by the Android platform ID and the key
                    // "fb_device_help". A browser that fails to open or a malformed URL is only
                    // logged, and the user sees nothing.
                    String helpURL = MultiPlatformManager.getManager().getPlatformSpecificHelpURL(
                            MultiPlatformManager.getManager().getPlatformByID(
                                    "com.adobe.flexide.multiplatform.android.platform"), //$NON-NLS-1$
                            "fb_device_help", null); //$NON-NLS-1$
                    PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
                            .openURL(new URL(helpURL));
                }
                catch (PartInitException partInitException)
                {
                    GlobalLog.log(null, partInitException);
                }
                catch (MalformedURLException malformedURLException)
                {
                    GlobalLog.log(null, malformedURLException);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

        // "deploy on device" checkbox (Debug only).
        if (!ILaunchManager.RUN_MODE.equals(launchMode))
        {
            // Parented on parent rather than mainComposite, so it lies outside the two-column grid
            // and dispose has to remove it separately.
            deployOnDeviceCheckbox = new Button(parent, SWT.CHECK);

            deployOnDeviceCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            deployOnDeviceCheckbox
                    .setText(Messages.getString("AndroidOnDeviceLaunchHandlerUI.deployOnDeviceCheckBox")); //$NON-NLS-1$

            deployOnDeviceCheckbox.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e)
                {
                    setChanged();
                    notifyObservers();
                }

                public void widgetDefaultSelected(SelectionEvent e)
                {
                }
            });
        }

        // With a null handler the instanceof test is false, so every control starts disabled until
        // initialize or updateUI passes an on-device handler.
        updateUI(null, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.flashbuilder.launching.multiplatform.ui.
     * IMultiPlatformLaunchHandlerUI#initialize
     * (com.adobe.flexide.launching.multiplatform
     * .IMultiPlatformLaunchConfiguration)
     */
    public void initialize(IMultiPlatformLaunchConfiguration launchConfiguration)
    {
        // Enabled state is set for the handler first, and only then are the stored values loaded
        // into the widgets.
        IMultiPlatformLaunchHandler launchHandler = launchConfiguration.getLaunchHandler();
        updateUI(launchConfiguration.getPlatform(), launchHandler);

        if (deployOnDeviceCheckbox == null || deployOnDeviceCheckbox.isDisposed())
        {
            return;
        }
        // Reaching here means the checkbox exists, which happens only in debug mode, where the
        // combo is created alongside it.
        AndroidLaunchConfiguration androidLaunchConfiguration = new AndroidLaunchConfiguration(
                launchConfiguration.getLaunchConfiguration());
        boolean isEnabled = launchHandler instanceof AndroidOnDeviceLaunchHandler;
        deployOnDeviceCheckbox.setSelection(androidLaunchConfiguration.isDeployOnDevice());
        AndroidDeviceDebuggingMethod method = androidLaunchConfiguration.getDeviceDebuggingMethod();
        // WIFI_DEBUGGING selects index 1 and any other method selects index 0, matching the order
        // the combo items were added.
        int comboIndex = 0;
        if (method.equals(AndroidDeviceDebuggingMethod.WIFI_DEBUGGING))
        {
            comboIndex = 1;
        }
        debuggingMethodCombo.select(comboIndex);

        // Only an on-device handler changes the enabled state here; for any other handler the
        // checkbox stays disabled as updateUI left it. For example, an on-device handler with USB
        // keeps the stored selection but disables the checkbox.
        if (isEnabled
                && androidLaunchConfiguration.getDeviceDebuggingMethod() == AndroidDeviceDebuggingMethod.USB_DEBUGGING)
        {
            // for USB debugging, must deploy on device
            deployOnDeviceCheckbox.setEnabled(false);
        }
        else if (isEnabled)
        {
            deployOnDeviceCheckbox.setEnabled(true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.flashbuilder.launching.multiplatform.ui.
     * IMultiPlatformLaunchHandlerUI
     * #updateUI(com.adobe.flexide.project.multiplatform.IPlatform,
     * com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler)
     */
    public void updateUI(IPlatform platform, IMultiPlatformLaunchHandler launchHandler)
    {
        // A null handler or any handler that is not an on-device one disables every control.
        boolean isEnabled = launchHandler instanceof AndroidOnDeviceLaunchHandler;

        if (deviceConnectionHelpLink != null && !deviceConnectionHelpLink.isDisposed())
        {
            deviceConnectionHelpLink.setEnabled(isEnabled);
        }
        if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
        {
            deployOnDeviceCheckbox.setEnabled(isEnabled);

            // The combo is read here, so with an on-device handler and USB selected the checkbox
            // ends up disabled even though it was just enabled.
            if (isEnabled
                    && getChosenDeviceDebuggingMethod() == AndroidDeviceDebuggingMethod.USB_DEBUGGING)
            {
                // for USB debugging, must deploy on device
                deployOnDeviceCheckbox.setEnabled(false);
            }
        }
        if (debuggingMethodCombo != null && !debuggingMethodCombo.isDisposed())
        {
            debuggingMethodCombo.setEnabled(isEnabled);
        }
    }

    /**
     * The combo is not disposed by name; it is a child of mainComposite and goes with it, while
     * the checkbox has another parent and needs its own call.
     */
    public void dispose()
    {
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
