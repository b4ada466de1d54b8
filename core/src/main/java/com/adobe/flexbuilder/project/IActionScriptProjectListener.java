package com.adobe.flexbuilder.project;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

/**
 * Told when a project's settings are written; registered on FlexProjectCore.
 */
public interface IActionScriptProjectListener {

    /**
     * @param old the settings the project had before, or null for a new project.
     */
    void projectDescriptionChanged(IActionScriptProject project, IActionScriptProjectSettings old);
}
