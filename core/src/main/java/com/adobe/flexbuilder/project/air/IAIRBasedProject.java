package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;

/**
 * A project whose application runs on the AIR runtime, described by an application descriptor.
 */
public interface IAIRBasedProject extends IActionScriptProject {
}
