package com.adobe.flexide.launching.multiplatform;

import com.adobe.flexide.launching.IFlexLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;

/**
 * A launch of a multi-platform application: the platform, the launch method, the build target and
 * the method's settings.
 */
public interface IMultiPlatformLaunchConfiguration extends IFlexLaunchConfiguration {

    IPlatform getPlatform();

    /**
     * @return the launch method, or null when none is chosen or it is not known for the platform.
     */
    IMultiPlatformLaunchHandler getLaunchHandler();

    /**
     * @return the build target name; "" for the platform's default build target.
     */
    String getBuildTargetName();

    /**
     * @return the device profile the simulator imitates, or null for the desktop default.
     */
    String getDeviceName();

    boolean isClearApplicationData();

    /**
     * @return the application id set for the application file (a project-relative OS path), or null.
     */
    String getModifiedAppId(String applicationPath);
}
