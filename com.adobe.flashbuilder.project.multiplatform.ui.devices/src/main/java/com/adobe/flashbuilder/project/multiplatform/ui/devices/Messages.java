/*
 * Serves the device profile texts by key from this package's message bundle, loaded with this
 * class's own class loader.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.devices;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the device profiles.
 */
public class Messages {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.project.multiplatform.ui.devices.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }
}
