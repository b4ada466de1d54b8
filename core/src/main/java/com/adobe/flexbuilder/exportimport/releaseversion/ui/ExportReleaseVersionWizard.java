/*
 * Runs a two-page export wizard that packages the main application of one ActionScript project.
 * init picks the project from the selection, or otherwise from the open workspace projects. It
 * then looks up extensions whose nature the project has, which supply an export manager and a UI
 * manager for the page contents; without a match the default manager and default contents are
 * used. Page contents report changes through notifyChange, which forwards them to both contents
 * and revalidates both pages. performFinish saves both contents' settings, runs the UI manager's
 * pre-check and an overwrite question, exports in a forked cancelable operation and reports the
 * resulting status.
 */
package com.adobe.flexbuilder.exportimport.releaseversion.ui;

import com.adobe.flexbuilder.exportimport.ExportImportPlugin;
import com.adobe.flexbuilder.exportimport.releaseversion.ExportReleaseVersionManager;
import com.adobe.flexbuilder.exportimport.releaseversion.IExportReleaseVersionManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * File > Export > Release Build: packages the application of the selected project for release. The
 * page contents and the manager that exports come from the point releaseVersionExport (element
 * exporter with the project nature, class and uiClass) for the project's nature; an AIR installer
 * is made for the others.
 */
public class ExportReleaseVersionWizard extends Wizard implements IExportWizard {

    /**
     * Extension point id, built from the core plug-in id; its elements carry the attributes
     * nature, class and uiClass that init reads.
     */
    private static final String POINT = FlexProjectCore.PLUGIN_ID + ".releaseVersionExport"; //$NON-NLS-1$

    private IActionScriptProject project;

    /**
     * Starts as the default manager, so a manager exists even when no extension matches the
     * project or the registry lookup throws.
     */
    private IExportReleaseVersionManager manager = new ExportReleaseVersionManager();

    /**
     * Stays null unless an extension matches. Null selects the default page contents in init and
     * updateContent and skips the pre-export check in performFinish.
     */
    private IExportReleaseVersionUIManager uiManager;

    private IExportReleaseVersionMainPageContent mainContent;

    private MainPage mainPage;

