package com.adobe.flexide.multiplatform.android.launching;

import com.adobe.flexbuilder.util.ProcessUtil;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Installs a package on an Android device through adb, and starts the application.
 */
public class AndroidDeviceDeployer {

    /**
     * @param packagePath the package to install; null when it is on the device already.
     * @param appId the id of the application to start.
     * @param start whether to start the application.
     * @return the process of the start command, or null when nothing is started.
     */
    public Process deploy(IMultiPlatformActionScriptProject project, IPath packagePath, String appId, IAndroidDevice device,
        boolean start, IProgressMonitor monitor) throws CoreException {
        String adb = AndroidPlatformManager.getManager().getAdb(project).getPath();
        if (packagePath != null) {
            ProcessUtil.run(new String[] { adb, "-s", device.getID(), "install", "-r", packagePath.toOSString() }, 120); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (!start) {
            return null;
        }
        try {
            return new ProcessBuilder(adb, "-s", device.getID(), "shell", "am", "start", "-a", "android.intent.action.MAIN", "-n", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                "air." + appId + "/.AppEntry").redirectErrorStream(true).start(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, AndroidLaunchStatus.PLUGIN_ID, e.getMessage(), e));
        }
    }
}
