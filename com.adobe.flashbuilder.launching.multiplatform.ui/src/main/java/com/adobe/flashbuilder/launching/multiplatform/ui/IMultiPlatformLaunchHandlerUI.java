package com.adobe.flashbuilder.launching.multiplatform.ui;

import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;

import org.eclipse.swt.widgets.Composite;

/**
 * The settings panel of a launch method, contributed to the launchHandlerUI extension point. An
 * implementation is a java.util.Observable: the launch tab observes it for changes.
 */
public interface IMultiPlatformLaunchHandlerUI {

    void createLaunchHandlerUI(Composite parent, IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode);

    void initialize(IMultiPlatformLaunchConfiguration launchConfiguration);

    /**
     * Tells the panel which platform and launch method are chosen now.
     */
    void updateUI(IPlatform selectedPlatform, IMultiPlatformLaunchHandler selectedLaunchHandler);

    void applySettings(IMultiPlatformLaunchConfigurationWorkingCopy launchConfiguration);

    void dispose();
}
