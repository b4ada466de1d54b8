/*
 * Holds one attached iOS device as parsed from adt's device list, with every value fixed at
 * construction.
 */
package com.adobe.flexide.multiplatform.ios.devices;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class IOSDevice implements IIOSDevice {

    /**
     * The number passed to adt -installApp as -device when installing on this device.
     */
    private final int handle;

    private final String type;

    private final String id;

    private final String name;

    public IOSDevice(int handle, String type, String id, String name) {
        this.handle = handle;
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public IPlatform getPlatform() {
        // Looked up in the shared manager on each call, not stored.
        return MultiPlatformManager.getManager().getPlatformByID(MultiPlatformManager.IOS_PLATFORM_ID);
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public int getHandle() {
        return handle;
    }

    public String getDeviceType() {
        return type;
    }

    /**
     * @return an error when adt could not tell the device's id (a device not yet trusted).
     */
    public IStatus validate() {
        // The check is only on length: an id column trimmed to empty gives the error, which
        // chooseDevice rethrows as a CoreException to abort the launch; the OK status carries an
        // empty message.
        return id.length() > 0 ? new Status(IStatus.OK, FlexProjectCore.PLUGIN_ID, "") //$NON-NLS-1$
            : new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, FlexProjectUI.getString("IOSDevice.noID")); //$NON-NLS-1$
    }
}
