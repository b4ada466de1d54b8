package com.adobe.flashbuilder.http.service.resource.impl;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Messages provider.
 */
@SuppressWarnings("all")
public class Messages extends NLS {
    /**
     * Name of the resource bundle.
     */
    private static final String BUNDLE_NAME = "com.adobe.flashbuilder.http.service.resource.impl.messages"; //$NON-NLS-1$

    /**
     * Resource bundle.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private constructor.
     */
    private Messages() {
    }

    /**
     * Returns the localized string for the key.
     * 
     * @param key message key.
     * @return the localized string, or the key enclosed in '!' if it is missing.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields "!key!" instead of throwing, so an absent entry shows up in the
            // text rather than failing the caller.
            return '!' + key + '!';
        }
    }
}
