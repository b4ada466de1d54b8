package com.adobe.flexide.multiplatform.ios.devices;

import com.adobe.flexbuilder.util.ProcessUtil;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Lists the attached iOS devices through the AIR SDK's adt (-devices -platform ios): one line a
 * device, with its handle, class, id and name separated by tabs, after a heading.
 */
public class IOSDeviceFinder {

    private final IMultiPlatformActionScriptProject project;

    /**
     * @param project whose AIR SDK is used; null for the default SDK.
     */
    public IOSDeviceFinder(IMultiPlatformActionScriptProject project) {
        this.project = project;
    }

    public IIOSDevice[] getDevices(IProgressMonitor monitor) throws CoreException {
        String adt = AndroidPlatformManager.getAdt(project).getPath();
        List<IIOSDevice> devices = new ArrayList<IIOSDevice>();
        for (String line : ProcessUtil.run(new String[] { adt, "-devices", "-platform", "ios" }, 30).split("\\R")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            String[] fields = line.split("\t"); //$NON-NLS-1$
            if (fields.length == 4 && fields[0].trim().matches("\\d+")) { //$NON-NLS-1$
                devices.add(new IOSDevice(Integer.parseInt(fields[0].trim()), fields[1].trim(), fields[2].trim(), fields[3].trim()));
            }
        }
        return devices.toArray(new IIOSDevice[devices.size()]);
    }
}
