package com.adobe.flexide.project.multiplatform;

/**
 * A target platform of multi-platform projects.
 */
public interface IPlatform {

    String getPlatformId();

    String getName();

    String getDefaultBuildTargetName();
}
