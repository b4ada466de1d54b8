/*
 * Looks up the packaging UI's texts by key in this package's messages bundle, loaded once through
 * this class's class loader.
 */
package com.adobe.flexbuilder.project.ui.utils;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the packaging UI.
 */
public class Messages {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flexbuilder.project.ui.utils.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }
}
