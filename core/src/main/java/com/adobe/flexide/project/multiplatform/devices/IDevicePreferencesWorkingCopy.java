package com.adobe.flexide.project.multiplatform.devices;

/**
 * Device profiles being edited; apply stores them in the device preferences.
 */
public interface IDevicePreferencesWorkingCopy {

    IVirtualDevice[] getDevices();

    void setDevices(IVirtualDevice[] devices);

    /**
     * @return the device library the profiles can be added from: a file path or a URL.
     */
    String getDeviceLibraryLocation();

    void apply();
}
