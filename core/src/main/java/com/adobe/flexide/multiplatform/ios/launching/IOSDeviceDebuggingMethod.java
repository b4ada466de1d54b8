package com.adobe.flexide.multiplatform.ios.launching;

/**
 * How the debugger reaches the application on the device: over USB (the application listens) or
 * over the network (the application connects to the IDE).
 */
public enum IOSDeviceDebuggingMethod {
    USB_DEBUGGING, WIFI_DEBUGGING
}
