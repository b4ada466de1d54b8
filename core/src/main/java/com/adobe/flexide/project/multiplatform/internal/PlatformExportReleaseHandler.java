/*
 * Packages a platform's build target for release and installs the package on attached devices.
 * init must run first: it finds the build target by platform and name and keeps it, and every
 * later method reads that target. getPackager fills each of the platform's packaging parameters
 * from the target through getValue, then pairs them with the resolved certificate and its stored
 * password. doPackage lets a modification handler change those parameters, sets the packager up
 * and runs it. doDeploy installs a package on each device the Android device finder reports and
 * gathers every problem into one status.
 */
package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHandler;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHelper;
import com.adobe.flexbuilder.project.air.export.AIRPackager;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.air.export.IAIRPackager;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.IPackager;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEProjectInfoWorkingCopy;
import com.adobe.flexide.multiplatform.android.devices.AndroidDeviceFinder;
import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.multiplatform.android.launching.AndroidDeviceDeployer;
import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper;
import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper.IOSPackageType;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMultiPlatformExportReleaseHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.devices.DeviceStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the release package of a build target with adt (Android: apk; iOS: the release package type
 * chosen, with the provisioning profile) and installs it on the attached devices.
 */
public class PlatformExportReleaseHandler implements IMultiPlatformExportReleaseHandler {

    private final IPlatform platform;

    /**
     * Set by init and null until then; getValue, getPackager and initPackager all depend on it.
     */
    private IMultiPlatformBuildTargetSettings target;

    public PlatformExportReleaseHandler(IPlatform platform) {
        this.platform = platform;
    }

    private boolean isIOS() {
        // Decides whether getValue gives the iOS package type or the Android "apk" target.
        return MultiPlatformManager.IOS_PLATFORM_ID.equals(platform.getPlatformId());
    }

