/*
 * Hands every caller the one instance created when the class loads, and through it a single
 * DevicePreferences object, so changes and listeners all meet in one place.
 */
package com.adobe.flexide.project.multiplatform;

import com.adobe.flexide.project.multiplatform.devices.DevicePreferences;

/**
 * The multi-platform part of the project core.
 */
public class MultiPlatformPlugin {

    private static final MultiPlatformPlugin PLUGIN = new MultiPlatformPlugin();

    private final DevicePreferences devicePreferences = new DevicePreferences();

    public static MultiPlatformPlugin getDefault() {
        return PLUGIN;
    }

    public DevicePreferences getDevicePreferences() {
        return devicePreferences;
    }
}
