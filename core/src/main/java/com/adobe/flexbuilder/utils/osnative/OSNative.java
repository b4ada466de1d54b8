package com.adobe.flexbuilder.utils.osnative;

/**
 * Windows system calls, through the native library OSNative (not part of this build).
 */
public class OSNative {

    static {
        System.loadLibrary("OSNative"); //$NON-NLS-1$
    }

    private OSNative() {
    }

    /**
     * @param type 0 for a string value
     * @return the value under HKEY_CURRENT_USER\keyPath, or null when it is not set.
     */
    public static native Object queryWindowsRegistry(String keyPath, String valueName, int type);

    /**
     * @return the running processes (a Toolhelp snapshot).
     */
    public static native PROCESSENTRY32[] enumProcesses();

    public static native WindowsHandle OpenProcess(int desiredAccess, boolean inheritHandle, int processId);

    public static native boolean TerminateProcess(long handle, int exitCode);

    static native boolean CloseHandle(long handle);
}
