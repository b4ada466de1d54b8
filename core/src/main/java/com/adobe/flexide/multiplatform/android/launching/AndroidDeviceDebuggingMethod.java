package com.adobe.flexide.multiplatform.android.launching;

/**
 * How the debugger reaches an application on an Android device.
 */
public enum AndroidDeviceDebuggingMethod {
    USB_DEBUGGING, WIFI_DEBUGGING
}
