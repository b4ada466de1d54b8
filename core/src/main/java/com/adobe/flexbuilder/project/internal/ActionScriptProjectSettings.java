/*
 * Holds an ActionScript project's settings in memory and converts them to and from a
 * java.util.Properties stream. store writes the scalar settings under fixed keys, library path
 * entries as numbered libraryPath.N keys, each platform's current target as
 * currentBuildTarget.<platformId>, and each build target under its own buildTarget.N. prefix; load
 * reverses this and stops each numbered sequence at the first missing index. Build targets live in
 * one insertion-ordered map keyed "platformId/targetName", and the per-platform queries filter
 * that map by each target's own platform id. copy runs store and then load, so the copy is rebuilt
 * from the written form rather than by copying fields.
 */
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.FlexServerType;
import com.adobe.flexbuilder.project.IFlexProjectSettings;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformBuildTargetSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The settings of an ActionScript project, plain or multi-platform, read from and written to the
 * project's settings file (a properties file).
 */
public class ActionScriptProjectSettings implements IMutableMultiPlatformActionScriptProjectSettings, IFlexProjectSettings {

    /**
     * The settings file, in the project's folder.
     */
    public static final String SETTINGS_FILE = ".actionScriptProperties"; //$NON-NLS-1$

    /**
     * Prefix of a stored build target; store appends the target's index and a dot, so the first
     * target's keys start with buildTarget.0.
     */
    private static final String BUILD_TARGET = "buildTarget."; //$NON-NLS-1$

    /**
     * Prefix of the numbered library path keys: entry i is written as libraryPath.i, and load
     * reads from 0 upward until an index is missing.
     */
    private static final String LIBRARY_PATH = "libraryPath."; //$NON-NLS-1$

    /**
     * Final because the project name also supplies the default main application file name, both
     * here and in load.
     */
    private final String projectName;

    private IPath projectLocation;

    private String sdkLocation;

    private boolean useAIRConfig;

    private boolean generateAccessible;

    /**
     * This default and the one for outputFolder match the fallbacks load uses when a key is
     * absent.
     */
    private IPath mainSourceFolder = new Path("src"); //$NON-NLS-1$

    private IPath mainApplicationPath;

    private IPath outputFolder = new Path("bin-debug"); //$NON-NLS-1$

    /**
     * Copied on every get and set, so callers cannot change the stored entries through an array
     * they hold.
     */
    private String[] libraryPath = new String[0];

    private boolean generateHTMLWrappers;

    private String rootURL;

    private FlexServerType flexServerType = FlexServerType.NO_SERVER;

    /**
     * Prefix of a platform's current target name; the platform id follows it directly, as in
     * currentBuildTarget.<platformId>.
     */
    private static final String CURRENT_TARGET = "currentBuildTarget."; //$NON-NLS-1$

    /**
     * The name of each platform's current build target, also of one not yet added.
     */
    private final Map<String, String> currentBuildTargets = new LinkedHashMap<String, String>();

    /**
     * The LinkedHashMap keeps insertion order, which getBuildTargets, getPlatforms and store all
     * follow; the same platform and name always give the same key.
     */
    private final Map<String, IMutableMultiPlatformBuildTargetSettings> buildTargets = new LinkedHashMap<String, IMutableMultiPlatformBuildTargetSettings>();

    public ActionScriptProjectSettings(String projectName, IPath projectLocation) {
        this.projectName = projectName;
        this.projectLocation = projectLocation;
        // The default main application is the project name plus .as, so a project named Game
        // starts with Game.as.
        mainApplicationPath = new Path(projectName + ".as"); //$NON-NLS-1$
    }

    public String getProjectName() {
        return projectName;
    }

    public IPath getProjectLocation() {
        return projectLocation;
    }

    public void setProjectLocation(IPath location) {
        projectLocation = location;
    }

    public String getSDKLocation() {
        return sdkLocation;
    }

    public void setSDKLocation(String sdkLocation) {
        this.sdkLocation = sdkLocation;
    }

