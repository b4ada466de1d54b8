/*
 * Static helpers that read and write a project's build targets for each platform, as kept in its
 * ActionScriptProjectSettings. Targets are found by name, and the first match wins. The current
 * target is recorded in two places: a settings-level name per platform and a flag on each target,
 * and the setters keep both in step. Changes are written through the project's
 * setProjectDescription. The helpers also convert between plain names and detailed names of the
 * form "name (standard)", and between platform and target pairs and combined keys of the form
 * "platform#name". Launch parameters are stored per target as name=value strings under a key built
 * from the modification kind and the parameter type.
 */
package com.adobe.flexbuilder.project.actionscript;

import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.LaunchParameter;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.air.ParameterModificationInfo;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformBuildTargetSettings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Reads and writes the build targets of a project's platforms in its settings.
 */
public class ActionscriptBuildTargetSettingsHelper {

    private ActionscriptBuildTargetSettingsHelper() {
    }

    private static List<MultiPlatformBuildTargetSettings> targets(IActionScriptProject project, String platformId) {
        // Every helper depends on the project's settings being an ActionScriptProjectSettings.
        return ((ActionScriptProjectSettings)project.getProjectSettings()).getBuildTargets(platformId);
    }

    private static MultiPlatformBuildTargetSettings target(IActionScriptProject project, String platformId, String name) {
        // Returns the first target with that name, or null when none has it, including when the
        // name is null.
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            if (target.getBuildTargetName().equals(name)) {
                return target;
            }
        }
        return null;
    }

    private static void save(IActionScriptProject project) {
        // Writes the in-memory settings back to the project; a failure is only logged, so callers
        // do not learn that the write failed.
        try {
            ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)project.getProjectSettings(), null);
        } catch (CoreException e) {
            FlexProjectCore.log(e);
        }
    }

    public static String[] getAllBuildTargetNames(IActionScriptProject project, String platformId) {
        List<String> names = new ArrayList<String>();
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            names.add(target.getBuildTargetName());
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * @param enabledOnly whether only enabled build targets count.
     * @return the names of the platform's build targets based on one of the standard targets.
     */
    public static String[] getAllBuildTargetNamesBasedOnStandardBuildTargetName(IActionScriptProject project, String platformId,
        String[] standardBuildTargetNames, boolean enabledOnly) {
        List<String> names = new ArrayList<String>();
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            // With enabledOnly false every target is considered; otherwise disabled targets are
            // skipped before the standard-name check.
            if ((!enabledOnly || target.getEnabled()) && List.of(standardBuildTargetNames).contains(target.getStandardBuildTargetName())) {
                names.add(target.getBuildTargetName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Makes the named build target the platform's current one, also one not yet in the settings;
     * null leaves none current. The project settings are written when this changes them.
     */
    public static void setAsCurrentBuildTarget(IActionScriptProject project, String platformId, String buildTargetName) {
        ActionScriptProjectSettings settings = (ActionScriptProjectSettings)project.getProjectSettings();
        // The settings-level change is combined with the per-target flag changes, so the settings
        // are written only when something actually changed; a null name clears every target's flag
        // because no target name equals null.
        boolean changed = settings.setCurrentBuildTargetName(platformId, buildTargetName);
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            boolean current = target.getBuildTargetName().equals(buildTargetName);
            changed |= target.isCurrentBuildTarget() != current;
            target.setIsCurrentBuildTarget(current);
        }
        if (changed) {
            save(project);
        }
    }

    /**
     * Marks the platform's build targets other than the named one as not current.
     */
    public static void makeOtherBuildTargetsAsNonCurrent(IActionScriptProject project, String platformId, String buildTargetName) {
        boolean changed = false;
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            // The named target's own flag is left as it is, and so is the settings-level current
            // name.
            if (!target.getBuildTargetName().equals(buildTargetName) && target.isCurrentBuildTarget()) {
                target.setIsCurrentBuildTarget(false);
                changed = true;
            }
        }
        if (changed) {
            save(project);
        }
    }

    /**
     * @return the name of the platform's current build target, or null when none is current.
     */
    public static String getCurrentBuildTargetName(IActionScriptProject project, String platformId) {
        String name = ((ActionScriptProjectSettings)project.getProjectSettings()).getCurrentBuildTargetName(platformId);
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            // The settings-level name takes precedence; only when it is null is the first target
            // flagged current used, since later flagged targets fail the null check.
            if (name == null && target.isCurrentBuildTarget()) {
                name = target.getBuildTargetName();
            }
        }
        return name;
    }

    public static String getCurrentBuildTargetDetailedName(IActionScriptProject project, String platformId) {
        String name = getCurrentBuildTargetName(project, platformId);
        // Example: current target Phone based on standard target Device gives "Phone (Device)";
        // with no current target the result is null.
        return getDetailedBuildName(name, getStandardBuildTargetName(project, platformId, name));
    }

    public static boolean isBuildTargetPresent(IActionScriptProject project, String platformId, String buildTargetName) {
        return target(project, platformId, buildTargetName) != null;
    }

    /**
     * @return the standard build target the named one is based on, or null when it is not present.
     */
    public static String getStandardBuildTargetName(IActionScriptProject project, String platformId, String buildTargetName) {
        MultiPlatformBuildTargetSettings target = target(project, platformId, buildTargetName);
        return target == null ? null : target.getStandardBuildTargetName();
    }

    /**
     * Removes the build target from the project settings and writes them.
     */
    public static void removeBuildTarget(IActionScriptProject project, String platformId, String buildTargetName) {
        ((ActionScriptProjectSettings)project.getProjectSettings()).removeBuildTargetSettings(platformId, buildTargetName);
        save(project);
    }

    /**
     * @return the name shown for a build target: its name, followed by its standard build target in
     *         parentheses when it is based on another one.
     */
    public static String getDetailedBuildName(String buildTargetName, String standardBuildTargetName) {
        // A null name or standard, or a standard equal to the name, returns the name unchanged, so
        // "Device" based on itself stays "Device".
        if (buildTargetName == null || standardBuildTargetName == null || standardBuildTargetName.equals(buildTargetName)) {
            return buildTargetName;
        }
        return buildTargetName + " (" + standardBuildTargetName + ')'; //$NON-NLS-1$
    }

    public static String getBuildTargetNameFromDetailedName(String detailedName) {
        // Only names ending in ")" are split, at the last " (": "Phone (Device)" gives "Phone", "A
        // (B) (C)" gives "A (B)", and "Phone" stays "Phone".
        int open = detailedName == null || !detailedName.endsWith(")") ? -1 : detailedName.lastIndexOf(" ("); //$NON-NLS-1$ //$NON-NLS-2$
        return open < 0 ? detailedName : detailedName.substring(0, open);
    }

    public static String getStandardBuildTargetNameFromDetailedName(String detailedName) {
        String name = getBuildTargetNameFromDetailedName(detailedName);
        // Skips the name, the two characters " (" and the trailing ")": for "Phone (Device)" the
        // name has length 5, so substring(7, 13) gives "Device"; a name without parentheses is
        // returned as its own standard name.
        return name == null || name.equals(detailedName) ? name : detailedName.substring(name.length() + 2, detailedName.length() - 1);
    }

    public static String[] getAllBuildTargetDetailedNames(IActionScriptProject project, String platformId) {
        List<String> names = new ArrayList<String>();
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            names.add(getDetailedBuildName(target.getBuildTargetName(), target.getStandardBuildTargetName()));
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * @return the key of a platform's build target in maps of several platforms' targets.
     */
    public static String getCombinedkey(String platformId, String buildTargetName) {
        // Example: platform ios and target Phone give "ios#Phone".
        return platformId + '#' + buildTargetName;
    }

    public static String getPlatformIdFromCombinedKey(String key) {
        // Splits at the first '#', so a platform id must not contain '#', while a target name may;
        // the key must contain '#' for this substring to be valid.
        return key.substring(0, key.indexOf('#'));
    }

    public static String getBuildTargetNameFromCombinedKey(String key) {
        return key.substring(key.indexOf('#') + 1);
    }

    public static ILaunchParameter[] getAddedParameters(IAIRBasedProject project, String platformId, String buildTargetName,
        ILaunchParameter.ParameterType type) {
        return getParameters(project, platformId, buildTargetName, ParameterModificationInfo.Type.NEW, type);
    }

    public static ILaunchParameter[] getModifiedParameters(IAIRBasedProject project, String platformId, String buildTargetName,
        ILaunchParameter.ParameterType type) {
        return getParameters(project, platformId, buildTargetName, ParameterModificationInfo.Type.EDITTED, type);
    }

    private static ILaunchParameter[] getParameters(IActionScriptProject project, String platformId, String buildTargetName,
        ParameterModificationInfo.Type modification, ILaunchParameter.ParameterType type) {
        MultiPlatformBuildTargetSettings target = target(project, platformId, buildTargetName);
        if (target == null) {
            // An unknown target gives an empty array, never null.
            return new ILaunchParameter[0];
        }
        List<ILaunchParameter> parameters = new ArrayList<ILaunchParameter>();
        // The storage key joins the modification kind and the parameter type with a dot; each
        // stored string is turned back into a parameter by LaunchParameter.parse, and
        // setParameters writes them as name=value.
        for (String value : target.getParameters(modification + "." + type)) { //$NON-NLS-1$
            parameters.add(LaunchParameter.parse(value));
        }
        return parameters.toArray(new ILaunchParameter[parameters.size()]);
    }

    /**
     * Stores the parameters the user added or edited for the build target (null keeps those stored)
     * and writes the project settings.
     */
    public static void setParameters(IActionScriptProject project, String platformId, String buildTargetName,
        ILaunchParameter.ParameterType type, List<ILaunchParameter> added, List<ILaunchParameter> edited) {
        MultiPlatformBuildTargetSettings target = target(project, platformId, buildTargetName);
        if (target == null) {
            // For an unknown target nothing is stored and the settings are not written.
            return;
        }
        if (added != null) {
            // Each added parameter is stored as name + '=' + value, and the list replaces the one
            // stored under that key.
            target.setParameters(ParameterModificationInfo.Type.NEW + "." + type, added.stream().map(p -> p.getName() + '=' + p.getValue()).toList()); //$NON-NLS-1$
        }
        if (edited != null) {
            target.setParameters(ParameterModificationInfo.Type.EDITTED + "." + type, edited.stream().map(p -> p.getName() + '=' + p.getValue()).toList()); //$NON-NLS-1$
        }
        // The settings are written even when both lists are null and nothing changed.
        save(project);
    }
}
