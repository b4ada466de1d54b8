package com.adobe.flexbuilder.project.air.export;

import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.util.ProjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Works out the packager's parameters for a project.
 */
public class AIRPackageParameterModificationHelper {

    private AIRPackageParameterModificationHelper() {
    }

    /**
     * @return a parameter without value for each name.
     */
    public static ArrayList<ILaunchParameter> getEmptyPackageParameters(String[] parameterNames) {
        ArrayList<ILaunchParameter> parameters = new ArrayList<ILaunchParameter>();
        for (String name : parameterNames) {
            parameters.add(new LaunchParameter(name, null));
        }
        return parameters;
    }

    /**
     * @return whether the project's AIR SDK knows the parameter: -hideAneLibSymbols came with AIR
     *         3.4, the others are known to all.
     */
    public static boolean isParameterNeededInAirVersion(String parameterName, IActionScriptProject project) {
        return !"-hideAneLibSymbols".equals(parameterName) || !ProjectUtil.isAIRSdkVersionLess(project, "3.4"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the packager's parameters the user edited or added for the build target.
     */
    public static AIRPackageParameterModificationHandler getModificationPackageHandler(IActionScriptProject project, String platformId,
        String buildTargetName, ILaunchParameter.ParameterType type) {
        IAIRBasedProject airProject = (IAIRBasedProject)project;
        return new AIRPackageParameterModificationHandler(
            List.of(ActionscriptBuildTargetSettingsHelper.getModifiedParameters(airProject, platformId, buildTargetName, type)),
            List.of(ActionscriptBuildTargetSettingsHelper.getAddedParameters(airProject, platformId, buildTargetName, type)));
    }

    /**
     * @param name the parameter that names the file, such as "APPLICATION" for the package
     * @return the file the user named in the edited parameter (relative to the given one's folder),
     *         else the given one.
     */
    public static File getModifiedFile(String name, File file, AIRPackageParameterModificationHandler handler) {
        String value = handler == null ? null : handler.getEditedValue(name);
        return value == null || value.isEmpty() ? file : new File(file.getParentFile(), value).getAbsoluteFile();
    }

    public static IPath getModifiedPath(String name, IPath path, AIRPackageParameterModificationHandler handler) {
        return new Path(getModifiedFile(name, path.toFile(), handler).getPath());
    }
}
