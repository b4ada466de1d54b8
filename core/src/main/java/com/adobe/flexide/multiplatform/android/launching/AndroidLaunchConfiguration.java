/*
 * Reads and writes two Android attributes of a launch configuration: whether to package and
 * install the application before starting it, and how the debugger connects.
 */
package com.adobe.flexide.multiplatform.android.launching;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * The Android on-device settings of a launch configuration; the setters need a working copy.
 */
public class AndroidLaunchConfiguration {

    private static final String DEPLOY_ON_DEVICE = "com.adobe.flexide.multiplatform.android.deployOnDevice"; //$NON-NLS-1$

    private static final String DEBUGGING_METHOD = "com.adobe.flexide.multiplatform.android.debuggingMethod"; //$NON-NLS-1$

    /**
     * Only a reference is held, so reads always see the configuration's current attributes.
     */
    private final ILaunchConfiguration configuration;

    public AndroidLaunchConfiguration(ILaunchConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean isDeployOnDevice() {
        try {
            // A missing attribute and a failed read both give true, so a new configuration
            // packages and installs; a read failure is also logged.
            return configuration.getAttribute(DEPLOY_ON_DEVICE, true);
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return true;
        }
    }

    public void setDeployOnDevice(boolean deployOnDevice) {
        ((ILaunchConfigurationWorkingCopy)configuration).setAttribute(DEPLOY_ON_DEVICE, deployOnDevice);
    }

    public AndroidDeviceDebuggingMethod getDeviceDebuggingMethod() {
        try {
            // Stored as the enum constant's name. An absent attribute or a failed read gives
            // USB_DEBUGGING.
            return AndroidDeviceDebuggingMethod.valueOf(configuration.getAttribute(DEBUGGING_METHOD, AndroidDeviceDebuggingMethod.USB_DEBUGGING.name()));
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return AndroidDeviceDebuggingMethod.USB_DEBUGGING;
        }
    }

    /**
     * Writes name(), which getDeviceDebuggingMethod turns back into the constant with valueOf.
     */
    public void setDeviceDebuggingMethod(AndroidDeviceDebuggingMethod method) {
        ((ILaunchConfigurationWorkingCopy)configuration).setAttribute(DEBUGGING_METHOD, method.name());
    }
}
