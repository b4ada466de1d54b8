/*
 * Project model that behaves as ActionScriptProject, adding only the IFlexProject type that
 * getProject selects it for.
 */
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.IFlexProject;

import org.eclipse.core.resources.IProject;

public class FlexProject extends ActionScriptProject implements IFlexProject {

    public FlexProject(IProject project) {
        super(project);
    }
}
