/*
 * Generates the ActionScript source of one public class from an ActionScriptClassModel. It writes
 * the package block, the sorted imports, the class header with an optional superclass, and a
 * constructor holding the model's body lines, indented. Every line ends with the project's line
 * separator preference, falling back to the workspace setting and then to the system separator.
 */
package com.adobe.flexide.as.core.generator;

import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.resources.ProjectScope;

/**
 * Writes the source of the class an ActionScriptClassModel describes, with the line delimiter of
 * its project.
 */
public class ActionScriptClassBuilder {

    private final ActionScriptClassModel model;

    public ActionScriptClassBuilder(ActionScriptClassModel model) {
        this.model = model;
    }

    public String toActionScriptElement() {
        String nl = getLineDelimiter();
        // The TreeSet sorts the imports and drops duplicates; because it is a copy, adding the
        // superclass leaves the model's list unchanged.
        TreeSet<String> imports = new TreeSet<String>(model.getBodyContentImports());
        String superClass = model.getSuperClassName();
        // A qualified superclass is imported and shortened: flash.display.Sprite adds that import
        // and writes "extends Sprite". The test indexOf > 0 leaves undotted names as they are.
        if (superClass != null && superClass.indexOf('.') > 0) {
            imports.add(superClass);
            superClass = superClass.substring(superClass.lastIndexOf('.') + 1);
        }
        StringBuilder source = new StringBuilder();
        // An empty package name writes a bare "package" line, the top-level package.
        source.append("package").append(model.getPackageName().isEmpty() ? "" : " " + model.getPackageName()).append(nl).append('{').append(nl); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (String qualifiedName : imports) {
            source.append("\timport ").append(qualifiedName).append(';').append(nl); //$NON-NLS-1$
        }
        // A blank line separates the imports from the class only when there are imports.
        if (!imports.isEmpty()) {
            source.append(nl);
        }
        source.append("\tpublic class ").append(model.getElementName()); //$NON-NLS-1$
        if (superClass != null) {
            source.append(" extends ").append(superClass); //$NON-NLS-1$
        }
        source.append(nl).append("\t{").append(nl); //$NON-NLS-1$
        source.append("\t\tpublic function ").append(model.getElementName()).append("()").append(nl).append("\t\t{").append(nl); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Each body line is stripped and indented three tabs, and blank lines stay empty. An empty
        // body still yields one empty line, since splitting an empty string gives one element.
        for (String line : model.getConstructorBody().strip().split("\\R")) { //$NON-NLS-1$
            source.append(line.isEmpty() ? "" : "\t\t\t" + line.strip()).append(nl); //$NON-NLS-1$ //$NON-NLS-2$
        }
        source.append("\t\t}").append(nl).append("\t}").append(nl).append('}').append(nl); //$NON-NLS-1$ //$NON-NLS-2$
        return source.toString();
    }

    private String getLineDelimiter() {
        // The project scope comes first, so a project-specific separator wins over the workspace
        // one; without a project, only the instance scope is searched.
        IScopeContext[] scopes = model.getEclipseProject() == null ? new IScopeContext[] { InstanceScope.INSTANCE }
            : new IScopeContext[] { new ProjectScope(model.getEclipseProject()), InstanceScope.INSTANCE };
        return Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR,
            System.lineSeparator(), scopes);
    }
}
