package com.adobe.flexbuilder.project.ui.utils.ANE;

/**
 * Where native extension controls are shown.
 */
public class ANEpathControl {

    public enum DisplayContext {
        /** In a Build Packaging property page. */
        PACKAGING,
        /** In the Export Release Build wizard. */
        EXPORTING
    }

    private ANEpathControl() {
    }
}
