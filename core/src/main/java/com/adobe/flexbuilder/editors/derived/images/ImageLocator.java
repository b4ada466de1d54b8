/*
 * Holds an image's key and the three parts of its URL, all fixed at construction. It builds a new
 * URL from the parts on each getURL call.
 */
package com.adobe.flexbuilder.editors.derived.images;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where an image is: a URL given as protocol, host and path.
 */
public class ImageLocator {

    private final String key;

    private final String protocol;

    private final String host;

    private final String path;

    public ImageLocator(String key, String protocol, String host, String path) {
        this.key = key;
        this.protocol = protocol;
        this.host = host;
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public URL getURL() throws MalformedURLException {
        // Throws MalformedURLException when the URL class does not know the protocol.
        return new URL(protocol, host, path);
    }
}
