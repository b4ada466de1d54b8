package com.adobe.flexide.project.multiplatform;

/**
 * One build target of a platform: what is built and packaged for it.
 */
public interface IMultiPlatformBuildTargetSettings {

    String getBuildTargetName();

    /**
     * @return the platform's standard build target this one is based on.
     */
    String getStandardBuildTargetName();

    boolean getEnabled();
}
