package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Android platform UI.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.adobe.flashbuilder.multiplatform.android.ui.launching.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String format(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