    public void setUseAIRConfig(boolean useAIRConfig) {
        this.useAIRConfig = useAIRConfig;
    }

    public void setGenerateAccessible(boolean generateAccessible) {
        this.generateAccessible = generateAccessible;
    }

    public IPath getMainSourceFolder() {
        return mainSourceFolder;
    }

    public void setMainSourceFolder(IPath sourceFolder) {
        mainSourceFolder = sourceFolder;
    }

    public IPath getMainApplicationPath() {
        return mainApplicationPath;
    }

    public void setMainApplicationPath(IPath mainApplicationPath) {
        this.mainApplicationPath = mainApplicationPath;
    }

    public IPath getOutputFolder() {
        return outputFolder;
    }

    public void setOutputFolder(IPath outputFolder) {
        this.outputFolder = outputFolder;
    }

    public String[] getLibraryPath() {
        return libraryPath.clone();
    }

    public void setLibraryPath(String[] libraryPath) {
        this.libraryPath = libraryPath.clone();
    }

    public boolean isGenerateHTMLWrappers() {
        return generateHTMLWrappers;
    }

    public void setGenerateHTMLWrappers(boolean generateHTMLWrappers) {
        this.generateHTMLWrappers = generateHTMLWrappers;
    }

    public String getRootURL() {
        return rootURL;
    }

    public void setRootURL(String rootURL) {
        this.rootURL = rootURL;
    }

    public FlexServerType getFlexServerType() {
        return flexServerType;
    }

    public void setFlexServerType(FlexServerType flexServerType) {
        this.flexServerType = flexServerType;
    }

    /**
     * Putting an existing key replaces its settings but keeps the target's old position in the
     * map. The key comes from the arguments, while getBuildTargets and getPlatforms filter by the
     * settings object's own getPlatformId.
     */
    public void setBuildTargetSettings(String platformId, String buildTargetName, IMutableMultiPlatformBuildTargetSettings settings) {
        buildTargets.put(platformId + '/' + buildTargetName, settings);
    }

    public void removeBuildTargetSettings(String platformId, String buildTargetName) {
        buildTargets.remove(platformId + '/' + buildTargetName);
    }

    /**
     * Returns null when no current target is recorded for the platform.
     */
    public String getCurrentBuildTargetName(String platformId) {
        return currentBuildTargets.get(platformId);
    }

    /**
     * @return whether this changed the platform's current build target.
     */
    public boolean setCurrentBuildTargetName(String platformId, String buildTargetName) {
        // A null name removes the entry. Setting "debug" over "debug" returns false, setting it
        // over no entry returns true, and clearing an absent entry compares null with null and
        // returns false.
        String old = buildTargetName == null ? currentBuildTargets.remove(platformId) : currentBuildTargets.put(platformId, buildTargetName);
        return !Objects.equals(old, buildTargetName);
    }

    /**
     * @param buildTargetName the name, or "any" for the platform's current build target (else its
     *            first).
     */
    public IMultiPlatformBuildTargetSettings getPlatformBuildTargetSettings(String platformId, String buildTargetName) {
        // The name "any" is special only while no target is actually stored under that name; a
        // real target called "any" is returned as is.
        if ("any".equals(buildTargetName) && !buildTargets.containsKey(platformId + "/any")) { //$NON-NLS-1$ //$NON-NLS-2$
            List<MultiPlatformBuildTargetSettings> targets = getBuildTargets(platformId);
            // Picks the first target whose own current flag is set, which is not the same as the
            // currentBuildTargets map. It falls back to the first target in insertion order, or to
            // null when the platform has none.
            return targets.stream().filter(MultiPlatformBuildTargetSettings::isCurrentBuildTarget).findFirst()
                .orElse(targets.isEmpty() ? null : targets.get(0));
        }
        // Returns null when no target is stored under this platform and name.
        return buildTargets.get(platformId + '/' + buildTargetName);
    }

