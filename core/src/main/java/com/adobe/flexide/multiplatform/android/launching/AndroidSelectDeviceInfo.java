/*
 * Pairs a project with the devices found for it, both fixed at construction, so a status handler
 * can receive them as one source object; getDevices returns the very array passed in, not a copy.
 */
package com.adobe.flexide.multiplatform.android.launching;

import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

/**
 * The source of the status that asks which attached device to launch on.
 */
public class AndroidSelectDeviceInfo {

    private final IMultiPlatformActionScriptProject project;

    private final IAndroidDevice[] devices;

    public AndroidSelectDeviceInfo(IMultiPlatformActionScriptProject project, IAndroidDevice[] devices) {
        this.project = project;
        this.devices = devices;
    }

    public IMultiPlatformActionScriptProject getProject() {
        return project;
    }

    public IAndroidDevice[] getDevices() {
        return devices;
    }
}
