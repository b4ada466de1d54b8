package com.adobe.flexide.multiplatform.android;

import com.adobe.flexide.project.multiplatform.deployment.MultiPlatformAppStore;

import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.io.File;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The Android SDK the IDE uses: a folder the user names, or the tools built into the AIR SDK
 * (lib/android); the path is kept in the instance preferences.
 */
public class AndroidPlatformManager {

    private static final String SDK_PATH = "android.sdk.path"; //$NON-NLS-1$

    private static final String USB_DEBUGGING_WITHOUT_PACKAGING = "android.usb.debugging.without.packaging"; //$NON-NLS-1$

    private static final AndroidPlatformManager MANAGER = new AndroidPlatformManager();

    public static AndroidPlatformManager getManager() {
        return MANAGER;
    }

    private static IEclipsePreferences node() {
        return InstanceScope.INSTANCE.getNode(FlexProjectCore.PLUGIN_ID);
    }

    /**
     * @return the Android SDK folder, or null when the built-in tools are used.
     */
    public String getAndroidSDKPath() {
        return node().get(SDK_PATH, null);
    }

    /**
     * @param path the Android SDK folder, or null for the built-in tools.
     */
    public void setAndroidSDKPath(String path) throws AndroidSDKException {
        if (path == null) {
            node().remove(SDK_PATH);
        } else {
            validateAndroidSDK(path);
            node().put(SDK_PATH, path);
        }
        try {
            node().flush();
        } catch (BackingStoreException e) {
            FlexProjectCore.log(e);
        }
    }

    /**
     * @throws AndroidSDKException when the folder does not exist or has no platform-tools/adb.
     */
    public void validateAndroidSDK(String path) throws AndroidSDKException {
        if (!new File(path).isDirectory()) {
            throw new AndroidSDKException(FlexProjectUI.formatString("AndroidPlatformManager.noFolder", new Object[] { path })); //$NON-NLS-1$
        }
        if (!new File(path, "platform-tools/adb").canExecute()) { //$NON-NLS-1$
            throw new AndroidSDKException(FlexProjectUI.formatString("AndroidPlatformManager.noAdb", new Object[] { path })); //$NON-NLS-1$
        }
    }

    /**
     * @return whether USB debugging may skip packaging, a hidden preference.
     */
    public boolean isUSBDebuggingWithoutPackagingEnabled() {
        return node().getBoolean(USB_DEBUGGING_WITHOUT_PACKAGING, false);
    }

    /**
     * @return adb of the Android SDK, or of the built-in tools of the project's AIR SDK.
     */
    public File getAdb(IMultiPlatformActionScriptProject project) {
        if (getAndroidSDKPath() != null) {
            return new File(getAndroidSDKPath(), "platform-tools/adb"); //$NON-NLS-1$
        }
        return new File(getAIRSDK(project), "lib/android/bin/adb"); //$NON-NLS-1$
    }

    /**
     * @return the project's AIR SDK folder, or the default SDK's without a project.
     */
    public static File getAIRSDK(IMultiPlatformActionScriptProject project) {
        String sdk = project == null ? null : ((ActionScriptProjectSettings)project.getProjectSettings()).getSDKLocation();
        IFlexSDK defaultSDK = FlexProjectCore.getDefault().getDefaultSDK();
        return sdk != null ? new File(sdk) : defaultSDK == null ? new File("") : defaultSDK.getLocation(); //$NON-NLS-1$
    }

    /**
     * @return the packager adt of the project's AIR SDK (of the default SDK without a project).
     */
    public static File getAdt(IMultiPlatformActionScriptProject project) {
        return new File(getAIRSDK(project), "bin/adt"); //$NON-NLS-1$
    }

    /**
     * @return the stores Android applications are published in, always in the same order.
     */
    public MultiPlatformAppStore[] getAndroidAppStores() {
        return new MultiPlatformAppStore[] {
            new MultiPlatformAppStore("Google Play", "https://play.google.com/store/apps/details?id=com.adobe.air"), //$NON-NLS-1$ //$NON-NLS-2$
            new MultiPlatformAppStore("Amazon Appstore", "https://www.amazon.com/gp/mas/dl/android?p=com.adobe.air") }; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
