package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;

public interface IMutableMultiPlatformActionScriptProjectSettings
    extends IMutableActionScriptProjectSettings, IMultiPlatformActionScriptProjectSettings {

    void setBuildTargetSettings(String platformId, String buildTargetName, IMutableMultiPlatformBuildTargetSettings settings);
}
