/*
 * Holds the inputs that ActionScriptClassBuilder reads to generate a class. The inputs are the
 * superclass, the package, the project, the class name, the imports and the constructor body. It
 * is filled through its setters and addBodyContentImport.
 */
package com.adobe.flexide.as.core.generator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * What ActionScriptClassBuilder generates: a public class in a package, its superclass, imports
 * and constructor body.
 */
public class ActionScriptClassModel {

    /**
     * Null means no extends clause; the builder imports and shortens a dotted name.
     */
    private String superClassName;

    /**
     * Defaults to empty, the top-level package; it must not be null, since the builder calls
     * isEmpty on it.
     */
    private String packageName = ""; //$NON-NLS-1$

    /**
     * When null, the builder takes the line delimiter from workspace preferences only.
     */
    private IProject eclipseProject;

    private String elementName;

    /**
     * Duplicates may be added; the builder sorts the entries and keeps one of each.
     */
    private final List<String> bodyContentImports = new ArrayList<String>();

    /**
     * Raw text that may span several lines; the builder re-indents each line.
     */
    private String constructorBody = ""; //$NON-NLS-1$

    public String getSuperClassName() {
        return superClassName;
    }

    public void setSuperClassName(String superClassName) {
        this.superClassName = superClassName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public IProject getEclipseProject() {
        return eclipseProject;
    }

    public void setEclipseProject(IProject eclipseProject) {
        this.eclipseProject = eclipseProject;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    /**
     * Returns the live list, so changes made by the caller change the model.
     */
    public List<String> getBodyContentImports() {
        return bodyContentImports;
    }

    public void addBodyContentImport(String qualifiedName) {
        bodyContentImports.add(qualifiedName);
    }

    public String getConstructorBody() {
        return constructorBody;
    }

    public void setConstructorBody(String constructorBody) {
        this.constructorBody = constructorBody;
    }
}
