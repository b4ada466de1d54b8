/*
 * Runs a web application launch. It wraps the Eclipse configuration, turns the mode id into a
 * LaunchMode and passes both to the launch handler chosen for this system.
 */
package com.adobe.flexide.launching.internal;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexide.launching.FlexLaunchConfiguration;
import com.adobe.flexide.launching.FlexLaunchHandler;
import com.adobe.flexide.launching.FlexLaunchUtils;
import com.adobe.flexide.launching.IFlexLaunchConfiguration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * The web application launch: goes through the launch handler chosen for this system.
 */
public class FlexLaunchDelegate implements ILaunchConfigurationDelegate {

    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException {
        IFlexLaunchConfiguration flexConfiguration = new FlexLaunchConfiguration(configuration);
        LaunchMode launchMode = LaunchMode.fromModeIdentifier(mode);
        // The handler is looked up again on every launch: the one contributed for this system if
        // there is one, else the default.
        FlexLaunchHandler handler = FlexLaunchUtils.getLaunchHandler();
        // The check throws when the project or an existing application file is missing; a false
        // answer skips the launch without an error.
        if (handler.preLaunchCheck(flexConfiguration, launchMode, monitor)) {
            handler.launch(flexConfiguration, launchMode, launch, monitor);
        }
    }
}
