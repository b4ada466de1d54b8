package com.adobe.flexbuilder.project.air.export;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.util.ProjectUtil;

import java.util.ArrayList;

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
}
