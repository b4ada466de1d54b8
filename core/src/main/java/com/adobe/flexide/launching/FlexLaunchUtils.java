package com.adobe.flexide.launching;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.util.OSUtils;

import flash.tools.debugger.Bootstrap;
import flash.tools.debugger.Session;
import flash.tools.debugger.SessionManager;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

/**
 * Helpers of application launches.
 */
public class FlexLaunchUtils {

    private static final String LAUNCH_HANDLERS_POINT = "com.adobe.flexide.launching.launchHandlers"; //$NON-NLS-1$

    private FlexLaunchUtils() {
    }

    /**
     * @return the process id of this IDE.
     */
    public static long getFlashBuilderPid() {
        return ProcessHandle.current().pid();
    }

    private static SessionManager sessionManager;

    /**
     * @return the IDE's one session manager, so that its preferences hold for all launches.
     */
    public static synchronized SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = Bootstrap.sessionManager();
        }
        return sessionManager;
    }

    /**
     * Waits until the debugger reaches the application on a device: the application connects to
     * the debugger (network), or the debugger connects to the application listening on port 7936
     * (USB, reached through the port the device's tools forward). Each try lasts half a second, so
     * that a cancelled monitor ends the wait.
     *
     * @return the debugging session, or null when the monitor was cancelled.
     */
    public static Session waitForApplication(boolean usb, IProgressMonitor monitor) {
        SessionManager sessionManager = getSessionManager();
        sessionManager.setPreference(usb ? "$connecttimeout" : "$accepttimeout", 500); //$NON-NLS-1$ //$NON-NLS-2$
        while (!monitor.isCanceled()) {
            try {
                return usb ? sessionManager.connect(7936, null) : sessionManager.accept(null);
            } catch (IOException e) {
                // not reached yet
            }
        }
        return null;
    }

    /**
     * @return the web launch handler contributed for this operating system (os="win8" on Windows 8
     *         and later), else the one contributed for every system.
     */
    public static FlexLaunchHandler getLaunchHandler() throws CoreException {
        IConfigurationElement chosen = null;
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(LAUNCH_HANDLERS_POINT)) {
            String os = element.getAttribute("os"); //$NON-NLS-1$
            if (os == null && chosen == null || "win8".equals(os) && OSUtils.isWIN8()) { //$NON-NLS-1$
                chosen = element;
            }
        }
        return chosen == null ? new FlexLaunchHandler() : (FlexLaunchHandler)chosen.createExecutableExtension("class"); //$NON-NLS-1$
    }
}
