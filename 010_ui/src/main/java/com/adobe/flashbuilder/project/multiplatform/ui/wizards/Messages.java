package com.adobe.flashbuilder.project.multiplatform.ui.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the project wizard.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.adobe.flashbuilder.project.multiplatform.ui.wizards.messages"); //$NON-NLS-1$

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
