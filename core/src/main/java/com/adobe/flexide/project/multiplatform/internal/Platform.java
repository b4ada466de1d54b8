/*
 * Describes one platform entirely from its constructor values: ID, display name, short name,
 * package extension, reduced-size support and packaging parameter names. The short name chooses
 * the platform library in the SDK frameworks folder, and the package extension is what builds
 * exclude automatically. Release export goes through a new PlatformExportReleaseHandler bound to
 * this platform. Every instance offers the single build target "device", both for builds and for
 * release export.
 */
package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexbuilder.project.IClassPathEntry;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformExportReleaseHandler;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A platform known to MultiPlatformManager.
 */
public class Platform implements IPlatform {

    private final String id;

    private final String name;

    private final String shortName;

    private final String packageExtension;

    private final boolean reducedSizePackaging;

    private final String[] packagingParameterNames;

    /**
     * @param shortName the platform's short name, such as "android"
     * @param packageExtension the extension of its packages, without the dot
     */
    public Platform(String id, String name, String shortName, String packageExtension, boolean reducedSizePackaging,
        String... packagingParameterNames) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
        this.packageExtension = packageExtension;
        this.reducedSizePackaging = reducedSizePackaging;
        // The varargs array is kept as passed, and getSupportedPackagingParameterNames hands out
        // clones of it.
        this.packagingParameterNames = packagingParameterNames;
    }

    public String getPlatformId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDefaultBuildTargetName() {
        return "device"; //$NON-NLS-1$
    }

    public String[] getSupportedBuildtargetNames() {
        // Only the default target is listed, so this is always {"device"}.
        return new String[] { getDefaultBuildTargetName() };
    }

    public boolean hasPlatformSpecificLibraries() {
        return true;
    }

    /**
     * @return the platform's library in the SDK's frameworks folder.
     */
    public IClassPathEntry[] getPlatformSpecificLibraryPath(IMutableApolloActionScriptProjectSettings settings) {
        // The entry is a lambda giving the path string; for short name "android" it is
        // "${PROJECT_FRAMEWORKS}/libs/air/android.swc", with the variable left for the path
        // resolver to expand.
        return new IClassPathEntry[] { () -> "${PROJECT_FRAMEWORKS}/libs/air/" + shortName + ".swc" }; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean isReducedSizePackagingSupported() {
        return reducedSizePackaging;
    }

    /**
     * @return an error when the settings leave no platform enabled.
     */
    public IStatus validateProjectSettings(IMutableMultiPlatformActionScriptProjectSettings settings) {
        // Checks only whether the settings enable any platform at all, not this one in particular.
        return settings.getPlatforms().length > 0 ? Status.OK_STATUS
            : new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, FlexProjectUI.getString("Platform.noPlatformEnabled")); //$NON-NLS-1$
    }

    /**
     * @return the extensions of the platforms' packages.
     */
    public Collection<String> getBuildAutoExcludeExtensions() {
        // A single-element, unmodifiable list; for an extension "apk" it is ["apk"].
        return List.of(packageExtension);
    }

    public Set<String> getBuildAutoExcludeFolders() {
        return Set.of();
    }

    public String[] getSupportedPackagingParameterNames(IMultiPlatformActionScriptProject project) {
        // A clone is returned, so callers cannot change the platform's own array.
        return packagingParameterNames.clone();
    }

    public String[] getExportReleaseSupportedBuildTargetNames() {
        return getSupportedBuildtargetNames();
    }

    public String getShortName() {
        return shortName;
    }

    public String getPackageExtension() {
        return packageExtension;
    }

    public IMultiPlatformExportReleaseHandler getExportReleaseHandler() {
        // A new handler on each call, because a handler keeps the build target picked in its init.
        return new PlatformExportReleaseHandler(this);
    }

    /**
     * @return whether the name is one file name: not empty, without path separators or spaces.
     */
    public boolean validateFileName(String fileName) {
        // The pattern needs one or more characters with no '/', '\', ':' or whitespace, so "My
        // App" fails on its space and "MyApp-1.0" passes.
        return fileName != null && fileName.matches("[^/\\\\\\s:]+"); //$NON-NLS-1$
    }

    public String toString() {
        return name;
    }
}
