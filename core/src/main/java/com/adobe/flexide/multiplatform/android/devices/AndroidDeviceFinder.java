package com.adobe.flexide.multiplatform.android.devices;

import com.adobe.flexbuilder.util.ProcessUtil;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.framework.Version;

/**
 * Lists the attached Android devices through adb: id and state, then OS and AIR runtime versions
 * of the online ones.
 */
public class AndroidDeviceFinder {

    private final IMultiPlatformActionScriptProject project;

    /**
     * @param project whose AIR SDK gives the built-in adb; null for the default SDK.
     */
    public AndroidDeviceFinder(IMultiPlatformActionScriptProject project) {
        this.project = project;
    }

    /**
     * @param attempts how many times adb is asked while no device is found.
     * @param timeoutSeconds how long one adb command may take.
     */
    public IAndroidDevice[] getDevices(int attempts, int timeoutSeconds, IProgressMonitor monitor) throws CoreException {
        String adb = AndroidPlatformManager.getManager().getAdb(project).getPath();
        List<IAndroidDevice> devices = new ArrayList<IAndroidDevice>();
        for (int attempt = 0; attempt < attempts && devices.isEmpty() && !monitor.isCanceled(); attempt++) {
            for (String line : ProcessUtil.run(new String[] { adb, "devices" }, timeoutSeconds).split("\\R")) { //$NON-NLS-1$ //$NON-NLS-2$
                String[] fields = line.split("\t"); //$NON-NLS-1$
                if (fields.length != 2) {
                    continue;
                }
                String id = fields[0];
                if (!"device".equals(fields[1])) { //$NON-NLS-1$
                    devices.add(new AndroidDevice(id, null, null, false));
                    continue;
                }
                String os = ProcessUtil.run(new String[] { adb, "-s", id, "shell", "getprop", "ro.build.version.release" }, timeoutSeconds).trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                String air = ProcessUtil.run(new String[] { adb, "-s", id, "shell", "dumpsys", "package", "com.adobe.air" }, timeoutSeconds); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                int name = air.indexOf("versionName="); //$NON-NLS-1$
                Version airVersion = name < 0 ? null : Version.parseVersion(air.substring(name + 12).split("\\s")[0]); //$NON-NLS-1$
                devices.add(new AndroidDevice(id, os, airVersion, true));
            }
        }
        return devices.toArray(new IAndroidDevice[devices.size()]);
    }
}
