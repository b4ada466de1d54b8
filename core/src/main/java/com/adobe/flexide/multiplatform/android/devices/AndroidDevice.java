/*
 * Holds what adb reported about one attached Android device and judges whether an application can
 * be launched on it. The id serves as both name and ID. validate combines the online flag, the
 * list of validated OS versions and, for any other version, an OSGi version comparison against
 * 2.2.
 */
package com.adobe.flexide.multiplatform.android.devices;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Version;

public class AndroidDevice implements IAndroidDevice {

    /**
     * The Android versions AIR applications are validated on.
     */
    private static final String[] VALIDATED_OS_VERSIONS = { "2.2", "2.3", "3.0", "3.1", "3.2", "4.0" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    private final String id;

    private final String osVersion;

    private final Version airVersion;

    private final boolean online;

    public AndroidDevice(String id, String osVersion, Version airVersion, boolean online) {
        this.id = id;
        this.osVersion = osVersion;
        this.airVersion = airVersion;
        this.online = online;
    }

    public IPlatform getPlatform() {
        return MultiPlatformManager.getManager().getPlatformByID(MultiPlatformManager.ANDROID_PLATFORM_ID);
    }

    public String getName() {
        return id;
    }

    public String getID() {
        return id;
    }

    public Version getAIRVersion() {
        return airVersion;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public boolean getStatus() {
        return online;
    }

    /**
     * @return the OS version when it is one AIR applications are validated on, else null.
     */
    public String getValidatedOSVersion() {
        for (String validated : VALIDATED_OS_VERSIONS) {
            // A version matches an entry exactly or as its dotted extension: 2.3.4 matches 2.3,
            // but 2.35 matches nothing. A null version never matches.
            if (osVersion != null && (osVersion.equals(validated) || osVersion.startsWith(validated + '.'))) {
                return osVersion;
            }
        }
        return null;
    }

    public IStatus validate() {
        if (!online) {
            return new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, FlexProjectUI.getString("AndroidDevice.offline")); //$NON-NLS-1$
        }
        if (getValidatedOSVersion() != null) {
            return new Status(IStatus.OK, FlexProjectCore.PLUGIN_ID, ""); //$NON-NLS-1$
        }
        Version version;
        try {
            version = Version.parseVersion(osVersion);
        } catch (IllegalArgumentException e) {
            // A string that cannot be parsed, such as 4.1-beta, becomes 0.0.0 and so counts as too
            // old.
            version = Version.emptyVersion;
        }
        // Below 2.2.0 is an ERROR, so 2.1 blocks the launch. Any other version that is not
        // validated, such as 4.1, only warns, and the message shows the raw version string.
        String key = version.compareTo(new Version(2, 2, 0)) < 0 ? "AndroidDevice.osTooOld" : "AndroidDevice.osNotValidated"; //$NON-NLS-1$ //$NON-NLS-2$
        return new Status(key.endsWith("osTooOld") ? IStatus.ERROR : IStatus.WARNING, FlexProjectCore.PLUGIN_ID, //$NON-NLS-1$
            FlexProjectUI.formatString(key, new Object[] { osVersion }));
    }
}
