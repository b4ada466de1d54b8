package com.adobe.flexbuilder.editors.derived.images;

/**
 * Gives the location of the images of a plug-in, contributed to the imageProviders extension point.
 */
public interface IImageProvider {

    /**
     * @return where the image of that key is, or null when this provider has none.
     */
    ImageLocator getLocator(String key);
}
