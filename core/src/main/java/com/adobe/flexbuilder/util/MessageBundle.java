package com.adobe.flexbuilder.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of a messages.properties file; a missing key reads "!key!".
 */
public class MessageBundle {

    private final ResourceBundle bundle;

    /**
     * @param loader the class loader of the plug-in that holds the file.
     */
    public MessageBundle(String name, ClassLoader loader) {
        bundle = ResourceBundle.getBundle(name, Locale.getDefault(), loader);
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public String format(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
