package com.adobe.flexbuilder.project.actionscript;

import org.eclipse.core.runtime.IPath;

/**
 * Settings that the project wizards fill in before the project is created.
 */
public interface IMutableActionScriptProjectSettings extends IActionScriptProjectSettings {

    /**
     * @param location the project folder, or null for the default location in the workspace.
     */
    void setProjectLocation(IPath location);

    void setSDKLocation(String sdkLocation);

    void setUseAIRConfig(boolean useAIRConfig);

    void setGenerateAccessible(boolean generateAccessible);

    void setMainSourceFolder(IPath sourceFolder);

    void setMainApplicationPath(IPath mainApplicationPath);

    void setOutputFolder(IPath outputFolder);

    void setLibraryPath(String[] libraryPath);
}
