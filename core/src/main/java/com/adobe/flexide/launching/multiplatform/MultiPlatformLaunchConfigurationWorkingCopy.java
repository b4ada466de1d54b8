/*
 * Writes multi-platform launch settings into a working copy. The same working copy is handed to
 * the superclass, so the inherited getters read back what the setters wrote.
 * populateDefaultLaunchConfiguration fills a new configuration from a project by chaining the
 * setters. Each setter stores an id or a name, not the object itself.
 */
package com.adobe.flexide.launching.multiplatform;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IPlatform;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Writes the multi-platform launch attributes into an ILaunchConfigurationWorkingCopy.
 */
public class MultiPlatformLaunchConfigurationWorkingCopy extends MultiPlatformLaunchConfiguration
    implements IMultiPlatformLaunchConfigurationWorkingCopy {

    private final ILaunchConfigurationWorkingCopy workingCopy;

    public MultiPlatformLaunchConfigurationWorkingCopy(ILaunchConfigurationWorkingCopy workingCopy) {
        super(workingCopy);
        this.workingCopy = workingCopy;
    }

    /**
     * Sets the project, its main application, its first platform and that platform's first launch
     * method.
     */
    public void populateDefaultLaunchConfiguration(IActionScriptProject project) {
        // A null project leaves the working copy untouched.
        if (project == null) {
            return;
        }
        setProjectName(project.getProject().getName());
        // Expects the concrete ActionScriptProject class, which supplies the main application
        // file.
        setApplication(((ActionScriptProject)project).getMainApplicationFile());
        if (project instanceof IMultiPlatformActionScriptProject) {
            IPlatform[] platforms = ((IMultiPlatformActionScriptProject)project).getMultiPlatformProjectSettings().getPlatforms();
            // When there are no platforms, the platform and launch method are left as they were.
            if (platforms.length > 0) {
                setPlatform(platforms[0]);
                Collection<IMultiPlatformLaunchHandler> handlers = MultiPlatformLaunchManager.getManager()
                    .getPlatformLaunchHandlers(platforms[0].getPlatformId(), null);
                // Takes the first method registered for the platform, in any mode; when there is
                // none, the attribute is cleared.
                setLaunchHandler(handlers.isEmpty() ? null : handlers.iterator().next());
            }
        }
    }

    public void setApplication(IFile application) {
        // A null value removes the attribute. Otherwise the path is stored project-relative with
        // '/' separators, which is how getApplicationFile resolves it.
        workingCopy.setAttribute(ATTR_APPLICATION, application == null ? null : application.getProjectRelativePath().toString());
    }

    public void setProjectName(String projectName) {
        workingCopy.setAttribute(ATTR_PROJECT, projectName);
    }

    public void setPlatform(IPlatform platform) {
        workingCopy.setAttribute(ATTR_PLATFORM, platform == null ? null : platform.getPlatformId());
    }

    public void setLaunchHandler(IMultiPlatformLaunchHandler launchHandler) {
        workingCopy.setAttribute(ATTR_LAUNCH_HANDLER, launchHandler == null ? null : launchHandler.getId());
    }

    public void setBuildTargetName(String buildTargetName) {
        workingCopy.setAttribute(ATTR_BUILD_TARGET, buildTargetName);
    }

    public void setDeviceName(String deviceName) {
        workingCopy.setAttribute(ATTR_DEVICE_NAME, deviceName);
    }

    public void setClearApplicationData(boolean clearApplicationData) {
        workingCopy.setAttribute(ATTR_CLEAR_DATA, clearApplicationData);
    }

    public void setModifiedAppId(String applicationPath, String appId) {
        try {
            // The map is copied into a HashMap first because the Map.of() default cannot be
            // changed; adding one id keeps the other applications' entries.
            Map<String, String> appIds = new HashMap<String, String>(workingCopy.getAttribute(ATTR_MODIFIED_APP_IDS, Map.<String, String> of()));
            appIds.put(applicationPath, appId);
            workingCopy.setAttribute(ATTR_MODIFIED_APP_IDS, appIds);
        } catch (CoreException e) {
            // A read failure is logged and the id is not stored.
            FlexProjectCore.log(e);
        }
    }
}
