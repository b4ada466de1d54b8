/*
 * Validates that a build target and the AIR SDK can support the launch, then settles through
 * MultiPlatformLaunchStatus, before anything is built, the warning about an unreadable
 * provisioning file, the certificate password and the device; each of these may end the launch
 * quietly. Then adt packages an ipa beside the launch descriptor while a packaging listener is
 * kept informed, the password is saved, adt installs the ipa, and a debug launch waits for the
 * debugger and wraps the session in a FlexDebugTarget. Statuses carry IOSLaunchStatus codes and
 * are answered by registered handlers.
 */
package com.adobe.flexide.multiplatform.ios.launching;

import com.adobe.flexbuilder.project.FlexProjectConstants;
import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.MultiPlatformProcessBuilder;
import com.adobe.flexbuilder.util.ProjectUtil;
import com.adobe.flexide.launching.FlexDebugTarget;
import com.adobe.flexide.launching.FlexLaunchUtils;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchStatus;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.multiplatform.android.launching.AndroidOnDeviceLaunchHandler;
import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper;
import com.adobe.flexide.multiplatform.ios.IOSPlatformManager;
import com.adobe.flexide.multiplatform.ios.devices.IIOSDevice;
import com.adobe.flexide.multiplatform.ios.devices.IOSDeviceFinder;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.devices.IDevice;

import flash.tools.debugger.Session;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IStatusHandler;

/**
 * Launches the application on an attached iOS device: packages it with adt, signed with the build
 * target's certificate and provisioning profile, installs it on the chosen device and, in debug
 * mode, waits for the debugger to reach it.
 */
public class IOSOnDeviceLaunchHandler implements IMultiPlatformLaunchHandler {

    public static final String ID = "com.adobe.flexide.multiplatform.ios.launching.ondevice"; //$NON-NLS-1$

    /**
     * What a failed validation is about; the status code is the value's ordinal.
     */
    public enum ErrorInfo {
        /**
         * Ordinals double as status codes, so the order is fixed: NONE sits at 0, and a reorder
         * would change what each code means.
         */
        NONE, BUILD_CONFIGURATION_MISSING, SDK_DOES_NOT_SUPPORT_INSTALL_ON_DEVICE, SDK_DOES_NOT_SUPPORT_USB_DEBUGGING
    }

    public String getId() {
        return ID;
    }

    public String getName() {
        return Messages.getString("IOSOnDeviceLaunchHandler.name"); //$NON-NLS-1$
    }

    public boolean canClearApplicationData() {
        return false;
    }

    public String getStandardBuildTargetName() {
        return "device"; //$NON-NLS-1$
    }

    public ErrorInfo getErrorInfo(int code) {
        // Maps a status code back: 2 gives SDK_DOES_NOT_SUPPORT_INSTALL_ON_DEVICE, while 0,
        // negatives and codes from 4 up give NONE.
        return code > 0 && code < ErrorInfo.values().length ? ErrorInfo.values()[code] : ErrorInfo.NONE;
    }

    private static IStatus error(ErrorInfo errorInfo, String key) {
        // The ordinal becomes the status code that getErrorInfo decodes.
        return new Status(IStatus.ERROR, IOSLaunchStatus.PLUGIN_ID, errorInfo.ordinal(), Messages.getString(key), null);
    }

    private static IMultiPlatformBuildTargetSettings getBuildTarget(IMultiPlatformLaunchConfiguration configuration) {
        String name = configuration.getBuildTargetName();
        // An empty target name falls back to "device", the same name getStandardBuildTargetName
        // reports.
        return ((IMultiPlatformActionScriptProject)configuration.getProject()).getMultiPlatformProjectSettings()
            .getPlatformBuildTargetSettings(MultiPlatformManager.IOS_PLATFORM_ID, name.isEmpty() ? "device" : name); //$NON-NLS-1$
    }

