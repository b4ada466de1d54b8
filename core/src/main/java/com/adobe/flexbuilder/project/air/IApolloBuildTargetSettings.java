package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.actionscript.IActionScriptBuildTargetSettings;

import org.eclipse.core.runtime.IPath;

/**
 * A build target packaged for the AIR runtime: its signing certificate and named settings.
 */
public interface IApolloBuildTargetSettings extends IActionScriptBuildTargetSettings {

    /**
     * The kinds of package: an AIR installer, an intermediate (unsigned) AIR file, the platform's
     * own package (.apk, .ipa) or a native installer.
     */
    enum IPackageType {
        AIR, AIRI, PLATFORM, NATIVE
    }

    /**
     * @return the setting, or null when it is not set.
     */
    String getStringSetting(String name);

    /**
     * @return the signing certificate, empty when none is set.
     */
    IPath getCertificatePath();
}
