package com.adobe.flashbuilder.launching.win8;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Windows 8 launching.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.adobe.flashbuilder.launching.win8.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object arg) {
        return MessageFormat.format(getString(key), arg);
    }
}
