package com.adobe.flexbuilder.utils.osnative;

/**
 * A Windows kernel object handle, as the native library returns it.
 */
public class WindowsHandle {

    public long handle;

    public void close() {
        if (handle != 0) {
            OSNative.CloseHandle(handle);
            handle = 0;
        }
    }
}
