package com.adobe.flexide.multiplatform.ios.devices;

import com.adobe.flexide.project.multiplatform.devices.IDevice;

import org.eclipse.core.runtime.IStatus;

/**
 * An iPhone, iPad or iPod attached to the computer.
 */
public interface IIOSDevice extends IDevice {

    /**
     * @return the number adt gives the device in its list.
     */
    int getHandle();

    /**
     * @return the device class, such as iPhone or iPad.
     */
    String getDeviceType();

    /**
     * @return whether an application can be installed on the device.
     */
    IStatus validate();
}
