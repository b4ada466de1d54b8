package com.adobe.flexide.multiplatform.ios.launching;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The statuses an iOS launch raises for the user to answer; their handlers are registered under
 * org.eclipse.debug.core.statusHandlers with this plug-in id and these codes.
 */
public class IOSLaunchStatus {

    public static final String PLUGIN_ID = "com.adobe.flexide.multiplatform.ios"; //$NON-NLS-1$

    /**
     * Source: an IOSOnDevicePackageInfo. The answer: an IIOSPackagingListener to tell when done.
     */
    public static final IStatus PACKAGING_IN_PROGRESS = status(301);

    /**
     * Source: an IOSOnDevicePackageInfo.
     */
    public static final IStatus PACKAGING_COMPLETED = status(302);

    /**
     * Source: an IOSSelectDeviceInfo. The answer: the chosen IIOSDevice, or null.
     */
    public static final IStatus SELECT_TARGET_DEVICE = status(303);

    /**
     * Message: what is wrong. Source: the provisioning file's IPath. The answer: Boolean, whether to
     * go on.
     */
    public static final int PROVISIONING_CANNOT_BE_READ = 304;

    /**
     * Source: the certificate File. The answer: its password, or null.
     */
    public static final IStatus PASSWORD_NEEDED = status(305);

    /**
     * Source: an IOSOnDevicePackageInfo; the same handler then gets STOPPED_WAITING_FOR_DEBUGGER.
     */
    public static final IStatus WAITING_FOR_DEBUGGER_CONNECT = status(306);

    public static final IStatus WAITING_FOR_DEBUGGER_LISTEN = status(307);

    public static final IStatus STOPPED_WAITING_FOR_DEBUGGER = status(308);

    private static IStatus status(int code) {
        return new Status(IStatus.INFO, PLUGIN_ID, code, "", null); //$NON-NLS-1$
    }

    private IOSLaunchStatus() {
    }
}
