/*
 * Answers, without state, whether a project can be packaged with a reduced-size runtime for a
 * platform id.
 */
package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

/**
 * Tells where packages with a reduced-size runtime can be made.
 */
public class MultiPlatformReducedSizePackageHandler {

    private MultiPlatformReducedSizePackageHandler() {
    }

    public static boolean isReducedSizePackagingSupported(IActionScriptProject project, String platformId) {
        IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(platformId);
        // False for a project without the multi-platform type, an unknown platform id (the lookup
        // gives null, checked before the call) or a platform without support.
        return project instanceof IMultiPlatformActionScriptProject && platform != null && platform.isReducedSizePackagingSupported();
    }
}
