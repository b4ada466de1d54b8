/*
 * Shows a device row (a read-only combo plus a Configure button) for launch configurations whose
 * handler is an ADL launch handler, and keeps the list in step with the device preferences.
 * createLaunchHandlerUI builds the widgets and registers for device-preference changes. initialize
 * records the configuration's saved device and refreshes. updateUI rebuilds the list from the
 * handler's devices for the selected platform. Combo selections and preference changes are both
 * reported to Observable observers, applySettings writes the chosen name back, and dispose
 * unregisters the listener added at creation.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui;

import com.adobe.flexbuilder.project.IPreferenceListChangeListener;
import com.adobe.flexbuilder.project.IPreferenceListDelta;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.launching.multiplatform.launchhandlers.MultiPlatformADLLaunchHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformPlugin;
import com.adobe.flexide.project.multiplatform.devices.IDevice;

import java.util.Observable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * UI to show for the ADL launch handler UI.
 */
public class MultiPlatformADLLaunchHandlerUI extends Observable implements IMultiPlatformLaunchHandlerUI,
        IPreferenceListChangeListener {

    /**
     * Unique ID for this launch handler UI.
     */
    private final String ID = "com.adobe.flashbuilder.launching.multiplatform.ui.MultiPlatformADLLaunchHandlerUI"; //$NON-NLS-1$

    /**
     * Device Preferences page ID.
     */
    private static final String DEVICE_PREFERENCES_PAGE_ID = "com.adobe.flashbuilder.project.multiplatform.ui.devices.DevicePreferences"; //$NON-NLS-1$

    /**
     * Default on desktop device string.
     */
    private static final String DEFAULT_ON_DESKTOP_DEVICE = Messages.getString("MultiPlatformADLLaunchHandlerUI.ChooseDevice"); //$NON-NLS-1$

    /**
     * Device selection combo.
     */
    private Combo fDevicesCombo;

    /**
     * Configure devices button.
     */
    private Button fConfigureButton;

    /**
     * Launch handler.
     */
    private IMultiPlatformLaunchHandler fSelectedLaunchHandler;

    /**
     * Platform for which devices are to be listed.
     */
    private IPlatform fSelectedPlatform;

    /**
     * The device that was selected in the launch configuration that is being edited.
     */
    private String fInitialDevice;

    /**
     * {@link #getLaunchHandlerID()}
     */
    private String launchHandlerID;

    /**
     * Composite holding the device controls.
     */
    private Composite deviceComposite;

    /**
     * {@link #getLaunchHandlerID()}
     * 
     * @param launchHandlerID
     *            {@link #getLaunchHandlerID()}
     */
    public void setLaunchHandlerID(String launchHandlerID)
    {
        this.launchHandlerID = launchHandlerID;
    }

    /**
     * {@link #getLaunchHandlerID()}
     * 
     * @return the launch handler ID
     */
    public String getLaunchHandlerID()
    {
        return this.launchHandlerID;
    }

    @Override
    public void createLaunchHandlerUI(final Composite parent,
            IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode) {

        // Registered here and removed in dispose, so each created UI must be disposed or the
        // preferences keep a reference to it.
        MultiPlatformPlugin.getDefault().getDevicePreferences().addPreferenceListChangeListener(this);

        deviceComposite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        deviceComposite.setLayoutData(gd);

        // Four columns hold the label, the combo spanning two columns, and the button on one row.
        GridLayout deviceLayout = new GridLayout(4, false);
        deviceLayout.marginHeight = 15;
        deviceLayout.marginWidth = 5;
        deviceComposite.setLayout(deviceLayout);

        // The selection composite for the devices
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalSpan = 2;

        Label label = new Label(deviceComposite, SWT.NONE);
        label.setText(Messages.getString("MultiPlatformADLLaunchHandlerUI.Device")); //$NON-NLS-1$

        // Read-only, so the only values are the default entry plus listed device names, which is
        // what applySettings relies on.
        fDevicesCombo = new Combo(deviceComposite, SWT.READ_ONLY);
        fDevicesCombo.setLayoutData(gd);
        // Observers are told on every user selection so the dialog can pick up the new device.
        fDevicesCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                setChanged();
                notifyObservers();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // not required
            }
        });

        fConfigureButton = new Button(deviceComposite, SWT.CENTER);
        fConfigureButton.setLayoutData(new GridData());
        fConfigureButton.setText(Messages.getString("MultiPlatformADLLaunchHandlerUI.Configure")); //$NON-NLS-1$
        fConfigureButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                // The dialog is filtered to the device page only, and any device edits made there
                // come back through preferenceListChanged.
                PreferenceDialog preferenceDialog = PreferencesUtil.createPreferenceDialogOn(parent.getShell(),
                        DEVICE_PREFERENCES_PAGE_ID, new String[] { DEVICE_PREFERENCES_PAGE_ID }, null);

                preferenceDialog.open();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // not required
            }
        });

        // With a null handler the instanceof checks fail, so the combo and button start disabled
        // until initialize or updateUI supplies an ADL handler.
        updateUI(null, null);
    }

    @Override
    public void updateUI(IPlatform selectedPlatform, IMultiPlatformLaunchHandler selectedLaunchHandler) {

        // Kept so preferenceListChanged can repeat the last refresh with the same platform and
        // handler.
        fSelectedPlatform = selectedPlatform;
        fSelectedLaunchHandler = selectedLaunchHandler;

        try {
            if (fDevicesCombo != null && !fDevicesCombo.isDisposed()) {
                if (fSelectedLaunchHandler instanceof MultiPlatformADLLaunchHandler) {
                    // Devices are fetched before the combo is cleared, so a CoreException here
                    // leaves the existing items and enablement untouched.
                    IDevice[] devices = selectedLaunchHandler.getDevices(null, new NullProgressMonitor());
                    // The current selection is read before removeAll so it can be restored after
                    // the list is rebuilt.
                    String preText = null;
                    if (fDevicesCombo.getSelectionIndex() >= 0) {
                        preText = fDevicesCombo.getItem(fDevicesCombo.getSelectionIndex());
                    }
                    fDevicesCombo.removeAll();
                    // Index 0 is always the default entry, which applySettings maps to no device
                    // name.
                    fDevicesCombo.add(DEFAULT_ON_DESKTOP_DEVICE);

                    if (devices == null || devices.length == 0) {
                        fDevicesCombo.setEnabled(false);
                    } else {
                        fDevicesCombo.setEnabled(true);
                        for (int i = 0; i < devices.length; ++i) {
                            // Compared by reference, so only devices whose platform is the same
                            // object as selectedPlatform are listed.
                            if (devices[i].getPlatform() == selectedPlatform) {
                                fDevicesCombo.add(devices[i].getName());
                            }
                        }
                    }

                    // A previous selection takes precedence over the saved device, which is used
                    // only when nothing was selected, such as the first refresh. Example: saved
                    // "A", user picks "B", a preference change refreshes, and "B" is reselected,
                    // not "A".
                    if (preText != null) {
                        for (int i = 0; i < fDevicesCombo.getItemCount(); i++) {
                            if (fDevicesCombo.getItem(i).equals(preText)) {
                                fDevicesCombo.select(i);
                                break;
                            }
                        }
                    } else if (fInitialDevice != null) {
                        for (int i = 0; i < fDevicesCombo.getItemCount(); i++) {
                            if (fDevicesCombo.getItem(i).equals(fInitialDevice)) {
                                fDevicesCombo.select(i);
                                break;
                            }
                        }
                    }

                    /*
                     * Could be that the earlier selected device isn't there anymore.
                     */
                    if (fDevicesCombo.getSelectionIndex() == -1) {
                        // Falls back to the default entry when neither name matches an item.
                        fDevicesCombo.select(0);
                    }
                }
                // Enablement follows the handler type for every call, including non-ADL handlers
                // that skip the list rebuild.
                fDevicesCombo.setEnabled(selectedLaunchHandler instanceof MultiPlatformADLLaunchHandler);
                fConfigureButton.setEnabled(selectedLaunchHandler instanceof MultiPlatformADLLaunchHandler);

            }
        } catch (CoreException e) {
            GlobalLog.log(e.getMessage(), e);
        }
    }

    @Override
    public void dispose() {
        if (fDevicesCombo != null && !fDevicesCombo.isDisposed()) {
            fDevicesCombo.dispose();
        }

        if (deviceComposite != null && !deviceComposite.isDisposed()) {
            deviceComposite.dispose();
        }

        MultiPlatformPlugin.getDefault().getDevicePreferences().removePreferenceListChangeListener(this);
    }

    @Override
    public void preferenceListChanged(IPreferenceListDelta delta) {
        // Update the list of devices and let all the listeners know that change has occurred
        updateUI(fSelectedPlatform, fSelectedLaunchHandler);
        // Observers are notified even if the selection stayed the same, so they can react to the
        // changed device list.
        setChanged();
        notifyObservers();
    }

    @Override
    public void applySettings(IMultiPlatformLaunchConfigurationWorkingCopy launchConfiguration) {
        String selectedDevice = null;
        // Index 0 (default) and -1 (no selection) both store a null device name.
        if (fDevicesCombo.getSelectionIndex() >= 1) { // skip default
            selectedDevice = fDevicesCombo.getItem(fDevicesCombo.getSelectionIndex());
        }
        launchConfiguration.setDeviceName(selectedDevice);
    }

    @Override
    public void initialize(IMultiPlatformLaunchConfiguration launchConfiguration) {
        // Set before updateUI so that refresh can select the saved device.
        fInitialDevice = launchConfiguration.getDeviceName();
        updateUI(launchConfiguration.getPlatform(), launchConfiguration.getLaunchHandler());
    }
}
