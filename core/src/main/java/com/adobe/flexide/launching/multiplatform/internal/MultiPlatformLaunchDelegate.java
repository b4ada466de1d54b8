/*
 * Checks a mobile launch in three steps before handing it to its launch method. A method must be
 * resolved, it must support the requested mode, and the whole configuration must validate. Each
 * failure raises its own status code to the registered handler, and the launch stops there; the
 * handler's answer is not used.
 */
package com.adobe.flexide.launching.multiplatform.internal;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexide.launching.LaunchConfigurationNotValidInfo;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchManager;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchStatus;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * The mobile application launch: hands the configuration to its launch method, or raises the
 * status of what keeps it from launching.
 */
public class MultiPlatformLaunchDelegate implements ILaunchConfigurationDelegate {

    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
        MultiPlatformLaunchConfiguration config = new MultiPlatformLaunchConfiguration(configuration);
        IMultiPlatformLaunchHandler handler = config.getLaunchHandler();
        if (handler == null) {
            MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.LAUNCH_METHOD_NOT_FOUND, "No launch method", null); //$NON-NLS-1$
        } else if (!MultiPlatformLaunchManager.getManager().getPlatformLaunchHandlers(config.getPlatform().getPlatformId(), mode).contains(handler)) {
            MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.LAUNCH_METHOD_NOT_APPLICABLE_FOR_MODE, mode, handler.getName());
        } else if (!config.validate()) {
            MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.LAUNCH_METHOD_NOT_VALIDATED, mode,
                new LaunchConfigurationNotValidInfo(configuration, mode));
        } else {
            // Reached only after every check has passed; the mode id is converted to a LaunchMode
            // for the method.
            handler.launch(config, LaunchMode.fromModeIdentifier(mode), launch, monitor);
        }
    }
}
