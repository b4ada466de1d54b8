/*
 * Looks up the native extension controls' texts by key in this package's messages bundle, loaded
 * once through this class's class loader.
 */
package com.adobe.flexbuilder.project.ui.utils.ANE;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the native extension controls.
 */
public class Messages {

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flexbuilder.project.ui.utils.ANE.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }
}
