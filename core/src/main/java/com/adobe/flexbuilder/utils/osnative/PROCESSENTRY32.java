package com.adobe.flexbuilder.utils.osnative;

/**
 * A process of OSNative.enumProcesses, as the native library fills it.
 */
public class PROCESSENTRY32 {

    public int th32ProcessID;
}
