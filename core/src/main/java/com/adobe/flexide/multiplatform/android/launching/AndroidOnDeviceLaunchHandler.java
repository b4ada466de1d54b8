/*
 * Launches the application on an Android device or emulator attached through adb. launch picks the
 * device with chooseDevice and makes sure, with ensureRuntime, that its AIR runtime is at least
 * the SDK's. It then writes the launch descriptor, can package an apk-debug with adt, and has
 * AndroidDeviceDeployer install and start it. In debug mode it then waits for the application to
 * connect, through an adb port forward for USB or over the network for Wi-Fi, and wraps the
 * session in a FlexDebugTarget. Questions to the user go through MultiPlatformLaunchStatus.
 */
package com.adobe.flexide.multiplatform.android.launching;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexbuilder.util.ProcessUtil;
import com.adobe.flexide.launching.FlexDebugTarget;
import com.adobe.flexide.launching.FlexLaunchUtils;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchStatus;
import com.adobe.flexide.launching.multiplatform.RuntimeVersionInfo;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.multiplatform.android.devices.AndroidDeviceFinder;
import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.devices.IDevice;

import flash.tools.debugger.Session;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.osgi.framework.Version;

/**
 * Launches the application on an attached Android device: chooses the device, makes sure it has
 * the AIR runtime, packages the application with adt, installs it with adb and starts it.
 */
public class AndroidOnDeviceLaunchHandler implements IMultiPlatformLaunchHandler {

    public static final String ID = "com.adobe.flexide.multiplatform.android.launching.ondevice"; //$NON-NLS-1$

    /**
     * The preference (of the core's preferences) holding the address chosen for network debugging.
     */
    public static final String HOST_ADDRESS = "debug.host.address"; //$NON-NLS-1$

    public String getId() {
        return ID;
    }

    public String getName() {
        return FlexProjectUI.getString("AndroidOnDeviceLaunchHandler.name"); //$NON-NLS-1$
    }

    public boolean canClearApplicationData() {
        return false;
    }

    public String getStandardBuildTargetName() {
        return "device"; //$NON-NLS-1$
    }

    public IStatus validate(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode) {
        // Only checks that adt of the project's SDK, or of the default SDK, can run; adb and the
        // device are checked at launch time.
        File adt = AndroidPlatformManager.getAdt((IMultiPlatformActionScriptProject)configuration.getProject());
        return adt.canExecute() ? Status.OK_STATUS
            : new Status(IStatus.ERROR, AndroidLaunchStatus.PLUGIN_ID, FlexProjectUI.getString("AndroidOnDeviceLaunchHandler.noAdt")); //$NON-NLS-1$
    }

    public ArrayList<ILaunchParameter> getLaunchParameters(IMultiPlatformLaunchConfigurationWorkingCopy configuration, LaunchMode launchMode,
        boolean builtIn) {
        // This method neither offers nor stores parameters, so the list is always new and empty
        // and setUpdatedParameterInfo does nothing.
        return new ArrayList<ILaunchParameter>();
    }

    public boolean isAdditionalParameterSupported() {
        return false;
    }

    public void setUpdatedParameterInfo(IMultiPlatformLaunchConfigurationWorkingCopy configuration, ArrayList<ILaunchParameter> newParameters,
        ArrayList<ILaunchParameter> editedParameters) {
    }

    public ILaunchParameter.ParameterType getParamaterType() {
        return ILaunchParameter.ParameterType.PACKAGING;
    }

    public IDevice[] getDevices(Object filter, IProgressMonitor monitor) throws CoreException {
        // Uses the default SDK's adb, asks it once, and gives each adb command 10 seconds.
        return new AndroidDeviceFinder(null).getDevices(1, 10, monitor);
    }

