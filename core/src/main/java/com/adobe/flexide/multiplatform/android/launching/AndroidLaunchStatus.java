package com.adobe.flexide.multiplatform.android.launching;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The statuses an Android launch raises for the user to answer; their handlers are registered
 * under org.eclipse.debug.core.statusHandlers with this plug-in id and these codes.
 */
public class AndroidLaunchStatus {

    public static final String PLUGIN_ID = "com.adobe.flexide.multiplatform.android"; //$NON-NLS-1$

    /**
     * Source: the AndroidDevice. The answer: Boolean, whether to go on with it.
     */
    public static final IStatus DEVICE_HAS_WARNING = new Status(IStatus.WARNING, PLUGIN_ID, 201, "The device has a warning", null); //$NON-NLS-1$

    /**
     * Source: an AndroidSelectDeviceInfo. The answer: the chosen IAndroidDevice, or null.
     */
    public static final IStatus SELECT_TARGET_DEVICE = new Status(IStatus.INFO, PLUGIN_ID, 202, "Choose the device", null); //$NON-NLS-1$

    private AndroidLaunchStatus() {
    }
}
