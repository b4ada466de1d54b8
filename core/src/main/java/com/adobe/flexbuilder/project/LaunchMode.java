package com.adobe.flexbuilder.project;

import org.eclipse.debug.core.ILaunchManager;

/**
 * The mode an application is launched in.
 */
public enum LaunchMode {
    RUN(ILaunchManager.RUN_MODE), DEBUG(ILaunchManager.DEBUG_MODE), PROFILE(ILaunchManager.PROFILE_MODE);

    private final String modeIdentifier;

    LaunchMode(String modeIdentifier) {
        this.modeIdentifier = modeIdentifier;
    }

    /**
     * @return the mode of a launch manager mode identifier ("run", "debug", "profile"), else null.
     */
    public static LaunchMode fromModeIdentifier(String modeIdentifier) {
        for (LaunchMode mode : values()) {
            if (mode.modeIdentifier.equals(modeIdentifier)) {
                return mode;
            }
        }
        return null;
    }
}