    public void init(IMultiPlatformActionScriptProject project, HashMap<String, String> attributes, String buildTargetName, boolean forExport)
        throws CoreException {
        target = project.getMultiPlatformProjectSettings().getPlatformBuildTargetSettings(platform.getPlatformId(), buildTargetName);
        // An unknown target name fails at once with a message naming both the target and the
        // platform, rather than failing later in packaging.
        if (target == null) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID,
                FlexProjectUI.formatString("PlatformExportReleaseHandler.noBuildTarget", new Object[] { buildTargetName, platform.getName() }))); //$NON-NLS-1$
        }
    }

    /**
     * @return the build target's value of the packager's parameter, or null when it has none.
     */
    private String getValue(String name) {
        // The wrapper is built on each call over the current target, so it reads the target's
        // latest settings.
        IOSBuildTargetSettingsWrapper ios = new IOSBuildTargetSettingsWrapper(target);
        switch (name) {
        case "-target": //$NON-NLS-1$
            // On iOS an unset release package type falls back to IOSPackageType.APPSTORE. Every
            // other platform gets "apk".
            return isIOS() ? (ios.getReleasePackageType() == null ? IOSPackageType.APPSTORE : ios.getReleasePackageType()).toString() : "apk"; //$NON-NLS-1$
        case "-provisioning-profile": //$NON-NLS-1$
            // An empty provisioning path gives null, which leaves the parameter without a value.
            return ios.getProvisioningPath().isEmpty() ? null : ios.getProvisioningPath().toOSString();
        case "-platformsdk": //$NON-NLS-1$
            return target.getNativeSDKPathString();
        case "-hideAneLibSymbols": //$NON-NLS-1$
            // Only the setting value "1" turns into "yes"; any other value, or none, gives null.
            return "1".equals(target.getStringSetting(ANEProjectInfoWorkingCopy.HIDE_ANE_LIB_SYMBOLS)) ? "yes" : null; //$NON-NLS-1$ //$NON-NLS-2$
        default:
            // Any other parameter is read from the string setting named like it without its
            // leading dash, e.g. "-storetype" reads setting "storetype".
            return target.getStringSetting(name.substring(1));
        }
    }

    public IPackager getPackager(IMultiPlatformActionScriptProject project) throws CoreException {
        // Starts from empty parameters, one for each name the platform supports for this project,
        // and then gives each one its value from getValue.
        ArrayList<ILaunchParameter> parameters = AIRPackageParameterModificationHelper.getEmptyPackageParameters(platform.getSupportedPackagingParameterNames(project));
        for (ILaunchParameter parameter : parameters) {
            parameter.setValue(getValue(parameter.getName()));
        }
        // The certificate path is resolved against the project, and the password is looked up for
        // that resolved path.
        IPath certificate = CertificateManager.resolvePath(target.getCertificatePath(), project);
        return new AIRPackager(parameters, certificate, CertificateManager.getInstance().getCertificatePassword(certificate));
    }

    public void initPackager(IPackager packager, IMultiPlatformActionScriptProject project, IPath destination, IFile application, IFile applicationXml,
        IPath outputLocation, IContainer output) throws CoreException {
        ((IAIRPackager)packager).init(destination,
            project.getFilesForPackaging(platform.getPlatformId(), target.getBuildTargetName(), application.getLocation(), output), applicationXml,
            outputLocation, project);
    }

    public IStatus doPackage(IMultiPlatformActionScriptProject project, IPath destination, IFile application, IFile applicationXml,
        IPath outputLocation, IContainer output, IProgressMonitor monitor, AIRPackageParameterModificationHandler modificationHandler)
        throws CoreException {
        IPackager packager = getPackager(project);
        if (modificationHandler != null) {
            // Modifications are applied to the standard parameters before initPackager runs, so
            // they are in place when the package is created.
            modificationHandler.apply(packager.getStandardPackagingParameters());
        }
        // The destination is taken from the helper under the key "APPLICATION", so a modification
        // handler can change it as well.
        initPackager(packager, project, AIRPackageParameterModificationHelper.getModifiedPath("APPLICATION", destination, modificationHandler), //$NON-NLS-1$
            application, applicationXml, outputLocation, output);
        ((IAIRPackager)packager).setProgressMonitor(monitor);
        // create returns a list of error messages; an empty list means the package was made.
        ArrayList<String> errors = ((IAIRPackager)packager).create();
        // All errors go into one ERROR status, one message per line.
        return errors.isEmpty() ? Status.OK_STATUS : new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, String.join("\n", errors)); //$NON-NLS-1$
    }

    public IStatus doDeploy(IMultiPlatformActionScriptProject project, IPath packagePath, String appId, IProgressMonitor monitor) throws CoreException {
        // Collects one child status for each device that fails, plus a note when no device is
        // found.
        MultiStatus result = new MultiStatus(FlexProjectCore.PLUGIN_ID, 0, "", null); //$NON-NLS-1$
        int found = 0;
        for (IAndroidDevice device : new AndroidDeviceFinder(project).getDevices(1, 10, monitor)) {
            found++;
            try {
                // A device whose status check fails throws its own validation status. The catch
                // below records it as a warning, so one bad device does not stop the installs on
                // the rest.
                if (!device.getStatus()) {
                    throw new CoreException(device.validate());
                }
                // Waits up to 30 seconds for the install on this device before moving on to the
                // next one.
                new AndroidDeviceDeployer().deploy(project, packagePath, appId, device, true, monitor).waitFor(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop then goes on to the remaining devices.
                Thread.currentThread().interrupt();
            } catch (CoreException e) {
                result.add(new DeviceStatus(IStatus.WARNING, FlexProjectCore.PLUGIN_ID, e.getMessage(), device));
            }
        }
        // Counts every reported device, including failed ones, so the INFO note appears only when
        // none was reported at all.
        if (found == 0) {
            result.add(new Status(IStatus.INFO, FlexProjectCore.PLUGIN_ID,
                FlexProjectUI.formatString("PlatformExportReleaseHandler.noDevice", new Object[] { platform.getName() }))); //$NON-NLS-1$
        }
        // OK when nothing was recorded. Otherwise the MultiStatus is returned, and its severity is
        // that of its worst child.
        return result.getChildren().length == 0 ? Status.OK_STATUS : result;
    }
}
