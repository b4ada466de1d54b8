/*
 * Static access to the project UI's message texts, loaded through MessageBundle from the named
 * bundle with this class's class loader.
 */
package com.adobe.flexbuilder.project.ui;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the project UI.
 */
public class FlexProjectUI {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flexbuilder.project.ui.messages", FlexProjectUI.class.getClassLoader()); //$NON-NLS-1$

    /**
     * Only static members, so no instance is made.
     */
    private FlexProjectUI() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }

    public static String formatString(String key, Object[] args) {
        return MESSAGES.format(key, args);
    }
}
