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
        return ((ActionScriptProjectSettings)project.getProjectSettings()).getBuildTargets(platformId);
    }

    private static MultiPlatformBuildTargetSettings target(IActionScriptProject project, String platformId, String name) {
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            if (target.getBuildTargetName().equals(name)) {
                return target;
            }
        }
        return null;
    }

    private static void save(IActionScriptProject project) {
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
            if ((!enabledOnly || target.getEnabled()) && List.of(standardBuildTargetNames).contains(target.getStandardBuildTargetName())) {
                names.add(target.getBuildTargetName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Makes the named build target the platform's current one; null leaves none current. The
     * project settings are written when this changes them.
     */
    public static void setAsCurrentBuildTarget(IActionScriptProject project, String platformId, String buildTargetName) {
        boolean changed = false;
        for (MultiPlatformBuildTargetSettings target : targets(project, platformId)) {
            boolean current = target.getBuildTargetName().equals(buildTargetName);
            changed |= target.isCurrentBuildTarget() != current;
            target.setIsCurrentBuildTarget(current);
        }
        if (changed) {
            save(project);
        }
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
            return new ILaunchParameter[0];
        }
        List<ILaunchParameter> parameters = new ArrayList<ILaunchParameter>();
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
            return;
        }
        if (added != null) {
            target.setParameters(ParameterModificationInfo.Type.NEW + "." + type, added.stream().map(p -> p.getName() + '=' + p.getValue()).toList()); //$NON-NLS-1$
        }
        if (edited != null) {
            target.setParameters(ParameterModificationInfo.Type.EDITTED + "." + type, edited.stream().map(p -> p.getName() + '=' + p.getValue()).toList()); //$NON-NLS-1$
        }
        save(project);
    }
}
