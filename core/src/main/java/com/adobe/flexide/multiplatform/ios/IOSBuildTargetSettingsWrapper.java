package com.adobe.flexide.multiplatform.ios;

import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The iOS settings of a build target: its provisioning profile and the kind of release package.
 */
public class IOSBuildTargetSettingsWrapper {

    protected static final String PROVISIONING = "provisioning"; //$NON-NLS-1$

    protected static final String RELEASE_PACKAGE_TYPE = "releasePackageType"; //$NON-NLS-1$

    /**
     * The kinds of release package; each names its adt target.
     */
    public enum IOSPackageType {
        APPSTORE("ipa-app-store"), ADHOC("ipa-ad-hoc"); //$NON-NLS-1$ //$NON-NLS-2$

        private final String target;

        IOSPackageType(String target) {
            this.target = target;
        }

        public String toString() {
            return target;
        }
    }

    private final IMultiPlatformBuildTargetSettings settings;

    public IOSBuildTargetSettingsWrapper(IMultiPlatformBuildTargetSettings settings) {
        this.settings = settings;
    }

    /**
     * @return the provisioning profile, empty when none is set.
     */
    public IPath getProvisioningPath() {
        String path = settings.getStringSetting(PROVISIONING);
        return path == null ? Path.EMPTY : new Path(path);
    }

    /**
     * @return the kind of release package, or null when none is chosen.
     */
    public IOSPackageType getReleasePackageType() {
        String type = settings.getStringSetting(RELEASE_PACKAGE_TYPE);
        return type == null ? null : IOSPackageType.valueOf(type);
    }
}
