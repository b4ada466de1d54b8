package com.adobe.flexbuilder.project.ui.wizards;

import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * The first page of the project wizards: project name, location and SDK.
 */
public interface IProjectLocationPage extends IWizardPage {

    String getProjectName();

    /**
     * @return the project folder, or null for the default location in the workspace.
     */
    IPath getProjectLocation();

    IFlexSDK getSelectedSDK();

    void applySettings(IMutableActionScriptProjectSettings settings);
}
