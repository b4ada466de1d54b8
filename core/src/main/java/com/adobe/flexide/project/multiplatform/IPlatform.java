package com.adobe.flexide.project.multiplatform;

import com.adobe.flexbuilder.project.IClassPathEntry;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * A target platform of multi-platform projects.
 */
public interface IPlatform {

    String getPlatformId();

    String getName();

    String getDefaultBuildTargetName();

    /**
     * @return the standard build targets, which others are based on.
     */
    String[] getSupportedBuildtargetNames();

    boolean hasPlatformSpecificLibraries();

    /**
     * @return the library path entries of the platform's own libraries.
     */
    IClassPathEntry[] getPlatformSpecificLibraryPath(IMutableApolloActionScriptProjectSettings settings);

    boolean isReducedSizePackagingSupported();

    /**
     * @return whether the settings, as changed but not yet written, can be built for the platform.
     */
    IStatus validateProjectSettings(IMutableMultiPlatformActionScriptProjectSettings settings);

    /**
     * @return the file extensions never packaged with an application.
     */
    Collection<String> getBuildAutoExcludeExtensions();

    /**
     * @return the folder names never packaged with an application.
     */
    Set<String> getBuildAutoExcludeFolders();

    /**
     * @return the names of the packager's parameters the user can set for the platform.
     */
    String[] getSupportedPackagingParameterNames(IMultiPlatformActionScriptProject project);

    /**
     * @return the standard build targets release packages are made of.
     */
    String[] getExportReleaseSupportedBuildTargetNames();

    /**
     * @return the platform's short name, such as "android", as export attributes give it.
     */
    String getShortName();

    /**
     * @return the extension of the platform's packages, without the dot.
     */
    String getPackageExtension();

    IMultiPlatformExportReleaseHandler getExportReleaseHandler();

    /**
     * @return whether the platform's packages may have the file name.
     */
    boolean validateFileName(String fileName);
}
