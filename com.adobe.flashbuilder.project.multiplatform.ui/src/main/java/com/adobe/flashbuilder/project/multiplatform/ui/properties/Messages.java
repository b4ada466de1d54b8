/*
 * Gives static access to the localized texts of the Build Packaging pages, looked up by key in one
 * bundle loaded once with this class's loader.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.properties;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the Build Packaging property pages.
 */
public class Messages {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.project.multiplatform.ui.properties.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }

    /**
     * The string array goes to the bundle as the argument array itself, one element per argument.
     */
    public static String formatString(String key, String[] args) {
        return MESSAGES.format(key, (Object[])args);
    }
}
