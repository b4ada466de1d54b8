package com.adobe.flexide.launching.multiplatform;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IStatusHandler;

/**
 * The statuses a multi-platform launch raises for the user to answer; their handlers are
 * registered under org.eclipse.debug.core.statusHandlers with this plug-in id and these codes.
 */
public class MultiPlatformLaunchStatus {

    public static final String PLUGIN_ID = "com.adobe.flexide.launching.multiplatform"; //$NON-NLS-1$

    public static final int INSTALL_AIR_RUNTIME = 101;

    public static final int UPGRADE_AIR_RUNTIME = 102;

    public static final int LAUNCH_METHOD_NOT_FOUND = 103;

    public static final int LAUNCH_METHOD_NOT_APPLICABLE_FOR_MODE = 104;

    public static final int LAUNCH_METHOD_NOT_VALIDATED = 105;

    public static final int NO_ATTACHED_DEVICE_FOUND = 106;

    public static final int ATTACHED_DEVICE_IS_OFFLINE = 107;

    public static final int WIFI_DISRUPTED = 108;

    private MultiPlatformLaunchStatus() {
    }

    /**
     * @return the registered handler's answer, or null when no handler is registered.
     */
    public static Object raise(int code, String message, Object source) throws CoreException {
        return ask(new Status(IStatus.ERROR, PLUGIN_ID, code, message, null), source);
    }

    /**
     * @return the answer of the handler registered for the status, or null when none is registered.
     */
    public static Object ask(IStatus status, Object source) throws CoreException {
        IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
        return handler == null ? null : handler.handleStatus(status, source);
    }
}
