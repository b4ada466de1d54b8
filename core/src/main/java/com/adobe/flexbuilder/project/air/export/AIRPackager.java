/*
 * Builds an adt command line and runs it, returning any failure as a list of messages. The
 * constructor fixes the signing settings. init sets what is packaged and must come before create,
 * which reads every field it sets. setAIRI and setProgressMonitor are optional. In the
 * intermediate mode no parameters and no signing options are passed.
 */
package com.adobe.flexbuilder.project.air.export;

import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Packages with the project's AIR SDK packager, adt: an AIR installer, an intermediate package
 * (-prepare) or a platform's package (-target), signed with a certificate.
 */
public class AIRPackager implements IAIRPackager {

    private final ArrayList<ILaunchParameter> parameters;

    private final IPath certificate;

    private final String password;

    private IPath destination;

    private IFile[] files;

    private IFile applicationXml;

    private IPath outputLocation;

    private IMultiPlatformActionScriptProject project;

    private boolean airi;

    /**
     * This default lets create run when setProgressMonitor is never called.
     */
    private IProgressMonitor monitor = new NullProgressMonitor();

    /**
     * @param parameters the packager's parameters, -target among them for a platform's package; a
     *            parameter without value is left out
     */
    public AIRPackager(ArrayList<ILaunchParameter> parameters, IPath certificate, String password) {
        this.parameters = parameters;
        this.certificate = certificate;
        this.password = password;
    }

    public ArrayList<ILaunchParameter> getStandardPackagingParameters() {
        // Returns the list itself, so any parameter the caller changes or adds to it is passed by
        // create.
        return parameters;
    }

    public void init(IPath destination, IFile[] files, IFile applicationXml, IPath outputLocation, IMultiPlatformActionScriptProject project) {
        this.destination = destination;
        this.files = files;
        this.applicationXml = applicationXml;
        this.outputLocation = outputLocation;
        this.project = project;
    }

    public void setAIRI(boolean airi) {
        this.airi = airi;
    }

    public void setProgressMonitor(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    public ArrayList<String> create() {
        List<String> command = new ArrayList<String>();
        command.add(AndroidPlatformManager.getAdt(project).getPath());
        if (airi) {
            command.add("-prepare"); //$NON-NLS-1$
        } else {
            command.add("-package"); //$NON-NLS-1$
            for (ILaunchParameter parameter : parameters) {
                // A parameter with a null or empty value is left out. For example, "-target" with
                // "apk" adds "-target apk", while "-target" with "" adds nothing.
                if (parameter.getValue() != null && parameter.getValue().length() > 0) {
                    command.add(parameter.getName());
                    command.add(parameter.getValue());
                }
            }
            // A null password is passed as an empty -storepass value.
            command.addAll(List.of("-storetype", "pkcs12", "-keystore", certificate.toOSString(), "-storepass", password == null ? "" : password)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        command.add(destination.toOSString());
        command.add(applicationXml.getLocation().toOSString());
        for (IFile file : files) {
            // Each file is given from the output folder by its path relative to it, e.g.
            // bin/assets/a.png becomes "-C bin assets/a.png".
            command.addAll(List.of("-C", outputLocation.toOSString(), file.getLocation().makeRelativeTo(outputLocation).toString())); //$NON-NLS-1$
        }
        ArrayList<String> errors = new ArrayList<String>();
        try {
            // The destination's folder is made first so the packager can write the package there.
            destination.toFile().getParentFile().mkdirs();
            new MultiPlatformProcessBuilder().execute(command, monitor);
        } catch (IOException | InterruptedException e) {
            // A failed run gives one message: the tool's trimmed output when it ran and exited
            // with an error.
            errors.add(e.getMessage());
        }
        return errors;
    }
}
