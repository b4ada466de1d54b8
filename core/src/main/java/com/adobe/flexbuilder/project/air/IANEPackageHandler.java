package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

/**
 * A platform's rules for packaging native extensions.
 */
public interface IANEPackageHandler {

    String getPlatformId();

    /**
     * @return whether native extensions can be packaged with the platform's SDK for the project.
     */
    boolean isNativeSDKPackagingSupported(IActionScriptProject project);

    /**
     * @param nativePackageSDKLocation the platform SDK folder set, or null
     */
    boolean isNativeSDKFolderPathUsageValid(String nativePackageSDKLocation, IActionScriptProject project);
}
