package com.adobe.flexide.project.multiplatform.devices;

import com.adobe.flexide.project.multiplatform.IPlatform;

/**
 * A device an application can be launched on, real or simulated.
 */
public interface IDevice {

    IPlatform getPlatform();

    String getName();

    String getID();
}
