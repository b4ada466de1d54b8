package com.adobe.flexide.project.multiplatform;

public interface IMutableMultiPlatformBuildTargetSettings extends IMultiPlatformBuildTargetSettings {

    void setEnabled(boolean enabled);
}