    public IMultiPlatformBuildTargetSettings getBuildTargetSettings(String platformId, String buildTargetName) {
        return buildTargets.get(platformId + '/' + buildTargetName);
    }

    /**
     * Returns an empty array when the platform has no targets.
     */
    public IMultiPlatformBuildTargetSettings[] getAllBuildTargetSettings(String platformId) {
        return getBuildTargets(platformId).toArray(new IMultiPlatformBuildTargetSettings[0]);
    }

    public IMutableMultiPlatformBuildTargetSettings getBuildTargetSettingsClone(String platformId, String buildTargetName) {
        IMultiPlatformBuildTargetSettings target = getBuildTargetSettings(platformId, buildTargetName);
        // The copy is made with the MultiPlatformBuildTargetSettings copy constructor, so changes
        // to it do not reach the stored target until it is set back.
        return target == null ? null : new MultiPlatformBuildTargetSettings((MultiPlatformBuildTargetSettings)target);
    }

    /**
     * Library path entries have no source attachments in these settings.
     */
    public String[] getSourceAttachmentPaths() {
        return new String[0];
    }

    /**
     * @return a copy of these settings, to change and write back.
     */
    public ActionScriptProjectSettings copy() {
        // Round-trips through the properties format. Whatever store does not write is not carried
        // into the copy.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store(out);
            return load(projectName, projectLocation, new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) {
            // The IOException is wrapped unchecked so that copy needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the build targets of the platform, in the order they were added.
     */
    public List<MultiPlatformBuildTargetSettings> getBuildTargets(String platformId) {
        // Each map value is cast to MultiPlatformBuildTargetSettings, so every stored target must
        // be of that class.
        List<MultiPlatformBuildTargetSettings> targets = new ArrayList<MultiPlatformBuildTargetSettings>();
        for (IMutableMultiPlatformBuildTargetSettings target : buildTargets.values()) {
            if (((MultiPlatformBuildTargetSettings)target).getPlatformId().equals(platformId)) {
                targets.add((MultiPlatformBuildTargetSettings)target);
            }
        }
        return targets;
    }

    public IPlatform[] getPlatforms() {
        List<IPlatform> platforms = new ArrayList<IPlatform>();
        for (IMutableMultiPlatformBuildTargetSettings target : buildTargets.values()) {
            // Ids the MultiPlatformManager does not know give null and are skipped.
            IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(((MultiPlatformBuildTargetSettings)target).getPlatformId());
            // A platform is listed once, when it has at least one enabled target, in the order of
            // its first enabled target. Disabled targets do not count toward it.
            if (platform != null && target.getEnabled() && !platforms.contains(platform)) {
                platforms.add(platform);
            }
        }
        return platforms.toArray(new IPlatform[platforms.size()]);
    }

    public void store(OutputStream out) throws IOException {
        Properties properties = new Properties();
        // The sdk key is omitted when no SDK is set, so load reads it back as null.
        if (sdkLocation != null) {
            properties.setProperty("sdk", sdkLocation); //$NON-NLS-1$
        }
        properties.setProperty("useAIRConfig", Boolean.toString(useAIRConfig)); //$NON-NLS-1$
        properties.setProperty("accessible", Boolean.toString(generateAccessible)); //$NON-NLS-1$
        // Paths are written with toString and read back with new Path.
        properties.setProperty("sourceFolder", mainSourceFolder.toString()); //$NON-NLS-1$
        properties.setProperty("mainApplication", mainApplicationPath.toString()); //$NON-NLS-1$
        properties.setProperty("output", outputFolder.toString()); //$NON-NLS-1$
        properties.setProperty("htmlWrappers", Boolean.toString(generateHTMLWrappers)); //$NON-NLS-1$
        if (rootURL != null) {
            properties.setProperty("rootURL", rootURL); //$NON-NLS-1$
        }
        // The enum constant's name pairs with valueOf in load.
        properties.setProperty("serverType", flexServerType.name()); //$NON-NLS-1$
        // Entries are written at indices 0 to n-1 with no gap, which load's counting loop needs.
        for (int i = 0; i < libraryPath.length; i++) {
            properties.setProperty(LIBRARY_PATH + i, libraryPath[i]);
        }
        for (String platformId : currentBuildTargets.keySet()) {
            properties.setProperty(CURRENT_TARGET + platformId, currentBuildTargets.get(platformId));
        }
        // Targets are renumbered from 0 in map order on every store, so the index in the file is
        // only a position. load keys them again by platform and name.
        int i = 0;
        for (IMutableMultiPlatformBuildTargetSettings target : buildTargets.values()) {
            ((MultiPlatformBuildTargetSettings)target).store(properties, BUILD_TARGET + i++ + '.');
        }
        // A null comment means Properties.store writes no comment line, though it still writes its
        // timestamp line; key order in the output is not fixed.
        properties.store(out, null);
    }

    /**
     * Reads the settings from a properties stream into a new object. Absent keys fall back to the
     * same values the field initializers and the constructor give.
     */
    public static ActionScriptProjectSettings load(String projectName, IPath projectLocation, InputStream in) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        ActionScriptProjectSettings settings = new ActionScriptProjectSettings(projectName, projectLocation);
        settings.sdkLocation = properties.getProperty("sdk"); //$NON-NLS-1$
        // Boolean.parseBoolean returns false for a missing key, so absent flags read as false. The
        // same holds for accessible and htmlWrappers.
        settings.useAIRConfig = Boolean.parseBoolean(properties.getProperty("useAIRConfig")); //$NON-NLS-1$
        settings.generateAccessible = Boolean.parseBoolean(properties.getProperty("accessible")); //$NON-NLS-1$
        settings.mainSourceFolder = new Path(properties.getProperty("sourceFolder", "src")); //$NON-NLS-1$ //$NON-NLS-2$
        settings.mainApplicationPath = new Path(properties.getProperty("mainApplication", projectName + ".as")); //$NON-NLS-1$ //$NON-NLS-2$
        settings.outputFolder = new Path(properties.getProperty("output", "bin-debug")); //$NON-NLS-1$ //$NON-NLS-2$
        settings.generateHTMLWrappers = Boolean.parseBoolean(properties.getProperty("htmlWrappers")); //$NON-NLS-1$
        settings.rootURL = properties.getProperty("rootURL"); //$NON-NLS-1$
        // An unknown server type name makes valueOf throw IllegalArgumentException.
        settings.flexServerType = FlexServerType.valueOf(properties.getProperty("serverType", FlexServerType.NO_SERVER.name())); //$NON-NLS-1$
        List<String> libraries = new ArrayList<String>();
        // Stops at the first missing index: keys libraryPath.0 and libraryPath.2 give only entry
        // 0.
        for (int i = 0; properties.containsKey(LIBRARY_PATH + i); i++) {
            libraries.add(properties.getProperty(LIBRARY_PATH + i));
        }
        settings.libraryPath = libraries.toArray(new String[libraries.size()]);
        // stringPropertyNames has no defined order, so the current target map's order after load
        // need not match the order it was stored in.
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(CURRENT_TARGET)) {
                settings.currentBuildTargets.put(name.substring(CURRENT_TARGET.length()), properties.getProperty(name));
            }
        }
        // Target i is read only while buildTarget.i.platform is present, so the loop ends at the
        // first index without that key.
        for (int i = 0; properties.containsKey(BUILD_TARGET + i + ".platform"); i++) { //$NON-NLS-1$
            MultiPlatformBuildTargetSettings target = MultiPlatformBuildTargetSettings.load(properties, BUILD_TARGET + i + '.');
            // Re-keyed by the loaded target's own platform and name. A later target with the same
            // pair replaces an earlier one.
            settings.setBuildTargetSettings(target.getPlatformId(), target.getBuildTargetName(), target);
        }
        return settings;
    }
}
