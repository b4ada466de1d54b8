/*
 * Keeps a build target's name, a current-target flag and a sorted map of free-form string
 * settings, and writes them into or reads them from a Properties object under a prefix the caller
 * gives. Each setting is stored as <prefix>setting.<name>, and the certificate path is one such
 * setting. loadSettings does not read the name key, which subclasses pass to the constructor.
 */
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;

import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A build target of a project: its name, whether it is the current one, and its named settings,
 * stored in the project's settings file under a prefix of its own.
 */
public abstract class BuildTargetSettings implements IMutableApolloBuildTargetSettings {

    private static final String SETTING = "setting."; //$NON-NLS-1$

    private static final String CERTIFICATE = "certificate"; //$NON-NLS-1$

    protected String buildTargetName;

    private boolean current;

    private final TreeMap<String, String> stringSettings = new TreeMap<String, String>();

    protected BuildTargetSettings(String buildTargetName) {
        this.buildTargetName = buildTargetName;
    }

    /**
     * Copies the map entries, so the two objects can change their settings separately.
     */
    protected BuildTargetSettings(BuildTargetSettings other) {
        this(other.buildTargetName);
        current = other.current;
        stringSettings.putAll(other.stringSettings);
    }

    public String getBuildTargetName() {
        return buildTargetName;
    }

    public boolean isCurrentBuildTarget() {
        return current;
    }

    public void setIsCurrentBuildTarget(boolean current) {
        this.current = current;
    }

    public String getStringSetting(String name) {
        return stringSettings.get(name);
    }

    /**
     * A null value removes the setting, so the map never holds a null value.
     */
    public void setStringSetting(String name, String value) {
        if (value == null) {
            stringSettings.remove(name);
        } else {
            stringSettings.put(name, value);
        }
    }

    public IPath getCertificatePath() {
        String certificate = getStringSetting(CERTIFICATE);
        // An absent certificate gives Path.EMPTY rather than null.
        return certificate == null ? Path.EMPTY : new Path(certificate);
    }

    public void setCertificatePath(IPath certificatePath) {
        // A null or empty path clears the setting, after which getCertificatePath returns
        // Path.EMPTY again.
        setStringSetting(CERTIFICATE, certificatePath == null || certificatePath.isEmpty() ? null : certificatePath.toString());
    }

    protected void store(Properties properties, String prefix) {
        properties.setProperty(prefix + "name", buildTargetName); //$NON-NLS-1$
        properties.setProperty(prefix + "current", Boolean.toString(current)); //$NON-NLS-1$
        for (String name : stringSettings.keySet()) {
            properties.setProperty(prefix + SETTING + name, stringSettings.get(name));
        }
    }

    protected void loadSettings(Properties properties, String prefix) {
        // A missing current key parses as false.
        current = Boolean.parseBoolean(properties.getProperty(prefix + "current")); //$NON-NLS-1$
        for (String name : properties.stringPropertyNames()) {
            // The prefix ends in a dot, so prefix buildTarget.1. does not match keys of
            // buildTarget.10.; with buildTarget.0. the key buildTarget.0.setting.certificate
            // becomes the setting certificate.
            if (name.startsWith(prefix + SETTING)) {
                stringSettings.put(name.substring((prefix + SETTING).length()), properties.getProperty(name));
            }
        }
    }
}
