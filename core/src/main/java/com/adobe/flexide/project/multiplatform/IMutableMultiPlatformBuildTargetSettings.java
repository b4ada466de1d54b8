/*
 * Adds to a build target's read-only settings the setters for its enabled state, reduced-size
 * packaging, platform libraries, name and standard target, and gives its platform.
 */
package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;

public interface IMutableMultiPlatformBuildTargetSettings extends IMultiPlatformBuildTargetSettings, IMutableApolloBuildTargetSettings {

    void setEnabled(boolean enabled);

    void setReducedPackagingUsage(boolean used);

    void setIncludePlatformLibraries(boolean include);

    void setBuildTaretName(String buildTargetName);

    void setStandardBuildTargetName(String standardBuildTargetName);

    IPlatform getPlatform();
}
