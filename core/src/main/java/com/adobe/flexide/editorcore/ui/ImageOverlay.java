package com.adobe.flexide.editorcore.ui;

/**
 * An image drawn over a corner of another one.
 */
public class ImageOverlay {

    private final String key;

    private final int quadrant;

    /**
     * @param key the overlay's image key in FlexImageDatabase
     * @param quadrant an IDecoration corner, such as IDecoration.BOTTOM_RIGHT
     */
    public ImageOverlay(String key, int quadrant) {
        this.key = key;
        this.quadrant = quadrant;
    }

    public String getKey() {
        return key;
    }

    public int getQuadrant() {
        return quadrant;
    }
}
