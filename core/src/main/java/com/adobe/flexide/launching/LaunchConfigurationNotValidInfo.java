package com.adobe.flexide.launching;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The source of the status raised when a launch configuration is not valid for its launch.
 */
public class LaunchConfigurationNotValidInfo {

    private final ILaunchConfiguration launchConfiguration;

    private final String launchMode;

    public LaunchConfigurationNotValidInfo(ILaunchConfiguration launchConfiguration, String launchMode) {
        this.launchConfiguration = launchConfiguration;
        this.launchMode = launchMode;
    }

    public ILaunchConfiguration getLaunchConfiguration() {
        return launchConfiguration;
    }

    public String getLaunchMode() {
        return launchMode;
    }
}
