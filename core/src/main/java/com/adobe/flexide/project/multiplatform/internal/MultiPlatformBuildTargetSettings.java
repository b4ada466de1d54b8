package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;

import java.util.Properties;

/**
 * A build target of a multi-platform project, stored in the project's settings file under a
 * prefix of its own.
 */
public class MultiPlatformBuildTargetSettings implements IMutableMultiPlatformBuildTargetSettings {

    private final String platformId;

    private String buildTargetName;

    private String standardBuildTargetName;

    private boolean enabled;

    public MultiPlatformBuildTargetSettings(String platformId, String buildTargetName, String standardBuildTargetName) {
        this.platformId = platformId;
        this.buildTargetName = buildTargetName;
        this.standardBuildTargetName = standardBuildTargetName == null ? buildTargetName : standardBuildTargetName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getBuildTargetName() {
        return buildTargetName;
    }

    public String getStandardBuildTargetName() {
        return standardBuildTargetName;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void store(Properties properties, String prefix) {
        properties.setProperty(prefix + "platform", platformId); //$NON-NLS-1$
        properties.setProperty(prefix + "name", buildTargetName); //$NON-NLS-1$
        properties.setProperty(prefix + "standard", standardBuildTargetName); //$NON-NLS-1$
        properties.setProperty(prefix + "enabled", Boolean.toString(enabled)); //$NON-NLS-1$
    }

    public static MultiPlatformBuildTargetSettings load(Properties properties, String prefix) {
        MultiPlatformBuildTargetSettings settings = new MultiPlatformBuildTargetSettings(
            properties.getProperty(prefix + "platform"), properties.getProperty(prefix + "name"), //$NON-NLS-1$ //$NON-NLS-2$
            properties.getProperty(prefix + "standard")); //$NON-NLS-1$
        settings.enabled = Boolean.parseBoolean(properties.getProperty(prefix + "enabled")); //$NON-NLS-1$
        return settings;
    }
}
