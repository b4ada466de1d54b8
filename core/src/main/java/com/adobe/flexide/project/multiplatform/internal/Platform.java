package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexide.project.multiplatform.IPlatform;

/**
 * A platform known to MultiPlatformManager.
 */
public class Platform implements IPlatform {

    private final String id;

    private final String name;

    public Platform(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getPlatformId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDefaultBuildTargetName() {
        return "device"; //$NON-NLS-1$
    }

    public String toString() {
        return name;
    }
}
