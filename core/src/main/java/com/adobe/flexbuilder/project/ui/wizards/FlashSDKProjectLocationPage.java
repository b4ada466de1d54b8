package com.adobe.flexbuilder.project.ui.wizards;

/**
 * The location page of projects built with an AIR SDK alone.
 */
public class FlashSDKProjectLocationPage extends ProjectLocationPage {

    public FlashSDKProjectLocationPage(String pageName) {
        super(pageName);
    }
}
