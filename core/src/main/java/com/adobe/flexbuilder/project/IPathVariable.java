package com.adobe.flexbuilder.project;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

import org.eclipse.core.runtime.IPath;

/**
 * A variable contributed to the pathVariables extension point: a library path entry that starts
 * with ${name} is resolved through it.
 */
public interface IPathVariable {

    /**
     * @return the folder the variable stands for, or null when it cannot be resolved.
     */
    IPath resolvePath(IActionScriptProjectSettings contextSettings);
}
