package com.adobe.flashbuilder.multiplatform.ios.ui.properties;

import com.adobe.flexbuilder.project.FlexProjectConstants;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.ui.utils.ANE.AbstractANEPackageHandler;
import com.adobe.flexbuilder.util.ProjectUtil;

import org.eclipse.core.runtime.Platform;

@SuppressWarnings("restriction")
public class IOSBuildANEPackageHandler extends AbstractANEPackageHandler
{
    @Override
    public String getPlatformId()
    {
        return "com.adobe.flexide.multiplatform.ios.platform";
    }

    /**
     * For iOS native ANE packaging, Windows requires 3.4.
     * Can be overridden to remove extra validations for other platforms.
     * 
     * @return Whether supported or not.
     */
    public boolean isNativeSDKPackagingSupported(IActionScriptProject actionScriptProject)
    {
        // Windows requires 3.4 for native ANE packaging
        if ("win32".equals(Platform.getOS())
                && ProjectUtil.isAIRSdkVersionLess(actionScriptProject, FlexProjectConstants.FLASHSDK_VERSION_34))
        {
            return false;
        }

        // Non-Windows hosts always pass, whatever the AIR SDK version.
        return true;
    }

    @Override
    public boolean isNativeSDKFolderPathUsageValid(String nativePackageSDKLocation, IActionScriptProject actionScriptProject)
    {
        // A null, empty or whitespace-only path means no native SDK is set, so usage is valid
        // whatever the SDK version; only a non-blank path gets the platform check.
        if (nativePackageSDKLocation != null && nativePackageSDKLocation.trim().length() > 0)
        {
            return isNativeSDKPackagingSupported(actionScriptProject);
        }

        return true;
    }
}
