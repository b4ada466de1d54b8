/*
 * Holds one build target of one platform in a multi-platform project. On top of the inherited
 * settings it adds a platform ID, the standard target the build is based on, an enabled flag and
 * lists of user launch and packaging parameters grouped by kind. store writes these under a
 * caller's key prefix, and the static load reads them back from the same Properties, so the key
 * names in both methods must stay in step. Boolean options such as reduced-size packaging are kept
 * as "true"/"false" strings in the inherited string settings.
 */
package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexbuilder.project.internal.BuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A build target of a multi-platform project, stored in the project's settings file under a
 * prefix of its own.
 */
public class MultiPlatformBuildTargetSettings extends BuildTargetSettings implements IMutableMultiPlatformBuildTargetSettings {

    private static final String REDUCED_SIZE = "reducedSizePackaging"; //$NON-NLS-1$

    private static final String PLATFORM_LIBRARIES = "includePlatformLibraries"; //$NON-NLS-1$

    /**
     * The setting that holds the folder of the platform's native SDK.
     */
    public static final String NATIVE_SDK = "nativeSDKPath"; //$NON-NLS-1$

    private final String platformId;

    private String standardBuildTargetName;

    private boolean enabled;

    /**
     * Launch and packaging parameters ("name=value") the user added or edited, by kind
     * ("added.LAUNCH", "modified.LAUNCH", ...).
     */
    private final TreeMap<String, List<String>> parameters = new TreeMap<String, List<String>>();

    public MultiPlatformBuildTargetSettings(String platformId, String buildTargetName, String standardBuildTargetName) {
        super(buildTargetName);
        this.platformId = platformId;
        // A null standard name falls back to the target's own name, so a target created as
        // (platform, "device", null) reports "device" as its standard.
        this.standardBuildTargetName = standardBuildTargetName == null ? buildTargetName : standardBuildTargetName;
    }

    public MultiPlatformBuildTargetSettings(MultiPlatformBuildTargetSettings other) {
        super(other);
        platformId = other.platformId;
        standardBuildTargetName = other.standardBuildTargetName;
        enabled = other.enabled;
        // Each list is copied, so editing the copy's parameters leaves the original's lists
        // untouched.
        for (String kind : other.parameters.keySet()) {
            parameters.put(kind, new ArrayList<String>(other.parameters.get(kind)));
        }
    }

    public String getPlatformId() {
        return platformId;
    }

    public IPlatform getPlatform() {
        // Looks the platform up by ID on every call, so the result is whatever the manager has
        // registered under that ID at the time.
        return MultiPlatformManager.getManager().getPlatformByID(platformId);
    }

    public void setBuildTaretName(String buildTargetName) {
        this.buildTargetName = buildTargetName;
    }

    public void setStandardBuildTargetName(String standardBuildTargetName) {
        this.standardBuildTargetName = standardBuildTargetName;
    }

    public boolean isReducedSizePackagingUsed() {
        // A missing setting reads as false, because Boolean.parseBoolean returns false for null;
        // the same holds for getIncludePlatformLibraries.
        return Boolean.parseBoolean(getStringSetting(REDUCED_SIZE));
    }

    public void setReducedPackagingUsage(boolean used) {
        setStringSetting(REDUCED_SIZE, Boolean.toString(used));
    }

    public boolean getIncludePlatformLibraries() {
        return Boolean.parseBoolean(getStringSetting(PLATFORM_LIBRARIES));
    }

    public void setIncludePlatformLibraries(boolean include) {
        setStringSetting(PLATFORM_LIBRARIES, Boolean.toString(include));
    }

    public String getNativeSDKPathString() {
        return getStringSetting(NATIVE_SDK);
    }

    public String getStandardBuildTargetName() {
        return standardBuildTargetName;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getParameters(String kind) {
        // For a known kind this returns the stored list itself, so changes to it reach these
        // settings. For an unknown kind it returns a fresh empty list that is not stored.
        return parameters.getOrDefault(kind, new ArrayList<String>());
    }

    public void setParameters(String kind, List<String> values) {
        // Stores a copy, so later changes to the caller's list have no effect here.
        parameters.put(kind, new ArrayList<String>(values));
    }

    public void store(Properties properties, String prefix) {
        super.store(properties, prefix);
        properties.setProperty(prefix + "platform", platformId); //$NON-NLS-1$
        properties.setProperty(prefix + "standard", standardBuildTargetName); //$NON-NLS-1$
        properties.setProperty(prefix + "enabled", Boolean.toString(enabled)); //$NON-NLS-1$
        // Each value gets its own key with its list index, e.g. prefix "t.", kind "NEW.LAUNCH" and
        // values ["-a=1"] give "t.param.NEW.LAUNCH.0=-a=1".
        for (String kind : parameters.keySet()) {
            List<String> values = parameters.get(kind);
            for (int i = 0; i < values.size(); i++) {
                properties.setProperty(prefix + "param." + kind + '.' + i, values.get(i)); //$NON-NLS-1$
            }
        }
    }

    public static MultiPlatformBuildTargetSettings load(Properties properties, String prefix) {
        MultiPlatformBuildTargetSettings settings = new MultiPlatformBuildTargetSettings(
            properties.getProperty(prefix + "platform"), properties.getProperty(prefix + "name"), //$NON-NLS-1$ //$NON-NLS-2$
            properties.getProperty(prefix + "standard")); //$NON-NLS-1$
        // A missing "enabled" key loads as false.
        settings.enabled = Boolean.parseBoolean(properties.getProperty(prefix + "enabled")); //$NON-NLS-1$
        settings.loadSettings(properties, prefix);
        String parameterPrefix = prefix + "param."; //$NON-NLS-1$
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(parameterPrefix)) {
                // The kind runs from after "param." to the last dot, so "t.param.NEW.LAUNCH.10"
                // gives kind "NEW.LAUNCH" even with a two-digit index.
                String kind = name.substring(parameterPrefix.length(), name.lastIndexOf('.'));
                List<String> values = settings.parameters.computeIfAbsent(kind, k -> new ArrayList<String>());
                // The values are read from index 0 upward and stop at the first missing index.
                // Every key of a kind leads here, but only the first one fills the list:
                // afterwards values.size() is already greater than 0, so the condition fails at i
                // = 0 and nothing is added twice.
                for (int i = 0; properties.containsKey(parameterPrefix + kind + '.' + i) && values.size() <= i; i++) {
                    values.add(properties.getProperty(parameterPrefix + kind + '.' + i));
                }
            }
        }
        return settings;
    }
}
