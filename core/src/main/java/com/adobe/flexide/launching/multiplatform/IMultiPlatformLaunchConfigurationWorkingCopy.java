/*
 * Setters paired with the getters of IMultiPlatformLaunchConfiguration, used to edit a launch
 * before it is saved.
 */
package com.adobe.flexide.launching.multiplatform;

import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;

public interface IMultiPlatformLaunchConfigurationWorkingCopy extends IMultiPlatformLaunchConfiguration {

    void setProjectName(String projectName);

    void setPlatform(IPlatform platform);

    void setLaunchHandler(IMultiPlatformLaunchHandler launchHandler);

    void setBuildTargetName(String buildTargetName);

    void setDeviceName(String deviceName);

    void setClearApplicationData(boolean clearApplicationData);

    /**
     * The applicationPath key must be the same project-relative OS path that getModifiedAppId is
     * later queried with.
     */
    void setModifiedAppId(String applicationPath, String appId);
}
