/*
 * Serves the launch UI's texts by key from this package's message bundle, loaded with this class's
 * own class loader; format also fills the given arguments into the text.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the mobile launch configurations.
 */
public class Messages {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.launching.multiplatform.ui.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }

    public static String format(String key, Object... args) {
        return MESSAGES.format(key, args);
    }
}
