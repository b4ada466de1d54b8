package com.adobe.flexbuilder.project.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the project UI.
 */
public class FlexProjectUI {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.adobe.flexbuilder.project.ui.messages"); //$NON-NLS-1$

    private FlexProjectUI() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String formatString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
