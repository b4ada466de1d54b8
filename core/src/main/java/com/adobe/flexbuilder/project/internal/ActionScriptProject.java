/*
 * Wraps a workspace project and keeps its parsed settings, reloading them whenever the settings
 * file's modification stamp differs from the one seen at the last read. Derived values such as the
 * main application file and the output container are computed from those settings on each call.
 * setProjectDescription writes new settings to the file, caches them with the new stamp and then
 * notifies listeners with the previous settings.
 */
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * An ActionScript project; its settings are read from the settings file, again whenever the file
 * has changed.
 */
public class ActionScriptProject implements IActionScriptProject {

    private final IProject project;

    private ActionScriptProjectSettings settings;

    private long settingsStamp = IResource.NULL_STAMP;

    public ActionScriptProject(IProject project) {
        this.project = project;
    }

    public IProject getProject() {
        return project;
    }

    public synchronized ActionScriptProjectSettings getProjectSettings() {
        IFile file = project.getFile(ActionScriptProjectSettings.SETTINGS_FILE);
        // A missing file has the null stamp, and a read failure leaves the current stamp recorded.
        // In both cases the fallback settings are kept until the file changes.
        if (settings == null || file.getModificationStamp() != settingsStamp) {
            settingsStamp = file.getModificationStamp();
            try (InputStream in = file.getContents(true)) {
                // A null location URI in the description means the default workspace location,
                // passed on as null.
                settings = ActionScriptProjectSettings.load(project.getName(), project.getDescription().getLocationURI() == null
                    ? null : project.getLocation(), in);
            } catch (CoreException | IOException e) {
                FlexProjectCore.log(e);
                settings = new ActionScriptProjectSettings(project.getName(), null);
            }
        }
        return settings;
    }

    /**
     * @return the main application file: the main source folder's main application path.
     */
    public IFile getMainApplicationFile() {
        ActionScriptProjectSettings settings = getProjectSettings();
        // For example, source folder "src" and path "Main.as" give the project file src/Main.as.
        return project.getFile(settings.getMainSourceFolder().append(settings.getMainApplicationPath()));
    }

    public boolean isWebLaunchable() {
        // Decided by the runtime type: any subclass implementing IAIRBasedProject is not web
        // launchable.
        return !(this instanceof IAIRBasedProject);
    }

    public IContainer getOutputContainer() {
        IPath output = getProjectSettings().getOutputFolder();
        // An empty output folder means the project itself.
        return output.isEmpty() ? project : project.getFolder(output);
    }

    /**
     * Writes the settings to the project's settings file and tells the project listeners.
     */
    public void setProjectDescription(ActionScriptProjectSettings newSettings, IProgressMonitor monitor) throws CoreException {
        ActionScriptProjectSettings old = settings;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The settings are serialized to memory first, so a failing store leaves the file
            // untouched.
            newSettings.store(out);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, e.getMessage(), e));
        }
        IFile file = project.getFile(ActionScriptProjectSettings.SETTINGS_FILE);
        if (file.exists()) {
            file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, monitor);
        } else {
            file.create(new ByteArrayInputStream(out.toByteArray()), true, monitor);
        }
        synchronized (this) {
            settings = newSettings;
            // Recording the stamp of this write keeps the next getProjectSettings from rereading
            // the file, so it returns this same object.
            settingsStamp = file.getModificationStamp();
        }
        FlexProjectCore.getDefault().fireProjectDescriptionChanged(this, old);
    }
}
