package com.adobe.flexbuilder.project.actionscript;

/**
 * The settings of an ActionScript project.
 */
public interface IActionScriptProjectSettings {
}
