/*
 * Holds, unchanged, the values an iOS launch was started with: the application name, the package
 * path, three flags for device deployment, simulator launch and USB debugging, and the launch's
 * progress monitor. The constructor sets every field once and each getter only returns its field.
 */
package com.adobe.flexide.multiplatform.ios.launching;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The source of the statuses an iOS launch raises while it packages, installs and waits for the
 * debugger.
 */
public class IOSOnDevicePackageInfo {

    private final String appName;

    private final IPath packagePath;

    private final boolean deployOnDevice;

    private final boolean simulatorLaunch;

    private final boolean usbDebugging;

    private final IProgressMonitor monitor;

    /**
     * No argument is checked, so a null name, path or monitor is stored and later returned as
     * given.
     */
    public IOSOnDevicePackageInfo(String appName, IPath packagePath, boolean deployOnDevice, boolean simulatorLaunch, boolean usbDebugging,
        IProgressMonitor monitor) {
        this.appName = appName;
        this.packagePath = packagePath;
        this.deployOnDevice = deployOnDevice;
        this.simulatorLaunch = simulatorLaunch;
        this.usbDebugging = usbDebugging;
        this.monitor = monitor;
    }

    public String getAppName() {
        return appName;
    }

    public IPath getPackagePath() {
        return packagePath;
    }

    public boolean isDeployOnDevice() {
        return deployOnDevice;
    }

    public boolean isSimulatorLaunch() {
        return simulatorLaunch;
    }

    public boolean isUSBDebugging() {
        return usbDebugging;
    }

    /**
     * @return the launch's monitor; cancelling it stops the launch.
     */
    public IProgressMonitor getProgressMonitor() {
        return monitor;
    }
}
