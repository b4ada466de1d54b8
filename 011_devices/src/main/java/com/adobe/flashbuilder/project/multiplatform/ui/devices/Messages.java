package com.adobe.flashbuilder.project.multiplatform.ui.devices;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the device profiles.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.adobe.flashbuilder.project.multiplatform.ui.devices.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
