package com.adobe.flexide.launching;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;

import flash.tools.debugger.ILaunchNotification;
import flash.tools.debugger.ILauncher;
import flash.tools.debugger.IProgress;
import flash.tools.debugger.Session;
import flash.tools.debugger.SessionManager;
import flash.tools.debugger.SessionManager2;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;

/**
 * Launches a web application: the player debugger library opens its URL in the browser, and the
 * browser's process is added to the launch.
 */
public class FlexLaunchHandler {

    /**
     * The browser process of a run launch.
     */
    protected Process fSystemProcess;

    /**
     * @return whether the launch may go ahead.
     * @throws CoreException when the configuration names no existing application.
     */
    public boolean preLaunchCheck(IFlexLaunchConfiguration flexLaunchConfig, LaunchMode launchMode, IProgressMonitor monitor)
        throws CoreException {
        IFile application = flexLaunchConfig.getApplicationFile();
        if (flexLaunchConfig.getProject() == null || application == null || !application.exists()) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID,
                FlexProjectUI.getString("FlexLaunchHandler.noApplication"))); //$NON-NLS-1$
        }
        return true;
    }

    public Session launch(IFlexLaunchConfiguration launchConfiguration, LaunchMode launchMode, ILaunch launch,
        IProgressMonitor monitor) throws CoreException {
        String url = launchConfiguration.getLaunchURL();
        if (url == null) {
            url = getDefaultLaunchURL(launchConfiguration.getProject(), launchConfiguration.getApplicationFile(), launchMode);
        }
        fSystemProcess = null;
        try {
            Session session = launch(launchMode, url, FlexLaunchUtils.getSessionManager(), null, null);
            Process process = session != null ? session.getLaunchProcess() : fSystemProcess;
            if (process != null) {
                DebugPlugin.newProcess(launch, process, url);
            }
            return session;
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, e.getMessage(), e));
        }
    }

    protected Session launch(LaunchMode launchMode, String url, SessionManager mgr, ILaunchNotification launchNotification,
        IProgress launchProgressCallback) throws IOException {
        SessionManager2 manager = (SessionManager2)mgr;
        ILauncher browser = new BrowserLauncher();
        if (launchMode == LaunchMode.RUN) {
            fSystemProcess = manager.launchForRun(url, null, launchProgressCallback, launchNotification, browser);
            return null;
        }
        return manager.launch(url, null, launchMode == LaunchMode.DEBUG, launchProgressCallback, launchNotification, browser);
    }

    /**
     * @return the application's HTML wrapper (its SWF without wrappers) under the project's root
     *         URL, or as a file of its output folder when no root URL is set.
     */
    public String getDefaultLaunchURL(IActionScriptProject actionScriptProject, IFile application, LaunchMode launchMode) {
        String file = application.getFullPath().removeFileExtension().lastSegment()
            + (actionScriptProject.getProjectSettings().isGenerateHTMLWrappers() ? ".html" : ".swf"); //$NON-NLS-1$ //$NON-NLS-2$
        String rootURL = actionScriptProject.getProjectSettings().getRootURL();
        if (rootURL != null) {
            return rootURL.endsWith("/") ? rootURL + file : rootURL + '/' + file; //$NON-NLS-1$
        }
        return actionScriptProject.getOutputContainer().getLocation().append(file).toFile().toURI().toString();
    }
}
