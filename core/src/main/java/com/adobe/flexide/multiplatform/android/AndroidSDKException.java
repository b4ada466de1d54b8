package com.adobe.flexide.multiplatform.android;

/**
 * A folder that is not an Android SDK.
 */
public class AndroidSDKException extends Exception {

    private static final long serialVersionUID = 1L;

    public AndroidSDKException(String message) {
        super(message);
    }
}
