package com.adobe.flexide.multiplatform.ios;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The iOS settings of the IDE, kept in the instance preferences: the provisioning files the user
 * no longer wants to be warned about.
 */
public class IOSPlatformManager {

    private static final String IGNORED_PROVISIONING_FILES = "ios.provisioning.ignored"; //$NON-NLS-1$

    private static final String USB_DEBUGGING_WITHOUT_PACKAGING = "ios.usb.debugging.without.packaging"; //$NON-NLS-1$

    private static final IOSPlatformManager MANAGER = new IOSPlatformManager();

    public static IOSPlatformManager getManager() {
        return MANAGER;
    }

    private static IEclipsePreferences node() {
        return InstanceScope.INSTANCE.getNode(FlexProjectCore.PLUGIN_ID);
    }

    /**
     * @return whether USB debugging may skip packaging, a hidden preference.
     */
    public boolean isUSBDebuggingWithoutPackagingEnabled() {
        return node().getBoolean(USB_DEBUGGING_WITHOUT_PACKAGING, false);
    }

    public boolean isProvisioningFileIgnored(IPath provisioningFile) {
        return List.of(node().get(IGNORED_PROVISIONING_FILES, "").split("\n")).contains(provisioningFile.toString()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * No longer warns that the provisioning file cannot be read.
     */
    public void addProvisioningFileToIgnoredList(IPath provisioningFile) {
        if (!isProvisioningFileIgnored(provisioningFile)) {
            node().put(IGNORED_PROVISIONING_FILES, node().get(IGNORED_PROVISIONING_FILES, "") + provisioningFile + '\n'); //$NON-NLS-1$
            try {
                node().flush();
            } catch (BackingStoreException e) {
                FlexProjectCore.log(e);
            }
        }
    }
}
