package com.adobe.flexbuilder.project;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

/**
 * A project with the Flex nature.
 */
public interface IFlexProject extends IActionScriptProject {
}