    private BuildPackagingPage packagingPage;

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle(Messages.getString("ExportReleaseVersionWizard.title")); //$NON-NLS-1$
        setNeedsProgressMonitor(true);
        Object selected = selection == null ? null : selection.getFirstElement();
        IResource resource = selected instanceof IAdaptable ? ((IAdaptable)selected).getAdapter(IResource.class) : null;
        // With a selection adaptable to a resource, only that resource's project is a candidate;
        // otherwise every workspace project is, in the order the workspace returns them.
        for (IProject candidate : resource != null ? new IProject[] { resource.getProject() } : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // The first open candidate that the core maps to a project wins; if the core yields
            // null for one, the loop goes on to the next open candidate.
            if (project == null && candidate.isOpen()) {
                project = FlexProjectCore.getDefault().getProject(candidate);
            }
        }
        try {
            // There is no break, so every element whose nature the project has overwrites both
            // managers and the last matching element wins. A CoreException from hasNature or from
            // creating an extension ends the loop and is only logged.
            for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
                if (project != null && project.getProject().hasNature(element.getAttribute("nature"))) { //$NON-NLS-1$
                    manager = (IExportReleaseVersionManager)element.createExecutableExtension("class"); //$NON-NLS-1$
                    uiManager = (IExportReleaseVersionUIManager)element.createExecutableExtension("uiClass"); //$NON-NLS-1$
                }
            }
        } catch (CoreException e) {
            FlexProjectCore.log(e);
        }
        // Only the default manager is handed the project here; every manager also receives it as
        // an argument of doExport.
        if (manager instanceof ExportReleaseVersionManager) {
            ((ExportReleaseVersionManager)manager).setApolloProject(project);
        }
        // The main contents are created once per wizard, by the UI manager or as the default, and
        // are linked back to the wizard before any page exists.
        mainContent = uiManager == null ? new ExportReleaseVersionMainPageContent() : uiManager.getMainPageContent();
        mainContent.setExportWizard(this);
    }

    public IActionScriptProject getProject() {
        return project;
    }

    public IFile getApplication() {
        return project == null ? null : ((ActionScriptProject)project).getMainApplicationFile();
    }

    public String getApplicationName() {
        // Drops the extension from the last path segment, e.g. /proj/src/Main.mxml gives Main.
        return getApplication().getFullPath().removeFileExtension().lastSegment();
    }

    public IExportReleaseVersionManager getManager() {
        return manager;
    }

    /**
     * This getter and getPackagingFilePath read the main contents' current selection, so they
     * reflect what the user has chosen so far.
     */
    public IPackageType getPackageType() {
        return mainContent.getSelectedPackage();
    }

    public IPath getPackagingFilePath() {
        return mainContent.getDestination();
    }

    /**
     * Tells both pages' contents of a change.
     *
     * @param event 1 project, 2 application, 4 package type, 16 platforms changed
     */
    public void notifyChange(int event, Object data) {
        // The main contents are told of every change; the packaging page is told only once it has
        // been created, and it ignores events until it has contents.
        mainContent.update(event, data);
        if (packagingPage != null) {
            packagingPage.update(event, data);
        }
        validatePages();
    }

    public void validatePages() {
        // A page is validated only once its controls exist: the main page after createControl, the
        // packaging page after it got contents, which needs a project with an application.
        if (mainPage != null && mainPage.getControl() != null) {
            mainPage.validate();
        }
        if (packagingPage != null && packagingPage.content != null) {
            packagingPage.validate();
        }
    }

    public void addPages() {
        mainPage = new MainPage();
        packagingPage = new BuildPackagingPage();
        addPage(mainPage);
        addPage(packagingPage);
    }

    /**
     * Returns false, keeping the wizard open, on a refused pre-check, a declined overwrite,
     * cancellation or an error status; warnings and information are shown and the wizard still
     * closes.
     */
    public boolean performFinish() {
        IPackageType packageType = getPackageType();
        IPath destination = getPackagingFilePath();
        // One-element array so the lambda run by the container can hand the export status back.
        IStatus[] status = new IStatus[1];
        try {
            // Settings are saved before the checks, so they persist even when the user then
            // declines the export.
            mainContent.saveSettings();
            packagingPage.content.saveSettings();
            if (uiManager != null && !uiManager.preExportCheck(manager, packageType, destination, project, getApplication(), getApplicationName(),
                getShell(), null)) {
                return false;
            }
            // For example, a destination /out/App is checked as /out/App.air; when the contents
            // ask for the check and that file exists, declining the question stops before anything
            // runs.
            if (mainContent.isOverwriteCheckNeeded() && destination.addFileExtension("air").toFile().exists() //$NON-NLS-1$
                && !MessageDialog.openQuestion(getShell(), Messages.getString("ExportReleaseVersionWizard.OverwriteTitle"), //$NON-NLS-1$
                    Messages.format("ExportReleaseVersionWizard.Overwrite", destination.addFileExtension("air").lastSegment()))) { //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
            // Forked and cancelable. Only the AIR package type gets the .air extension appended;
            // other types pass the destination to the manager unchanged.
            getContainer().run(true, true, monitor -> status[0] = manager.doExport(packageType, packageType == IPackageType.AIR
                ? destination.addFileExtension("air") : destination, project, getApplication(), getApplicationName(), monitor)); //$NON-NLS-1$
        } catch (CoreException e) {
            status[0] = e.getStatus();
        } catch (InvocationTargetException e) {
            // String.valueOf turns a cause without a message into the text null instead of a null
            // message.
            status[0] = ExportImportPlugin.createCoreException(String.valueOf(e.getCause().getMessage()), null).getStatus();
        } catch (InterruptedException e) {
            // Cancelled through the progress monitor: the wizard stays open and no dialog is
            // shown.
            return false;
        }
        // An error status shows its message and keeps the wizard open.
        if (status[0].getSeverity() == IStatus.ERROR) {
            MessageDialog.openError(getShell(), Messages.getString("ExportReleaseVersionWizard.failed"), status[0].getMessage()); //$NON-NLS-1$
            return false;
        }
        // WARNING shows a warning dialog and INFO an information dialog, with <br /> tags turned
        // into line breaks; OK and CANCEL close without a dialog.
        if (!status[0].isOK() && status[0].getSeverity() != IStatus.CANCEL) {
            MessageDialog.open(status[0].getSeverity() == IStatus.WARNING ? MessageDialog.WARNING : MessageDialog.INFORMATION, getShell(),
                Messages.getString("ExportReleaseVersionWizard.title"), status[0].getMessage().replace("<br />", "\n"), SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return true;
    }

    public void dispose() {
        // Passwords remembered by the certificate manager are dropped whenever the wizard closes,
        // whether it finished or not.
        CertificateManager.getInstance().forgetUsedPasswords();
        mainContent.dispose();
        // The packaging contents are null when that page never got any, for example when there is
        // no project or application.
        if (packagingPage.content != null) {
            packagingPage.content.dispose();
        }
        super.dispose();
    }

    /**
     * The project, its application, where to export to and what kind of package.
     */
    public class MainPage extends WizardPage {

        MainPage() {
            super("ExportReleaseVersionMainPage"); //$NON-NLS-1$
            setTitle(Messages.getString("ExportReleaseVersionWizard.title")); //$NON-NLS-1$
            setDescription(Messages.getString("ExportReleaseVersionWizard.mainDescription")); //$NON-NLS-1$
        }

        public void createControl(Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout());
            setControl(composite);
            // The control is set before returning so the wizard still has a page to show; the page
            // stays incomplete, which keeps Finish disabled.
            if (project == null || getApplication() == null) {
                new Label(composite, SWT.NONE).setText(Messages.getString("ExportReleaseVersionWizard.noProject")); //$NON-NLS-1$
                setPageComplete(false);
                return;
            }
            Label label = new Label(composite, SWT.NONE);
            label.setText(Messages.format("ExportReleaseVersionWizard.application", project.getProject().getName(), //$NON-NLS-1$
                getApplication().getProjectRelativePath().toString()));
            label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Order matters: the controls exist before initialize and loadSettings fill them, and
            // validation runs last, on the loaded values.
            mainContent.createControls(composite);
            mainContent.initialize();
            mainContent.loadSettings();
            validate();
        }

        void validate() {
            IStatus status = mainContent.validate();
            // Only errors are shown here and block the page; warnings from the main contents are
            // not displayed.
            setErrorMessage(status.getSeverity() == IStatus.ERROR ? status.getMessage() : null);
            setPageComplete(status.getSeverity() != IStatus.ERROR);
        }
    }

    /**
     * The signing and packaging settings of the packages, from the contents the package type needs.
     */
    public class BuildPackagingPage extends WizardPage {

        /**
         * Null until updateContent finds a project with an application; replaced when the package
         * type needs contents of another kind.
         */
        private IExportReleaseVersionBuildPackagingPageContent content;

        private Composite composite;

        BuildPackagingPage() {
            super("ExportReleaseVersionBuildPackagingPage"); //$NON-NLS-1$
            setTitle(Messages.getString("ExportReleaseVersionWizard.packagingTitle")); //$NON-NLS-1$
            setDescription(Messages.getString("ExportReleaseVersionWizard.packagingDescription")); //$NON-NLS-1$
        }

        public IActionScriptProject getProject() {
            return project;
        }

        public void createControl(Composite parent) {
            composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout());
            setControl(composite);
            updateContent();
        }

        /**
         * Puts in the contents the package type needs, when they are of another kind than those
         * shown.
         */
        private void updateContent() {
            // Without a project or application the page stays empty, content stays null and later
            // updates are ignored.
            if (project == null || getApplication() == null) {
                return;
            }
            // A new contents object is made on every call, even when it turns out to match the
            // current kind and is then dropped.
            IExportReleaseVersionBuildPackagingPageContent wanted = uiManager == null ? new ExportReleaseVersionBuildPackagingPageContent()
                : uiManager.getBuildPackagingPageContent(getPackageType());
            // The same page type keeps the existing controls and what the user entered, e.g. when
            // switching between two package types served by the same kind of contents.
            if (content != null && content.getPageType().equals(wanted.getPageType())) {
                return;
            }
            // The old controls are disposed before the new ones are built into the same composite,
            // and the layout is recomputed recursively so the page fits them.
            if (content != null) {
                content.dispose();
            }
            content = wanted;
            content.setWizardPage(this);
            content.createControls(composite);
            composite.layout(true, true);
            validate();
        }

        void update(int event, Object data) {
            if (content == null) {
                return;
            }
            // Event 4, a package type change, may swap the contents first; the event is then
            // forwarded to whichever contents are current.
            if (event == 4) {
                updateContent();
            }
            content.update(event, data);
        }

        public void validate() {
            IStatus status = content.validate();
            setErrorMessage(status.getSeverity() == IStatus.ERROR ? status.getMessage() : null);
            // Warnings show as a non-blocking message, while an error fills the error line and
            // marks the page incomplete. The contents are told afterwards that validation has
            // finished.
            setMessage(status.getSeverity() == IStatus.WARNING ? status.getMessage() : null, WARNING);
            setPageComplete(status.getSeverity() != IStatus.ERROR);
            content.validationCompleted();
        }
    }
}
