/*
 * Caches images from the bundle's icons folder by file name in one shared instance. dispose frees
 * every cached image and empties the map, so a later getImage creates a fresh image.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the bundle's icons folder, made once and kept until dispose.
 */
public class MultiPlatformLaunchingImages {

    private static final MultiPlatformLaunchingImages IMAGES = new MultiPlatformLaunchingImages();

    private final Map<String, Image> images = new HashMap<String, Image>();

    public static MultiPlatformLaunchingImages getDefault() {
        return IMAGES;
    }

    /**
     * @param key the file name in icons/
     */
    public synchronized Image getImage(String key) {
        // The image is created only on the first request for a name, and later requests get that
        // same instance. A caller that disposed it would leave a disposed image in the cache.
        return images.computeIfAbsent(key, k -> ImageDescriptor.createFromURL(FileLocator.find(
            Platform.getBundle("com.adobe.flashbuilder.launching.multiplatform.ui"), new Path("icons/" + k), null)).createImage()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public synchronized void dispose() {
        for (Image image : images.values()) {
            image.dispose();
        }
        images.clear();
    }
}
