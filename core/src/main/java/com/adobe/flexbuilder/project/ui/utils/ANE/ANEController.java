package com.adobe.flexbuilder.project.ui.utils.ANE;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

/**
 * Keeps the working copy of a project's native extension settings while a page edits them.
 */
public class ANEController {

    private ANEProjectInfoWorkingCopy workingCopy;

    /**
     * @param create whether to make the working copy when there is none yet
     * @return the working copy, or null.
     */
    public ANEProjectInfoWorkingCopy getANEProjectInfoWorkingCopy(IActionScriptProject project, boolean create) {
        if (workingCopy == null && create) {
            workingCopy = new ANEProjectInfoWorkingCopy(project);
        }
        return workingCopy;
    }

    /**
     * Drops the working copy, so that the next one is read from the project again.
     */
    public void clearWorkingCopy() {
        workingCopy = null;
    }

    public void setNativeSDKFolderPath(IActionScriptProject project, String platformId, String buildTargetName, String path,
        boolean changedByUser) {
        getANEProjectInfoWorkingCopy(project, true).setNativeSDKFolderPath(platformId, buildTargetName, path);
    }

    /**
     * @param option 1 to hide the symbols, 0 not to
     */
    public void setHideAneLibSymbols(IActionScriptProject project, String platformId, String buildTargetName, int option,
        boolean changedByUser) {
        getANEProjectInfoWorkingCopy(project, true).setHideAneLibSymbolOption(platformId, buildTargetName, option);
    }
}
