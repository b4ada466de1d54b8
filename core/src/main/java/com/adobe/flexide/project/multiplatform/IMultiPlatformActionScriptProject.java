package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;

/**
 * An ActionScript project built for several platforms.
 */
public interface IMultiPlatformActionScriptProject extends IAIRBasedProject, IMultiPlatformBasedProject {

    IMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettings();

    /**
     * @return a copy of the project's settings, to change and write back.
     */
    IMutableMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettingsClone();
}
