package com.adobe.flexide.project.multiplatform.devices;

import org.eclipse.core.runtime.Status;

/**
 * What happened on a device, such as a failed installation.
 */
public class DeviceStatus extends Status {

    private final IDevice device;

    public DeviceStatus(int severity, String pluginId, String message, IDevice device) {
        super(severity, pluginId, message);
        this.device = device;
    }

    public IDevice getDevice() {
        return device;
    }
}
