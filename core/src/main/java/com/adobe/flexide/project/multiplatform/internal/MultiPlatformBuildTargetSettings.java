package com.adobe.flexide.project.multiplatform.internal;

import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A build target of a multi-platform project, stored in the project's settings file under a
 * prefix of its own.
 */
public class MultiPlatformBuildTargetSettings implements IMutableMultiPlatformBuildTargetSettings {

    private final String platformId;

    private String buildTargetName;

    private String standardBuildTargetName;

    private boolean enabled;

    private boolean current;

    /**
     * Launch and packaging parameters ("name=value") the user added or edited, by kind
     * ("added.LAUNCH", "modified.LAUNCH", ...).
     */
    private final TreeMap<String, List<String>> parameters = new TreeMap<String, List<String>>();

    public MultiPlatformBuildTargetSettings(String platformId, String buildTargetName, String standardBuildTargetName) {
        this.platformId = platformId;
        this.buildTargetName = buildTargetName;
        this.standardBuildTargetName = standardBuildTargetName == null ? buildTargetName : standardBuildTargetName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getBuildTargetName() {
        return buildTargetName;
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

    public boolean isCurrentBuildTarget() {
        return current;
    }

    public void setIsCurrentBuildTarget(boolean current) {
        this.current = current;
    }

    public List<String> getParameters(String kind) {
        return parameters.getOrDefault(kind, new ArrayList<String>());
    }

    public void setParameters(String kind, List<String> values) {
        parameters.put(kind, new ArrayList<String>(values));
    }

    public void store(Properties properties, String prefix) {
        properties.setProperty(prefix + "platform", platformId); //$NON-NLS-1$
        properties.setProperty(prefix + "name", buildTargetName); //$NON-NLS-1$
        properties.setProperty(prefix + "standard", standardBuildTargetName); //$NON-NLS-1$
        properties.setProperty(prefix + "enabled", Boolean.toString(enabled)); //$NON-NLS-1$
        properties.setProperty(prefix + "current", Boolean.toString(current)); //$NON-NLS-1$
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
        settings.enabled = Boolean.parseBoolean(properties.getProperty(prefix + "enabled")); //$NON-NLS-1$
        settings.current = Boolean.parseBoolean(properties.getProperty(prefix + "current")); //$NON-NLS-1$
        String parameterPrefix = prefix + "param."; //$NON-NLS-1$
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(parameterPrefix)) {
                String kind = name.substring(parameterPrefix.length(), name.lastIndexOf('.'));
                List<String> values = settings.parameters.computeIfAbsent(kind, k -> new ArrayList<String>());
                for (int i = 0; properties.containsKey(parameterPrefix + kind + '.' + i) && values.size() <= i; i++) {
                    values.add(properties.getProperty(parameterPrefix + kind + '.' + i));
                }
            }
        }
        return settings;
    }
}
