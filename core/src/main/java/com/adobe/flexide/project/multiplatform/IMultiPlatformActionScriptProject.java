package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;

/**
 * An ActionScript project built for several platforms.
 */
public interface IMultiPlatformActionScriptProject extends IAIRBasedProject, IMultiPlatformBasedProject {

    IMultiPlatformActionScriptProjectSettings getMultiPlatformProjectSettings();
}
