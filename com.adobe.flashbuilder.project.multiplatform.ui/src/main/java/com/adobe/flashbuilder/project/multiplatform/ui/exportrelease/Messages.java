/*
 * Gives static access to the localized texts of the release export. It looks each key up in one
 * bundle, loaded once with this class's loader, and can fill arguments into a text.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the release build export of multi-platform projects.
 */
public class Messages {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.project.multiplatform.ui.exportrelease.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }

    public static String format(String key, Object... args) {
        return MESSAGES.format(key, args);
    }
}
