/*
 * Serves the iOS packaging settings texts by key from this package's message bundle, loaded with
 * this class's class loader; this class has no formatting method.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.properties;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the iOS packaging settings.
 */
public class Messages
{

    private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.multiplatform.ios.ui.properties.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

    private Messages()
    {
    }

    public static String getString(String key)
    {
        return MESSAGES.getString(key);
    }
}
