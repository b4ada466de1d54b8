package com.adobe.flexbuilder.project;

public class FlexProjectConstants {

    /**
     * The AIR SDK version that brought native extension packaging with a platform SDK on Windows.
     */
    public static final String FLASHSDK_VERSION_34 = "3.4"; //$NON-NLS-1$

    private FlexProjectConstants() {
    }
}
