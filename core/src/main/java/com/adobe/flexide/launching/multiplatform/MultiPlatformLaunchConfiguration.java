/*
 * Extends the web launch settings with a platform, a launch method, a build target, a simulated
 * device, a clear-data flag and per-application ids, each read from its own attribute.
 * getLaunchHandler depends on getPlatform. validate combines both with the project and application
 * checks before asking the method itself. writeLaunchApplicationXml turns the stored settings into
 * the descriptor file that a launch runs.
 */
package com.adobe.flexide.launching.multiplatform;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.FlexLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The multi-platform launch attributes of an ILaunchConfiguration.
 */
public class MultiPlatformLaunchConfiguration extends FlexLaunchConfiguration implements IMultiPlatformLaunchConfiguration {

    public static final String ATTR_PLATFORM = "com.adobe.flexide.launching.multiplatform.platform"; //$NON-NLS-1$

    public static final String ATTR_LAUNCH_HANDLER = "com.adobe.flexide.launching.multiplatform.launchHandler"; //$NON-NLS-1$

    public static final String ATTR_BUILD_TARGET = "com.adobe.flexide.launching.multiplatform.buildTarget"; //$NON-NLS-1$

    public static final String ATTR_DEVICE_NAME = "com.adobe.flexide.launching.multiplatform.deviceName"; //$NON-NLS-1$

    public static final String ATTR_CLEAR_DATA = "com.adobe.flexide.launching.multiplatform.clearData"; //$NON-NLS-1$

    /**
     * Application file (project-relative OS path) to the application id the user set for it.
     */
    public static final String ATTR_MODIFIED_APP_IDS = "com.adobe.flexide.launching.multiplatform.modifiedAppIds"; //$NON-NLS-1$

    public MultiPlatformLaunchConfiguration(ILaunchConfiguration configuration) {
        super(configuration);
    }

    public IPlatform getPlatform() {
        String platformId = getAttribute(ATTR_PLATFORM);
        return platformId == null ? null : MultiPlatformManager.getManager().getPlatformByID(platformId);
    }

    public IMultiPlatformLaunchHandler getLaunchHandler() {
        IPlatform platform = getPlatform();
        String handlerId = getAttribute(ATTR_LAUNCH_HANDLER);
        // Handlers are keyed by platform id and handler id together, so the same handler id
        // resolves separately for each platform; if either attribute is missing the result is
        // null.
        return platform == null || handlerId == null ? null
            : MultiPlatformLaunchManager.getManager().getPlatformLaunchHandler(platform.getPlatformId(), handlerId);
    }

    public String getBuildTargetName() {
        String name = getAttribute(ATTR_BUILD_TARGET);
        // An unset target reads as the empty string, which stands for the platform's default build
        // target.
        return name == null ? "" : name; //$NON-NLS-1$
    }

    public String getDeviceName() {
        return getAttribute(ATTR_DEVICE_NAME);
    }

    public boolean isClearApplicationData() {
        try {
            // Defaults to false when unset; a read failure is logged and also reads as false.
            return configuration.getAttribute(ATTR_CLEAR_DATA, false);
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return false;
        }
    }

    public String getModifiedAppId(String applicationPath) {
        try {
            // The whole map is read on each call with an empty map as the default, so an unset
            // attribute and an application with no entry both give null.
            return configuration.getAttribute(ATTR_MODIFIED_APP_IDS, Map.<String, String> of()).get(applicationPath);
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return null;
        }
    }

    /**
     * Writes the descriptor a launch runs into the output folder: the application's descriptor with
     * its SWF as content and the application id set for this configuration.
     *
     * @return the written descriptor.
     */
    public File writeLaunchApplicationXml(LaunchMode launchMode) throws CoreException {
        // Expects an AIR-based project and a set project and application; otherwise the cast or
        // the calls below throw.
        IAIRBasedProject project = (IAIRBasedProject)getProject();
        IFile application = getApplicationFile();
        IContainer output = project.getOutputContainer();
        IFile sourceXml = project.getLaunchApplicationXml(launchMode, application.getProjectRelativePath(), output);
        ApplicationXMLModel descriptor = ApplicationXMLModel.load(sourceXml.getLocation().toFile());
        // The content is the SWF named after the application file; for example, src/Main.mxml
        // gives Main.swf.
        descriptor.setValue("initialWindow", "content", application.getFullPath().removeFileExtension().lastSegment() + ".swf"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // toOSString matches the OS-path keys that ATTR_MODIFIED_APP_IDS is documented to hold.
        String appId = getModifiedAppId(application.getProjectRelativePath().toOSString());
        if (appId != null) {
            descriptor.setValue(null, "id", appId); //$NON-NLS-1$
        }
        // The file is saved in the output folder under the source descriptor's own name, replacing
        // any file of that name there.
        File launchXml = output.getLocation().append(sourceXml.getName()).toFile();
        descriptor.save(launchXml);
        // Refreshes one level so the workspace sees the newly written file in the output folder.
        output.refreshLocal(IResource.DEPTH_ONE, null);
        return launchXml;
    }

    /**
     * @return whether the configuration can be launched as it is: an application of a
     *         multi-platform project that targets the chosen platform, and a launch method of that
     *         platform whose settings are valid.
     */
    public boolean validate() {
        IFile application = getApplicationFile();
        IPlatform platform = getPlatform();
        IMultiPlatformLaunchHandler handler = getLaunchHandler();
        // The && chain runs the null, existence and platform checks first, so handler.validate is
        // reached only with a known project, application, platform and handler. The method is
        // always validated for RUN, whatever mode is launched, and only an ERROR severity fails.
        return getProject() instanceof IMultiPlatformActionScriptProject && application != null && application.exists()
            && platform != null && handler != null
            && Arrays.asList(((IMultiPlatformActionScriptProject)getProject()).getMultiPlatformProjectSettings().getPlatforms()).contains(platform)
            && handler.validate(this, LaunchMode.RUN).getSeverity() != IStatus.ERROR;
    }
}
