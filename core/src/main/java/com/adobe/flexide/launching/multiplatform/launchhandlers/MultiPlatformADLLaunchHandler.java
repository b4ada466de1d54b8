/*
 * Runs the project's application on the desktop in adl from the project's AIR SDK, with the screen
 * of a device profile chosen by name. validate checks that the SDK's bin/adl can run. launch
 * writes the launch descriptor, may clear the application's stored data, and then builds the adl
 * command from getParameters. getParameters starts from built-in -profile, -screensize and
 * -XscreenDPI options and, unless only built-ins are asked for, applies the build target's edited
 * and added parameters, which setUpdatedParameterInfo stores under the same keys.
 */
package com.adobe.flexide.launching.multiplatform.launchhandlers;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.LaunchParameter;
import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.project.multiplatform.MultiPlatformPlugin;
import com.adobe.flexide.project.multiplatform.devices.IDevice;
import com.adobe.flexide.project.multiplatform.devices.IVirtualDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/**
 * Launches the application on the desktop in the AIR SDK's simulator, adl, with the screen of the
 * chosen device profile.
 */
public class MultiPlatformADLLaunchHandler implements IMultiPlatformLaunchHandler {

    public static final String ID = "com.adobe.flexide.launching.multiplatform.adl"; //$NON-NLS-1$

    public String getId() {
        return ID;
    }

    public String getName() {
        return FlexProjectUI.getString("MultiPlatformADLLaunchHandler.name"); //$NON-NLS-1$
    }

    public boolean canClearApplicationData() {
        return true;
    }

    public String getStandardBuildTargetName() {
        return "device"; //$NON-NLS-1$
    }

    /**
     * Resolves adl as bin/adl under the project's SDK location, and gives null when the project
     * settings name no SDK. The configuration must have a project.
     */
    private static File getAdl(IMultiPlatformLaunchConfiguration configuration) {
        String sdk = ((ActionScriptProjectSettings)configuration.getProject().getProjectSettings()).getSDKLocation();
        return sdk == null ? null : new File(sdk, "bin/adl"); //$NON-NLS-1$
    }

