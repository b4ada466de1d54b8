package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;

/**
 * One build target of a platform: what is built and packaged for it.
 */
public interface IMultiPlatformBuildTargetSettings extends IApolloBuildTargetSettings {

    /**
     * @return the platform's standard build target this one is based on.
     */
    String getStandardBuildTargetName();

    boolean getEnabled();

    boolean isReducedSizePackagingUsed();

    /**
     * @return whether the platform's own libraries are on the project's library path.
     */
    boolean getIncludePlatformLibraries();

    /**
     * @return the folder of the platform's native SDK that native extensions are packaged with, or
     *         null.
     */
    String getNativeSDKPathString();
}
