/*
 * Base for a platform's native extension packaging rules: subclasses give only the platform id,
 * and both checks accept any project and any SDK folder path, null included, unless overridden.
 */
package com.adobe.flexbuilder.project.ui.utils.ANE;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IANEPackageHandler;

/**
 * Native extension packaging rules that allow everything; platforms narrow them.
 */
public abstract class AbstractANEPackageHandler implements IANEPackageHandler {

    public abstract String getPlatformId();

    public boolean isNativeSDKPackagingSupported(IActionScriptProject project) {
        return true;
    }

    public boolean isNativeSDKFolderPathUsageValid(String nativePackageSDKLocation, IActionScriptProject project) {
        return true;
    }
}