    /**
     * A configuration without a project, a project without an SDK, and an adl file that is missing
     * or cannot run all give the same ERROR status; nothing else is checked.
     */
    public IStatus validate(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode) {
        File adl = configuration.getProject() == null ? null : getAdl(configuration);
        if (adl == null || !adl.canExecute()) {
            return new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, FlexProjectUI.getString("MultiPlatformADLLaunchHandler.noAdl")); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    private static IVirtualDevice getDevice(IMultiPlatformLaunchConfiguration configuration) {
        // Compares the configuration's device name exactly with each stored profile and takes the
        // first match. An unknown name gives null, and getParameters then leaves out the screen
        // options.
        for (IVirtualDevice device : MultiPlatformPlugin.getDefault().getDevicePreferences().getDevices()) {
            if (device.getName().equals(configuration.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    private static String getBuildTargetName(IMultiPlatformLaunchConfiguration configuration) {
        String name = configuration.getBuildTargetName();
        // An empty stored build target name falls back to the platform's default, so parameters
        // are read and written under the same target whichever way the target was chosen.
        return name.isEmpty() ? configuration.getPlatform().getDefaultBuildTargetName() : name;
    }

    public ArrayList<ILaunchParameter> getLaunchParameters(IMultiPlatformLaunchConfigurationWorkingCopy configuration, LaunchMode launchMode,
        boolean builtIn) {
        return getParameters(configuration, builtIn);
    }

    /**
     * The order of this list is the order on the adl command line, because launch adds each entry
     * as its name followed by its value.
     */
    private ArrayList<ILaunchParameter> getParameters(IMultiPlatformLaunchConfiguration configuration, boolean builtIn) {
        ArrayList<ILaunchParameter> parameters = new ArrayList<ILaunchParameter>();
        parameters.add(new LaunchParameter("-profile", "mobileDevice")); //$NON-NLS-1$ //$NON-NLS-2$
        IVirtualDevice device = getDevice(configuration);
        if (device != null) {
            // Stage size, then full screen size: a 320 by 460 stage on a 320 by 480 screen gives
            // 320x460:320x480.
            parameters.add(new LaunchParameter("-screensize", device.getStageWidth() + "x" + device.getStageHeight() + ":" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + device.getScreenWidth() + "x" + device.getScreenHeight())); //$NON-NLS-1$
            parameters.add(new LaunchParameter("-XscreenDPI", Integer.toString(device.getPPI()))); //$NON-NLS-1$
        }
        if (builtIn || !(configuration.getProject() instanceof IAIRBasedProject)) {
            return parameters;
        }
        IAIRBasedProject project = (IAIRBasedProject)configuration.getProject();
        String platformId = configuration.getPlatform().getPlatformId();
        for (ILaunchParameter edited : ActionscriptBuildTargetSettingsHelper.getModifiedParameters(project, platformId,
            getBuildTargetName(configuration), getParamaterType())) {
            // Each edited parameter replaces, in place, every entry with the same name. An edited
            // parameter whose name is not already in the list is dropped rather than added.
            parameters.replaceAll(parameter -> parameter.getName().equals(edited.getName()) ? edited : parameter);
        }
        // Added parameters always come after the built-in and edited ones.
        parameters.addAll(List.of(ActionscriptBuildTargetSettingsHelper.getAddedParameters(project, platformId,
            getBuildTargetName(configuration), getParamaterType())));
        return parameters;
    }

    public boolean isAdditionalParameterSupported() {
        return true;
    }

    public void setUpdatedParameterInfo(IMultiPlatformLaunchConfigurationWorkingCopy configuration, ArrayList<ILaunchParameter> newParameters,
        ArrayList<ILaunchParameter> editedParameters) {
        // Writes under the same platform id, build target and LAUNCH type that getParameters
        // reads, so changes made here apply at the next launch.
        ActionscriptBuildTargetSettingsHelper.setParameters(configuration.getProject(), configuration.getPlatform().getPlatformId(),
            getBuildTargetName(configuration), getParamaterType(), newParameters, editedParameters);
    }

    public ILaunchParameter.ParameterType getParamaterType() {
        return ILaunchParameter.ParameterType.LAUNCH;
    }

    /**
     * Ignores the filter and the monitor and returns every stored device profile.
     */
    public IDevice[] getDevices(Object filter, IProgressMonitor monitor) {
        return MultiPlatformPlugin.getDefault().getDevicePreferences().getDevices();
    }

    /**
     * Writes the launch descriptor into the output folder, clears the application's stored data
     * when asked, and runs adl on it with the output folder as the application's root.
     */
    public void launch(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException {
        // The output folder is both the application root passed to adl and the working directory
        // of the process.
        IContainer output = configuration.getProject().getOutputContainer();
        // The descriptor is written first, because the application id used to clear data is read
        // back from it.
        File launchXml = ((MultiPlatformLaunchConfiguration)configuration).writeLaunchApplicationXml(launchMode);
        ApplicationXMLModel descriptor = ApplicationXMLModel.load(launchXml);
        if (configuration.isClearApplicationData()) {
            clearApplicationData(descriptor.getAppId());
        }
        List<String> command = new ArrayList<String>();
        // Command layout: adl, then each parameter name followed by its value, then the descriptor
        // path, and last the root folder.
        command.add(getAdl(configuration).getPath());
        for (ILaunchParameter parameter : getParameters(configuration, false)) {
            command.add(parameter.getName());
            command.add(parameter.getValue());
        }
        command.add(launchXml.getPath());
        command.add(output.getLocation().toOSString());
        Process process = DebugPlugin.exec(command.toArray(new String[command.size()]), output.getLocation().toFile());
        // Registers the process with the launch under a label that names the descriptor file, and
        // records the rendered command line for display.
        DebugPlugin.newProcess(launch, process, "adl " + launchXml.getName(), //$NON-NLS-1$
            Map.of(IProcess.ATTR_CMDLINE, DebugPlugin.renderArguments(command.toArray(new String[command.size()]), null)));
    }

    /**
     * Deletes what the application stored on the desktop, in ~/.appdata/<application id>.
     */
    private static void clearApplicationData(String appId) throws CoreException {
        // The data folder is .appdata/<application id> under the user's home; when it is missing
        // there is nothing to delete.
        Path data = Paths.get(System.getProperty("user.home"), ".appdata", appId); //$NON-NLS-1$ //$NON-NLS-2$
        if (!Files.exists(data)) {
            return;
        }
        try (Stream<Path> files = Files.walk(data)) {
            // Reverse path order puts every file and subfolder before the folder that holds it, so
            // each folder is empty when it is deleted. The first delete that fails stops the loop
            // and is rethrown as a CoreException, and the entries not yet reached are left in
            // place.
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        } catch (java.io.IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, e.getMessage(), e));
        }
    }
}
