/*
 * Reads an application launch's settings from an ILaunchConfiguration. Each getter fetches a
 * string attribute by key through getAttribute and turns it into a workspace project, an
 * application file or a URL. An attribute that is unset or cannot be read comes back as null, so
 * callers check for null instead of catching exceptions.
 */
package com.adobe.flexide.launching;

import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The attributes of an application launch in an ILaunchConfiguration.
 */
public class FlexLaunchConfiguration implements IFlexLaunchConfiguration {

    /**
     * Holds the workspace project's name; getProject and getApplicationFile both resolve it
     * through the workspace root.
     */
    public static final String ATTR_PROJECT = "com.adobe.flexide.launching.project"; //$NON-NLS-1$

    /**
     * The application file, relative to the project.
     */
    public static final String ATTR_APPLICATION = "com.adobe.flexide.launching.application"; //$NON-NLS-1$

    public static final String ATTR_URL = "com.adobe.flexide.launching.url"; //$NON-NLS-1$

    protected final ILaunchConfiguration configuration;

    public FlexLaunchConfiguration(ILaunchConfiguration configuration) {
        this.configuration = configuration;
    }

    public ILaunchConfiguration getLaunchConfiguration() {
        return configuration;
    }

    protected String getAttribute(String name) {
        try {
            // The null default makes an absent attribute look the same as a read failure; the
            // failure is only logged.
            return configuration.getAttribute(name, (String)null);
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return null;
        }
    }

    public IActionScriptProject getProject() {
        String name = getAttribute(ATTR_PROJECT);
        return name == null ? null : FlexProjectManager.getActionScriptOrFlexProject(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
    }

    public IFile getApplicationFile() {
        String name = getAttribute(ATTR_PROJECT);
        String application = getAttribute(ATTR_APPLICATION);
        if (name == null || application == null) {
            return null;
        }
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // This is only a handle, and the file need not exist, which is why launches check exists()
        // before using it.
        return project.getFile(application);
    }

    public String getLaunchURL() {
        return getAttribute(ATTR_URL);
    }
}
