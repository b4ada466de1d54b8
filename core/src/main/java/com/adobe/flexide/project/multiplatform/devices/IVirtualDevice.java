package com.adobe.flexide.project.multiplatform.devices;

/**
 * A device profile the desktop simulator imitates: its screen, the stage an application gets in
 * portrait and landscape, and its pixel density.
 */
public interface IVirtualDevice extends IDevice {

    int getScreenWidth();

    int getScreenHeight();

    int getStageWidth();

    int getStageHeight();

    int getLandscapeStageWidth();

    int getLandscapeStageHeight();

    int getPPI();
}
