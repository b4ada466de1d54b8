package com.adobe.flexide.multiplatform.android.devices;

import com.adobe.flexide.project.multiplatform.devices.IDevice;

import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.Version;

/**
 * An Android device attached through adb.
 */
public interface IAndroidDevice extends IDevice {

    /**
     * @return ERROR when applications cannot be launched on the device, WARNING when they may not run.
     */
    IStatus validate();

    /**
     * @return the version of the AIR runtime on the device, or null when none is installed.
     */
    Version getAIRVersion();

    String getOSVersion();

    /**
     * @return whether the device is online.
     */
    boolean getStatus();
}
