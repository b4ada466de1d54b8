package com.adobe.flexbuilder.util;

import org.eclipse.core.runtime.Platform;

/**
 * Facts about the operating system the IDE runs on.
 */
public class OSUtils {

    private OSUtils() {
    }

    /**
     * @return whether this is Windows 8 or later (Windows version 6.2 and up).
     */
    public static boolean isWIN8() {
        if (!Platform.OS_WIN32.equals(Platform.getOS())) {
            return false;
        }
        String[] version = System.getProperty("os.version", "0").split("\\."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        int major = Integer.parseInt(version[0]);
        int minor = version.length > 1 ? Integer.parseInt(version[1]) : 0;
        return major > 6 || (major == 6 && minor >= 2);
    }
}
