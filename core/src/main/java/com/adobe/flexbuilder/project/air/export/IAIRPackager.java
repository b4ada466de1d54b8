package com.adobe.flexbuilder.project.air.export;

import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IAIRPackager extends IPackager {

    /**
     * @param files the files packaged beside the descriptor, from the output folder
     */
    void init(IPath destination, IFile[] files, IFile applicationXml, IPath outputLocation, IMultiPlatformActionScriptProject project);

    /**
     * @param airi whether an intermediate, unsigned package (.airi) is made
     */
    void setAIRI(boolean airi);

    void setProgressMonitor(IProgressMonitor monitor);

    /**
     * Makes the package.
     *
     * @return the packager's errors, empty when the package was made.
     */
    ArrayList<String> create();
}
