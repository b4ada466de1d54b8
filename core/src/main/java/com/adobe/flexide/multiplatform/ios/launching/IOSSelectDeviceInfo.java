/*
 * Pairs a project with the devices to choose among; both are fixed at construction and returned as
 * given.
 */
package com.adobe.flexide.multiplatform.ios.launching;

import com.adobe.flexide.multiplatform.ios.devices.IIOSDevice;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

/**
 * The source of the status that asks which attached device to launch on.
 */
public class IOSSelectDeviceInfo {

    private final IMultiPlatformActionScriptProject project;

    private final IIOSDevice[] devices;

    /**
     * The array is kept by reference, so later changes to the caller's array show through
     * getDevices.
     */
    public IOSSelectDeviceInfo(IMultiPlatformActionScriptProject project, IIOSDevice[] devices) {
        this.project = project;
        this.devices = devices;
    }

    public IMultiPlatformActionScriptProject getProject() {
        return project;
    }

    public IIOSDevice[] getDevices() {
        return devices;
    }
}
