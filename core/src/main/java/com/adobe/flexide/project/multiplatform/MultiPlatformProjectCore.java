package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.sdks.IFlexSDKFilter;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformBuildTargetSettings;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates multi-platform projects and their settings.
 */
public class MultiPlatformProjectCore {

    /**
     * Accepts the SDKs that can build for mobile platforms: those with the AIR mobile configuration.
     */
    public static final IFlexSDKFilter MULTI_PLATFORM_SDK_FILTER = new IFlexSDKFilter() {
        public boolean accept(IFlexSDK sdk) {
            File config = sdk.getAirMobileConfigFile();
            return config != null && config.exists();
        }
    };

    private MultiPlatformProjectCore() {
    }

    /**
     * @param standardTarget the platform's standard target the new one is based on; null when the
     *            target is a standard one itself.
     */
    public static IMutableMultiPlatformBuildTargetSettings createBuildTargetSettings(String platformId, String target,
        String standardTarget) {
        return new MultiPlatformBuildTargetSettings(platformId, target, standardTarget);
    }

    /**
     * @param location the project folder, or null for the default location in the workspace.
     */
    public static IMutableMultiPlatformActionScriptProjectSettings createMultiPlatformActionScriptProjectSettings(
        String projectName, IPath location) {
        return new ActionScriptProjectSettings(projectName, location);
    }

    /**
     * @param overwrite whether an existing project of that name is taken over instead of refused.
     */
    public static IMultiPlatformActionScriptProject createMultiPlatformActionScriptProject(
        IMutableMultiPlatformActionScriptProjectSettings settings, boolean overwrite, IProgressMonitor monitor)
        throws CoreException {
        return (IMultiPlatformActionScriptProject)FlexProjectCore.getDefault().createProject((ActionScriptProjectSettings)settings,
            new String[] { FlexProjectCore.ACTIONSCRIPT_NATURE, FlexProjectCore.MULTIPLATFORM_NATURE }, overwrite, monitor);
    }
}