    /**
     * @return an error when the build target has no certificate or provisioning profile, or the AIR
     *         SDK cannot install on devices or debug over USB.
     */
    public IStatus validate(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode) {
        IMultiPlatformBuildTargetSettings target = getBuildTarget(configuration);
        // The null check comes first so the two path checks only run on an existing target; a
        // missing certificate and a missing profile are reported alike.
        if (target == null || target.getCertificatePath().isEmpty() || new IOSBuildTargetSettingsWrapper(target).getProvisioningPath().isEmpty()) {
            return error(ErrorInfo.BUILD_CONFIGURATION_MISSING, "IOSOnDeviceLaunchHandler.noBuildConfiguration"); //$NON-NLS-1$
        }
        IOSLaunchConfiguration iosConfiguration = new IOSLaunchConfiguration(configuration.getLaunchConfiguration());
        // The debugging method only matters in debug mode; a normal run never counts as USB
        // debugging.
        boolean usbDebugging = launchMode == LaunchMode.DEBUG && iosConfiguration.getDeviceDebuggingMethod() == IOSDeviceDebuggingMethod.USB_DEBUGGING;
        // The SDK version check applies only when the application is installed or USB debugging is
        // used; packaging alone passes.
        if ((iosConfiguration.isDeployOnDevice() || usbDebugging)
            && ProjectUtil.isAIRSdkVersionLess(configuration.getProject(), FlexProjectConstants.FLASHSDK_VERSION_34)) {
            // When both apply, USB debugging is reported: a debug launch over USB with installing
            // on and an old SDK gives code 3; both errors share one message.
            return error(usbDebugging ? ErrorInfo.SDK_DOES_NOT_SUPPORT_USB_DEBUGGING : ErrorInfo.SDK_DOES_NOT_SUPPORT_INSTALL_ON_DEVICE,
                "IOSOnDeviceLaunchHandler.sdkTooOld"); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    public ArrayList<ILaunchParameter> getLaunchParameters(IMultiPlatformLaunchConfigurationWorkingCopy configuration, LaunchMode launchMode,
        boolean builtIn) {
        // No launch parameters are offered, in line with isAdditionalParameterSupported returning
        // false.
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
        // The filter is ignored, and the null project makes the finder use the default SDK's adt.
        return new IOSDeviceFinder(null).getDevices(monitor);
    }

    /**
     * @return the device to install on, or null when there is none or the user chose none.
     */
    private static IIOSDevice chooseDevice(IMultiPlatformActionScriptProject project, IProgressMonitor monitor) throws CoreException {
        // Unlike getDevices, this uses the adt of the project's own SDK.
        IIOSDevice[] devices = new IOSDeviceFinder(project).getDevices(monitor);
        if (devices.length == 0) {
            // Raises the no-device status and returns null, so launch ends before packaging.
            MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.NO_ATTACHED_DEVICE_FOUND, "No device", null); //$NON-NLS-1$
            return null;
        }
        // One device is taken without asking; with several the user picks, and a null answer means
        // none was chosen.
        IIOSDevice device = devices.length == 1 ? devices[0] : (IIOSDevice)MultiPlatformLaunchStatus.ask(IOSLaunchStatus.SELECT_TARGET_DEVICE, new IOSSelectDeviceInfo(project, devices));
        // A device that fails validation aborts with a CoreException carrying its status, unlike a
        // null choice, which ends the launch quietly.
        if (device != null && !device.validate().isOK()) {
            throw new CoreException(device.validate());
        }
        return device;
    }

    /**
     * @return what adt printed, or null when the launch was cancelled.
     */
    private static String run(List<String> command, IProgressMonitor monitor) throws CoreException {
        try {
            return new MultiPlatformProcessBuilder().execute(command, monitor);
        } catch (IOException | InterruptedException e) {
            // Both failures become one CoreException with the iOS plug-in id, so callers handle a
            // single type.
            throw new CoreException(new Status(IStatus.ERROR, IOSLaunchStatus.PLUGIN_ID, e.getMessage(), e));
        }
    }

    public void launch(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException {
        IMultiPlatformActionScriptProject project = (IMultiPlatformActionScriptProject)configuration.getProject();
        IOSLaunchConfiguration iosConfiguration = new IOSLaunchConfiguration(configuration.getLaunchConfiguration());
        IMultiPlatformBuildTargetSettings target = getBuildTarget(configuration);
        IPath provisioning = new IOSBuildTargetSettingsWrapper(target).getProvisioningPath();
        IPath certificate = CertificateManager.resolvePath(target.getCertificatePath(), project);
        IOSPlatformManager manager = IOSPlatformManager.getManager();
        // Asks only when the file cannot be read and is not on the ignored list; the status source
        // is the path, and any answer other than Boolean.TRUE, null included, ends the launch.
        if (!provisioning.toFile().canRead() && !manager.isProvisioningFileIgnored(provisioning)
            && !Boolean.TRUE.equals(MultiPlatformLaunchStatus.ask(new Status(IStatus.WARNING, IOSLaunchStatus.PLUGIN_ID, IOSLaunchStatus.PROVISIONING_CANNOT_BE_READ,
                Messages.format("IOSOnDeviceLaunchHandler.provisioningCannotBeRead", new Object[] { provisioning.toOSString() }), null), //$NON-NLS-1$
                provisioning))) {
            return;
        }
        String password = CertificateManager.getInstance().getCertificatePassword(certificate);
        // A stored password is used as is; otherwise the user is asked with the certificate File
        // as source, the assignment keeps the answer for packaging, and null cancels.
        if (password == null && (password = (String)MultiPlatformLaunchStatus.ask(IOSLaunchStatus.PASSWORD_NEEDED, certificate.toFile())) == null) {
            return;
        }
        boolean deploy = iosConfiguration.isDeployOnDevice();
        // The device is chosen before packaging, so a missing or refused device ends the launch
        // without running adt.
        IIOSDevice device = deploy ? chooseDevice(project, monitor) : null;
        // With installing off, the null device is expected and only packaging follows.
        if (deploy && device == null) {
            return;
        }
        File launchXml = ((MultiPlatformLaunchConfiguration)configuration).writeLaunchApplicationXml(launchMode);
        // For an application file Main.mxml the name is Main, so adt writes Main.ipa beside the
        // descriptor and packs Main.swf from that folder.
        String appName = configuration.getApplicationFile().getFullPath().removeFileExtension().lastSegment();
        File ipa = new File(launchXml.getParentFile(), appName + ".ipa"); //$NON-NLS-1$
        boolean usb = iosConfiguration.getDeviceDebuggingMethod() == IOSDeviceDebuggingMethod.USB_DEBUGGING;
        IOSOnDevicePackageInfo info = new IOSOnDevicePackageInfo(appName, new Path(ipa.getPath()), deploy, false, usb, monitor);
        String adt = AndroidPlatformManager.getAdt(project).getPath();
        // Example: a debug launch with quick packaging gives ipa-debug-interpreter; a run launch
        // without it gives ipa-test.
        String packageTarget = (launchMode == LaunchMode.DEBUG ? "ipa-debug" : "ipa-test") + (iosConfiguration.isQuickPackaging() ? "-interpreter" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        List<String> command = new ArrayList<String>(List.of(adt, "-package", "-target", packageTarget)); //$NON-NLS-1$ //$NON-NLS-2$
        if (launchMode == LaunchMode.DEBUG) {
            // Over USB the application listens on port 7936; over the network it connects to the
            // host address from AndroidOnDeviceLaunchHandler.
            command.addAll(usb ? List.of("-listen", "7936") : List.of("-connect", AndroidOnDeviceLaunchHandler.getHostAddress())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // Signing options come before the output ipa and the descriptor; -C switches to the
        // descriptor's folder so the swf is packed at the package root.
        command.addAll(List.of("-storetype", "pkcs12", "-keystore", certificate.toOSString(), "-storepass", password, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "-provisioning-profile", provisioning.toOSString(), ipa.getPath(), launchXml.getPath(), "-C", launchXml.getParent(), appName + ".swf")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The packaging handler may answer with a listener; with no answer the listener stays
        // null.
        IIOSPackagingListener listener = (IIOSPackagingListener)MultiPlatformLaunchStatus.ask(IOSLaunchStatus.PACKAGING_IN_PROGRESS, info);
        try {
            if (run(command, monitor) == null) {
                return;
            }
        } finally {
            // Runs in finally so the listener hears the end even when packaging is cancelled or
            // fails.
            if (listener != null) {
                listener.packagingCompleted();
            }
        }
        // Saved only after packaging returned output, so a cancelled packaging saves nothing.
        CertificateManager.getInstance().setCertificatePassword(certificate, password, true);
        // Installing happens only when a device was chosen; its adt handle picks the device, and a
        // cancel here ends the launch before any debugging.
        if (device != null && run(List.of(adt, "-installApp", "-platform", "ios", "-device", Integer.toString(device.getHandle()), "-package", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            ipa.getPath()), monitor) == null) {
            return;
        }
        if (launchMode == LaunchMode.DEBUG) {
            // A null session means the wait was cancelled, and no debug target is created.
            Session session = waitForDebugger(info, monitor);
            if (session != null) {
                // Passes !usb, so the flag is true for network debugging.
                new FlexDebugTarget(launch, null, session, !usb, appName);
            }
        } else {
            // A run launch ends by raising the completed status; its answer is not used.
            MultiPlatformLaunchStatus.ask(IOSLaunchStatus.PACKAGING_COMPLETED, info);
        }
    }

    /**
     * Waits until the debugger reaches the application (FlexLaunchUtils.waitForApplication); Cancel
     * in the waiting dialog stops the wait. The waiting dialog's handler is told when the wait ends.
     *
     * @return the debugging session, or null when the wait was cancelled.
     */
    private static Session waitForDebugger(IOSOnDevicePackageInfo info, IProgressMonitor monitor) throws CoreException {
        boolean usb = info.isUSBDebugging();
        // USB picks the LISTEN status and network the CONNECT status.
        IStatus waiting = usb ? IOSLaunchStatus.WAITING_FOR_DEBUGGER_LISTEN : IOSLaunchStatus.WAITING_FOR_DEBUGGER_CONNECT;
        // The handler is fetched directly rather than asked through MultiPlatformLaunchStatus, so
        // the same instance can later be given the stopped status.
        IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(waiting);
        if (handler != null) {
            // With no registered handler nothing is told and the wait still runs.
            handler.handleStatus(waiting, info);
        }
        try {
            return FlexLaunchUtils.waitForApplication(usb, monitor);
        } finally {
            if (handler != null) {
                // In finally so the handler is told to stop even when the wait throws.
                handler.handleStatus(IOSLaunchStatus.STOPPED_WAITING_FOR_DEBUGGER, info);
            }
        }
    }
}
