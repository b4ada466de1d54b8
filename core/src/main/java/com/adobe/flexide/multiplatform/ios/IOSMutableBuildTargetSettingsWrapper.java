/*
 * Writes the iOS settings its parent reads, through its own reference to the mutable settings that
 * is also passed up for reading.
 */
package com.adobe.flexide.multiplatform.ios;

import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper.IOSPackageType;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;

import org.eclipse.core.runtime.IPath;

public class IOSMutableBuildTargetSettingsWrapper extends IOSBuildTargetSettingsWrapper {

    private final IMutableMultiPlatformBuildTargetSettings settings;

    public IOSMutableBuildTargetSettingsWrapper(IMutableMultiPlatformBuildTargetSettings settings) {
        super(settings);
        this.settings = settings;
    }

    public void setProvisioningPath(IPath path) {
        // Null or empty stores null, which the parent reads back as Path.EMPTY.
        settings.setStringSetting(PROVISIONING, path == null || path.isEmpty() ? null : path.toString());
    }

    public void setReleasePackageType(IOSPackageType type) {
        // Stores name(), such as APPSTORE rather than ipa-app-store, since the parent reads it
        // back with valueOf.
        settings.setStringSetting(RELEASE_PACKAGE_TYPE, type == null ? null : type.name());
    }
}
