package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

/**
 * The settings of a multi-platform project: its build targets, by platform and name.
 */
public interface IMultiPlatformActionScriptProjectSettings extends IActionScriptProjectSettings {

    /**
     * @return the platforms with at least one enabled build target.
     */
    IPlatform[] getPlatforms();

    /**
     * @return the build target, or null when the project has none of that name for the platform.
     */
    IMultiPlatformBuildTargetSettings getPlatformBuildTargetSettings(String platformId, String buildTargetName);
}
