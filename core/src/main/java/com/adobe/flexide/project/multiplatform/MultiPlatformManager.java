package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexide.project.multiplatform.internal.Platform;

/**
 * The platforms multi-platform projects can target.
 */
public class MultiPlatformManager {

    public static final String ANDROID_PLATFORM_ID = "com.adobe.flexide.multiplatform.android.platform"; //$NON-NLS-1$

    public static final String IOS_PLATFORM_ID = "com.adobe.flexide.multiplatform.ios.platform"; //$NON-NLS-1$

    private static final MultiPlatformManager MANAGER = new MultiPlatformManager();

    private final IPlatform[] platforms = {
        new Platform(ANDROID_PLATFORM_ID, "Google Android", "android", "apk", false, "-target", "-airDownloadURL"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        new Platform(IOS_PLATFORM_ID, "Apple iOS", "ios", "ipa", true, "-target", "-provisioning-profile", "-platformsdk", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
            "-hideAneLibSymbols") }; //$NON-NLS-1$

    public static MultiPlatformManager getManager() {
        return MANAGER;
    }

    public IPlatform[] getPlatforms() {
        return platforms.clone();
    }

    /**
     * @param topic a help topic, such as "fb_device_help"
     * @param project the project the help is asked from, or null
     * @return the address of the topic's page for the platform, under the help site the system
     *         property com.adobe.flexide.help.url names.
     */
    public String getPlatformSpecificHelpURL(IPlatform platform, String topic, IMultiPlatformActionScriptProject project) {
        String platformName = platform.getPlatformId().replaceAll(".*multiplatform\\.(\\w+)\\.platform", "$1"); //$NON-NLS-1$ //$NON-NLS-2$
        return LocalizationUtil.localizeGoURL(System.getProperty("com.adobe.flexide.help.url", "http://localhost/go/") + topic + '_' + platformName); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @param projectType IMultiPlatformActionScriptProject or IMultiPlatformProject
     * @return the platforms projects of the type can target: all of them.
     */
    public IPlatform[] getPlatformsForProjectType(Class<?> projectType) {
        return getPlatforms();
    }

    /**
     * @return the platform of the short name (such as "ios"), or null.
     */
    public IPlatform getPlatformByShortName(String shortName) {
        for (IPlatform platform : platforms) {
            if (platform.getShortName().equalsIgnoreCase(shortName)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * @return the name the platform's choices are labelled with.
     */
    public String getPlatformMnemonicName(IPlatform platform) {
        return platform.getName();
    }

    /**
     * @return the platform, or null for an unknown id.
     */
    public IPlatform getPlatformByID(String platformId) {
        for (IPlatform platform : platforms) {
            if (platform.getPlatformId().equals(platformId)) {
                return platform;
            }
        }
        return null;
    }
}
