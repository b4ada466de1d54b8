package com.adobe.flexide.launching.multiplatform;

/**
 * The source of the statuses raised when the AIR runtime on a device or emulator is missing or
 * older than the application needs.
 */
public class RuntimeVersionInfo {

    private final Object runtimeVersion;

    private final boolean isEmulator;

    /**
     * @param runtimeVersion the version the application needs.
     */
    public RuntimeVersionInfo(Object runtimeVersion, boolean isEmulator) {
        this.runtimeVersion = runtimeVersion;
        this.isEmulator = isEmulator;
    }

    public Object getRuntimeVersion() {
        return runtimeVersion;
    }

    public boolean getIsEmulator() {
        return isEmulator;
    }

    public String toString() {
        return String.valueOf(runtimeVersion);
    }
}