    /**
     * @return the device to launch on, or null when there is none or the user chose none.
     */
    private static IAndroidDevice chooseDevice(IMultiPlatformActionScriptProject project, IProgressMonitor monitor) throws CoreException {
        IAndroidDevice[] devices = new AndroidDeviceFinder(project).getDevices(1, 10, monitor);
        if (devices.length == 0) {
            // When no device is found, the user is told through NO_ATTACHED_DEVICE_FOUND and the
            // launch ends quietly with null.
            MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.NO_ATTACHED_DEVICE_FOUND, "No device", null); //$NON-NLS-1$
            return null;
        }
        // A single device is used without asking. With several, the user picks one, and a null
        // answer cancels.
        IAndroidDevice device = devices.length == 1 ? devices[0]
            : (IAndroidDevice)MultiPlatformLaunchStatus.ask(AndroidLaunchStatus.SELECT_TARGET_DEVICE, new AndroidSelectDeviceInfo(project, devices));
        if (device != null && !device.getStatus()) {
            MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.ATTACHED_DEVICE_IS_OFFLINE, device.getID(), device);
            return null;
        }
        if (device != null) {
            IStatus validation = device.validate();
            // An ERROR, such as an OS older than 2.2, aborts the launch with an exception. A
            // WARNING needs an explicit yes, and any other answer cancels.
            if (validation.getSeverity() == IStatus.ERROR) {
                throw new CoreException(validation);
            }
            if (validation.getSeverity() == IStatus.WARNING && !Boolean.TRUE.equals(MultiPlatformLaunchStatus.ask(AndroidLaunchStatus.DEVICE_HAS_WARNING, device))) {
                return null;
            }
        }
        return device;
    }

    /**
     * Installs the SDK's AIR runtime on the device when it has none or an older one and the user
     * agrees.
     *
     * @return false when the device has no runtime and the user declined to install it.
     */
    private static boolean ensureRuntime(String adt, IAndroidDevice device) throws CoreException {
        String sdkVersion = ProcessUtil.run(new String[] { adt, "-version" }, 30).trim(); //$NON-NLS-1$
        // Drops the text after the last dot of adt's version, so 3.1.0.4880 becomes 3.1.0, the
        // runtime version the device needs.
        Version required = Version.parseVersion(sdkVersion.substring(0, sdkVersion.lastIndexOf('.')));
        Version installed = device.getAIRVersion();
        // A runtime at least as new as the required one needs no question. A device with 3.0.0
        // against 3.1.0 is asked to upgrade.
        if (installed != null && installed.compareTo(required) >= 0) {
            return true;
        }
        // The info tells the question whether the target is an emulator, judged by an id that
        // starts with emulator-.
        RuntimeVersionInfo info = new RuntimeVersionInfo(required, device.getID().startsWith("emulator-")); //$NON-NLS-1$
        boolean yes = Boolean.TRUE.equals(MultiPlatformLaunchStatus.raise(installed == null ? MultiPlatformLaunchStatus.INSTALL_AIR_RUNTIME
            : MultiPlatformLaunchStatus.UPGRADE_AIR_RUNTIME, device.getID(), info));
        if (yes) {
            ProcessUtil.run(new String[] { adt, "-installRuntime", "-platform", "android", "-device", device.getID() }, 300); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        // Declining an upgrade still allows the launch on the older runtime; declining an install
        // stops it, since there is no runtime to run on.
        return yes || installed != null;
    }

    public void launch(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException {
        IMultiPlatformActionScriptProject project = (IMultiPlatformActionScriptProject)configuration.getProject();
        IAndroidDevice device = chooseDevice(project, monitor);
        String adt = AndroidPlatformManager.getAdt(project).getPath();
        // adt is resolved before the runtime check, because ensureRuntime runs it both to read the
        // version and to install.
        if (device == null || !ensureRuntime(adt, device)) {
            return;
        }
        File launchXml = ((MultiPlatformLaunchConfiguration)configuration).writeLaunchApplicationXml(launchMode);
        // The id started on the device is read from the descriptor that was just written, so it
        // matches what gets packaged.
        String appId = ApplicationXMLModel.load(launchXml).getAppId();
        AndroidLaunchConfiguration androidConfiguration = new AndroidLaunchConfiguration(configuration.getLaunchConfiguration());
        File apk = null;
        if (androidConfiguration.isDeployOnDevice()) {
            // The apk takes the application file's base name and sits next to the descriptor:
            // src/Main.mxml gives Main.apk, packaged with Main.swf from that folder.
            String appName = configuration.getApplicationFile().getFullPath().removeFileExtension().lastSegment();
            apk = new File(launchXml.getParentFile(), appName + ".apk"); //$NON-NLS-1$
            List<String> command = new ArrayList<String>(List.of(adt, "-package", "-target", "apk-debug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (launchMode == LaunchMode.DEBUG) {
                // A debug package either connects out to this computer's address (Wi-Fi) or
                // listens on port 7936 (USB), the port that is forwarded below.
                command.addAll(androidConfiguration.getDeviceDebuggingMethod() == AndroidDeviceDebuggingMethod.WIFI_DEBUGGING
                    ? List.of("-connect", getHostAddress()) : List.of("-listen", "7936")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            command.addAll(List.of(apk.getPath(), launchXml.getPath(), "-C", launchXml.getParent(), appName + ".swf")); //$NON-NLS-1$ //$NON-NLS-2$
            ProcessUtil.run(command.toArray(new String[command.size()]), 300);
        }
        // Without deploy on device no apk is built, and the null path makes the deployer only
        // start what is already installed.
        Process process = new AndroidDeviceDeployer().deploy(project, apk == null ? null : new Path(apk.getPath()), appId, device, true, monitor);
        String name = device.getID() + ": " + appId; //$NON-NLS-1$
        if (launchMode != LaunchMode.DEBUG) {
            DebugPlugin.newProcess(launch, process, name);
        } else {
            boolean usb = androidConfiguration.getDeviceDebuggingMethod() != AndroidDeviceDebuggingMethod.WIFI_DEBUGGING;
            if (usb) {
                // For USB, the device's port 7936 is forwarded to the same local port before
                // waiting, so the debugger can reach the listening application.
                ProcessUtil.run(new String[] { AndroidPlatformManager.getManager().getAdb(project).getPath(), "-s", device.getID(), "forward", //$NON-NLS-1$ //$NON-NLS-2$
                    "tcp:7936", "tcp:7936" }, 30); //$NON-NLS-1$ //$NON-NLS-2$
            }
            Session session = FlexLaunchUtils.waitForApplication(usb, monitor);
            // When no session arrives, nothing is attached, and in this branch the started process
            // is not registered with the launch.
            if (session != null) {
                new FlexDebugTarget(launch, process, session, !usb, name);
            }
        }
    }

    /**
     * @return the address of this computer that devices connect to when debugging over the
     *         network: the one chosen in the network debugging preferences, else the local host's.
     */
    public static String getHostAddress() throws CoreException {
        // An address chosen in the preferences wins. Otherwise the local host's address is used,
        // and a failed lookup becomes a CoreException.
        String chosen = InstanceScope.INSTANCE.getNode(FlexProjectCore.PLUGIN_ID).get(HOST_ADDRESS, null);
        return chosen != null ? chosen : getLocalHostAddress();
    }

    public static String getLocalHostAddress() throws CoreException {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (java.net.UnknownHostException e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, e.getMessage(), e));
        }
    }
}
