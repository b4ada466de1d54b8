/*
 * Reads and writes iOS on-device options as prefixed attributes of an Eclipse launch
 * configuration, with reads falling back to defaults and logging when an attribute cannot be read.
 */
package com.adobe.flexide.multiplatform.ios.launching;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * The iOS on-device settings of a launch configuration; the setters need a working copy.
 */
public class IOSLaunchConfiguration {

    /**
     * Every key starts with this prefix, so the keys read as
     * com.adobe.flexide.multiplatform.ios.quickPackaging and so on.
     */
    private static final String PREFIX = "com.adobe.flexide.multiplatform.ios."; //$NON-NLS-1$

    private static final String QUICK_PACKAGING = PREFIX + "quickPackaging"; //$NON-NLS-1$

    private static final String SIMULATOR = PREFIX + "simulator"; //$NON-NLS-1$

    private static final String DEPLOY_ON_DEVICE = PREFIX + "deployOnDevice"; //$NON-NLS-1$

    private static final String DEBUGGING_METHOD = PREFIX + "debuggingMethod"; //$NON-NLS-1$

    private final ILaunchConfiguration configuration;

    public IOSLaunchConfiguration(ILaunchConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns defaultValue both when the attribute is absent and when reading fails; the failure
     * is only logged, so callers never see the exception.
     */
    private boolean get(String name, boolean defaultValue) {
        try {
            return configuration.getAttribute(name, defaultValue);
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return defaultValue;
        }
    }

    private ILaunchConfigurationWorkingCopy workingCopy() {
        // Casts rather than copies, so changes land in the caller's working copy, and a plain
        // configuration fails here with a ClassCastException.
        return (ILaunchConfigurationWorkingCopy)configuration;
    }

    /**
     * @return whether the application is packaged to run in the interpreter, which packages
     *         faster and runs slower.
     */
    public boolean isQuickPackaging() {
        return get(QUICK_PACKAGING, false);
    }

    public void setQuickPackaging(boolean quickPackaging) {
        workingCopy().setAttribute(QUICK_PACKAGING, quickPackaging);
    }

    public boolean isSimulator() {
        return get(SIMULATOR, false);
    }

    public void setIsSimulator(boolean simulator) {
        workingCopy().setAttribute(SIMULATOR, simulator);
    }

    public boolean isDeployOnDevice() {
        // Unlike the other flags this defaults to true, so a configuration with no saved value
        // installs on the device.
        return get(DEPLOY_ON_DEVICE, true);
    }

    public void setIsDeployOnDevice(boolean deployOnDevice) {
        workingCopy().setAttribute(DEPLOY_ON_DEVICE, deployOnDevice);
    }

    public IOSDeviceDebuggingMethod getDeviceDebuggingMethod() {
        try {
            // The method is stored by enum name; an absent attribute and a read failure both give
            // USB_DEBUGGING.
            return IOSDeviceDebuggingMethod.valueOf(configuration.getAttribute(DEBUGGING_METHOD, IOSDeviceDebuggingMethod.USB_DEBUGGING.name()));
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return IOSDeviceDebuggingMethod.USB_DEBUGGING;
        }
    }

    public void setDeviceDebuggingMethod(IOSDeviceDebuggingMethod method) {
        workingCopy().setAttribute(DEBUGGING_METHOD, method.name());
    }
}
