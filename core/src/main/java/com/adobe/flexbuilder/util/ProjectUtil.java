package com.adobe.flexbuilder.util;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Version;

public class ProjectUtil {

    private ProjectUtil() {
    }

    /**
     * @param version such as "3.4"
     * @return whether the AIR SDK of the project is older than the version, as its adt tells; an SDK
     *         whose version cannot be told counts as older.
     */
    public static boolean isAIRSdkVersionLess(IActionScriptProject project, String version) {
        File adt = AndroidPlatformManager.getAdt((IMultiPlatformActionScriptProject)project);
        try {
            String[] sdkVersion = ProcessUtil.run(new String[] { adt.getPath(), "-version" }, 30).trim().split("\\."); //$NON-NLS-1$ //$NON-NLS-2$
            return new Version(sdkVersion[0] + '.' + sdkVersion[1]).compareTo(Version.parseVersion(version)) < 0;
        } catch (CoreException | RuntimeException e) {
            FlexProjectCore.log(e);
            return true;
        }
    }
}
