package com.adobe.flexbuilder.project;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

/**
 * The settings of a Flex project.
 */
public interface IFlexProjectSettings extends IActionScriptProjectSettings {

    FlexServerType getFlexServerType();
}
