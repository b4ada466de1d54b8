package com.adobe.flexide.launching;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.util.OSUtils;

import flash.tools.debugger.Bootstrap;
import flash.tools.debugger.SessionManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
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
