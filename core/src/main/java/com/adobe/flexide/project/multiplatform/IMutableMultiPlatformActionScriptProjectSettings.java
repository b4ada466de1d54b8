package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;

public interface IMutableMultiPlatformActionScriptProjectSettings
    extends IMutableApolloActionScriptProjectSettings, IMultiPlatformActionScriptProjectSettings {

    /**
     * @return a copy of the build target to change, or null when the project has none of that name.
     */
    IMutableMultiPlatformBuildTargetSettings getBuildTargetSettingsClone(String platformId, String buildTargetName);
}
