package com.adobe.flexbuilder.project.actionscript;

/**
 * One build target of a project: what is built and packaged for it.
 */
public interface IActionScriptBuildTargetSettings {

    String getBuildTargetName();
}
