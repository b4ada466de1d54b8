/*
 * Builds an AIR package of a project's application. doExport drives the whole path. It makes a
 * packager signed with the certificate of the default build target, initializes it with the
 * destination, the files to package and the descriptor from the output folder, then runs it and
 * turns the returned error texts into one status. The project stored by init or setApolloProject
 * is shared state that getOutputContainer and getAIRPackager read, so one of those setters must
 * run before doExport.
 */
package com.adobe.flexbuilder.exportimport.releaseversion;

import com.adobe.flexbuilder.exportimport.ExportImportPlugin;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHandler;
import com.adobe.flexbuilder.project.air.export.AIRPackager;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.air.export.IAIRPackager;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.IPackager;
import com.adobe.flexbuilder.project.air.export.LaunchParameter;
import com.adobe.flexbuilder.project.ui.utils.ProjectBuildPackagingUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes an AIR installer (.air) of the application, signed with the certificate of the project's
 * "default" build target (time-stamped unless the target says not).
 */
public class ExportReleaseVersionManager implements IExportReleaseVersionManager {

    private IActionScriptProject project;

    public void init(IActionScriptProject project, IPackageType packageType, HashMap<String, String> attributes) throws CoreException {
        setApolloProject(project);
    }

    public void setApolloProject(IActionScriptProject project) {
        this.project = project;
    }

    public Object getApolloProject() {
        return project;
    }

    /**
     * @return the folder the application is built into.
     */
    public IContainer getOutputContainer() {
        // Null until a project is set.
        return project == null ? null : project.getOutputContainer();
    }

    /**
     * @return the descriptor of the built application in the output folder.
     */
    public IFile getApplicationXml(IContainer output, String applicationName, boolean source, AIRPackageParameterModificationHandler handler) {
        // The name is always applicationName plus -app.xml; for example, Main gives Main-app.xml.
        // The source flag and the handler do not change the result. output must be non-null.
        return output.getFile(new org.eclipse.core.runtime.Path(applicationName + "-app.xml")); //$NON-NLS-1$
    }

    /**
     * @return a packager of the kind: AIR installers signed with the "default" build target's
     *         certificate, intermediate packages unsigned.
     */
    public IPackager getAIRPackager(IPackageType packageType) {
        // Reads the build target named default of the platform named default. With no project,
        // settings stays null and a null path goes to resolvePath.
        IApolloBuildTargetSettings settings = project == null ? null
            : (IApolloBuildTargetSettings)project.getProjectSettings().getBuildTargetSettings("default", "default"); //$NON-NLS-1$ //$NON-NLS-2$
        IPath certificate = CertificateManager.resolvePath(settings == null ? null : settings.getCertificatePath(), project);
        ArrayList<ILaunchParameter> parameters = new ArrayList<ILaunchParameter>();
        // Timestamping is turned off only when the setting is exactly the string false. A missing
        // or different value adds no parameter.
        if (settings != null && "false".equals(settings.getStringSetting(ProjectBuildPackagingUI.TIMESTAMP))) { //$NON-NLS-1$
            parameters.add(new LaunchParameter("-tsa", "none")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The password is whatever the certificate manager holds for the resolved path, such as
        // one the packaging page stored.
        return new AIRPackager(parameters, certificate, CertificateManager.getInstance().getCertificatePassword(certificate));
    }

    /**
     * @return the packager that writes the package file.
     */
    public IPackager getAIRFileCreator(IMultiPlatformActionScriptProject project, IPackager packager) {
        return packager;
    }

    public IPackager initPackager(IPackager packager, IPackageType packageType, IPath destination, IActionScriptProject project, IFile application,
        String applicationName, IFile applicationXml) throws CoreException {
        // The project must be multi-platform, or the cast fails. Its default build target supplies
        // the files to package, given the application's location and the output folder. The
        // packager is flagged as intermediate exactly when the type is AIRI.
        IMultiPlatformActionScriptProject mpProject = (IMultiPlatformActionScriptProject)project;
        ((IAIRPackager)packager).init(destination, mpProject.getFilesForPackaging("default", "default", application.getLocation(), getOutputContainer()), //$NON-NLS-1$ //$NON-NLS-2$
            applicationXml, getOutputContainer().getLocation(), mpProject);
        ((IAIRPackager)packager).setAIRI(packageType == IPackageType.AIRI);
        return packager;
    }

    public IStatus doExport(IPackageType packageType, IPath destination, IActionScriptProject project, IFile application, String applicationName,
        IProgressMonitor monitor) {
        try {
            // The descriptor comes from the output folder of the stored project, not from the
            // project passed in.
            IAIRPackager packager = (IAIRPackager)initPackager(getAIRPackager(packageType), packageType, destination, project, application,
                applicationName, getApplicationXml(getOutputContainer(), applicationName, false, null));
            packager.setProgressMonitor(monitor);
            ArrayList<String> errors = packager.create();
            // The errors are joined one per line into a single error status. An empty list means
            // success.
            return errors.isEmpty() ? Status.OK_STATUS : new Status(IStatus.ERROR, ExportImportPlugin.PLUGIN_ID, String.join("\n", errors)); //$NON-NLS-1$
        } catch (CoreException e) {
            // A CoreException from these steps is returned as its status instead of being thrown.
            return e.getStatus();
        }
    }
}
