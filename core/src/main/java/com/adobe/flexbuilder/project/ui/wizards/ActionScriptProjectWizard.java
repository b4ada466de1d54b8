/*
 * Drives a new-project wizard. addPages builds the finish helper first, then the location page and
 * the build paths page, which the helper reads at finish. On Finish, performFinish runs the helper
 * inside a workspace operation. The helper collects settings from the location page and then the
 * build paths page, has FlexProjectCore create the project, and writes the main application file
 * and, for AIR-based projects, an application descriptor. The project field is shared by the
 * wizard and its helper. Subclasses change behaviour by replacing the helper, the location page,
 * the help ID or the main file content.
 */
package com.adobe.flexbuilder.project.ui.wizards;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.AppXMLCreator;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * The base of the ActionScript project wizards: a location page and a build paths page; the
 * finish helper (an ActionScriptStrategy) creates the project, its main application and, for AIR
 * projects, its application descriptor.
 */
public abstract class ActionScriptProjectWizard extends Wizard implements INewWizard {

    /**
     * The created project, set by the finish helper.
     */
    protected IActionScriptProject project;

    /**
     * Assigned by createBuildPathsPage; the helper calls applySettings on it during finish, so an
     * override of that method must still assign it.
     */
    protected NewProjectWizardBuildPathsPage buildPathsPage;

    /**
     * Assigned only in addProjectLocationPage; the helper reads the project name, location and SDK
     * through it.
     */
    private IProjectLocationPage projectLocationPage;

    /**
     * canFinish and performFinish both delegate to it, so it must be set before either runs;
     * addPages sets it before adding any page.
     */
    private ActionScriptStrategy finishHelper;

    /**
     * When false, createProject creates nothing and returns false, so performFinish returns false
     * and the wizard stays open.
     */
    private boolean createsASProject = true;

    /**
     * An inner class, so it reaches the wizard's pages, the project field and the createsASProject
     * flag; subclasses supply their own through setFinishHelper.
     */
    public class ActionScriptStrategy {

        protected IMutableActionScriptProjectSettings doCreateProjectSettings() {
            ActionScriptProjectSettings settings = new ActionScriptProjectSettings(getProjectName(), getProjectLocation());
            getProjectLocationPage().applySettings(settings);
            return settings;
        }

        /**
         * The location page applies the project location, SDK and AIR-config flag, then the build
         * paths page adds its paths; the accessibility default is set only when an SDK is
         * selected.
         */
        protected IMutableActionScriptProjectSettings createProjectSettings() {
            IMutableActionScriptProjectSettings settings = doCreateProjectSettings();
            buildPathsPage.applySettings(settings);
            IFlexSDK sdk = getProjectLocationPage().getSelectedSDK();
            if (sdk != null) {
                settings.setGenerateAccessible(getAirDefaultGenerateAccessibleSwf(sdk));
            }
            return settings;
        }

        protected boolean createProject(IProgressMonitor monitor) {
            if (!createsASProject) {
                return false;
            }
            try {
                // The cast depends on doCreateProjectSettings returning an
                // ActionScriptProjectSettings, as the base version does.
                project = FlexProjectCore.getDefault().createProject((ActionScriptProjectSettings)createProjectSettings(),
                    new String[] { FlexProjectCore.ACTIONSCRIPT_NATURE }, false, monitor);
            } catch (CoreException e) {
                // The failure is logged and reported as false rather than rethrown, so the
                // wizard's performFinish sees no InvocationTargetException for it.
                FlexProjectCore.log(e);
                return false;
            }
            return true;
        }

        /**
         * Sets the initial window of a new application descriptor.
         */
        protected void initAppXmlModel(ApplicationXMLModel appXmlModel) {
            appXmlModel.setAutoOrients(false);
            appXmlModel.setFullScreen(false);
            appXmlModel.setSoftKeyboardBehavior("none"); //$NON-NLS-1$
        }

        public boolean canFinish() {
            // Qualified so it reaches Wizard.canFinish, which checks that every page is complete;
            // an unqualified call would land on the wizard's canFinish, which calls back here and
            // would recurse.
            return ActionScriptProjectWizard.super.canFinish();
        }

        protected String getProjectName() {
            return projectLocationPage.getProjectName();
        }

        protected IPath getProjectLocation() {
            return projectLocationPage.getProjectLocation();
        }

        protected IProjectLocationPage getProjectLocationPage() {
            return projectLocationPage;
        }

        /**
         * @return the platform's default build target name; "default" for the platform-less one.
         */
        protected String getDefaultBuildTargetName(String platformId) {
            IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(platformId);
            return platform == null ? "default" : platform.getDefaultBuildTargetName(); //$NON-NLS-1$
        }

        /**
         * @return the main application file of the created project, in the file system.
         */
        protected IPath getMainFilePath() {
            return ((ActionScriptProject)project).getMainApplicationFile().getLocation();
        }

        protected boolean performFinish(IProgressMonitor monitor) throws CoreException {
            if (!createProject(monitor)) {
                return false;
            }
            IFile mainFile = ((ActionScriptProject)project).getMainApplicationFile();
            // A main file that already exists is left untouched; only a missing one is created.
            if (!mainFile.exists()) {
                // Missing parent folders are created from the outermost inward, e.g.
                // src/app/Main.as creates src and then src/app, because a folder cannot be created
                // under a parent that does not exist.
                IPath folders = mainFile.getProjectRelativePath().removeLastSegments(1);
                for (int i = 1; i <= folders.segmentCount(); i++) {
                    IFolder folder = mainFile.getProject().getFolder(folders.uptoSegment(i));
                    if (!folder.exists()) {
                        folder.create(true, true, monitor);
                    }
                }
                // The content is encoded as UTF-8 and the file's charset is set to match, so the
                // file is read back with the encoding it was written in.
                mainFile.create(new ByteArrayInputStream(getMainApplicationContent(monitor).getBytes(StandardCharsets.UTF_8)), true, monitor);
                mainFile.setCharset("UTF-8", monitor); //$NON-NLS-1$
            }
            if (project instanceof IAIRBasedProject) {
                // For /Proj/src/Main.as the name is "Main" and the descriptor names Main.swf.
                String appName = mainFile.getFullPath().removeFileExtension().lastSegment();
                ApplicationXMLModel appXmlModel = AppXMLCreator.createAppXMLModel(appName, appName + ".swf"); //$NON-NLS-1$
                initAppXmlModel(appXmlModel);
                IPath appXmlPath = ApolloProjectCore.getSourceApplicationXmlPath(getMainFilePath());
                // An existing descriptor on disk is kept rather than overwritten.
                if (!appXmlPath.toFile().exists()) {
                    appXmlModel.save(appXmlPath.toFile());
                }
                // The descriptor is written with java.io, outside the workspace API, so the main
                // file's folder is refreshed one level deep to make the workspace see it.
                mainFile.getParent().refreshLocal(IResource.DEPTH_ONE, monitor);
            }
            return true;
        }
    }

    public ActionScriptProjectWizard() {
        // Needed because performFinish runs its work through getContainer().run with a progress
        // monitor.
        setNeedsProgressMonitor(true);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    protected void setCreatesASProject(boolean createsASProject) {
        this.createsASProject = createsASProject;
    }

    protected void setFinishHelper(ActionScriptStrategy finishHelper) {
        this.finishHelper = finishHelper;
    }

    protected void buildFinishHelper() {
        setFinishHelper(new ActionScriptStrategy());
    }

    /**
     * The helper is built before the pages, and the location page is added before the build paths
     * page because that page's constructor takes projectLocationPage.
     */
    public void addPages() {
        buildFinishHelper();
        addProjectLocationPage(createProjectLocationPage());
        addPage(createBuildPathsPage());
    }

    protected IProjectLocationPage createProjectLocationPage() {
        return new FlashSDKProjectLocationPage("ProjectLocationPage"); //$NON-NLS-1$
    }

    protected void addProjectLocationPage(IProjectLocationPage locationPage) {
        projectLocationPage = locationPage;
        addPage(locationPage);
    }

    protected IWizardPage createBuildPathsPage() {
        buildPathsPage = new NewProjectWizardBuildPathsPage("NewProjectWizardBuildPathsPage", projectLocationPage); //$NON-NLS-1$
        return buildPathsPage;
    }

    protected boolean getAirDefaultGenerateAccessibleSwf(IFlexSDK sdk) {
        return sdk.getAirDefaultGenerateAccessibleSwf(false);
    }

    /**
     * @return the source of the main application class of the created project.
     */
    protected abstract String getMainApplicationContent(IProgressMonitor monitor);

    protected String getHelpID() {
        return null;
    }

    public void createPageControls(Composite pageContainer) {
        super.createPageControls(pageContainer);
        if (getHelpID() != null) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, getHelpID());
        }
    }

    public boolean canFinish() {
        return finishHelper.canFinish();
    }

    public boolean performFinish() {
        // A one-element array lets the anonymous operation hand its result back to this method.
        boolean[] created = new boolean[1];
        try {
            // fork is false, so the helper runs on the UI thread, where it can read the pages' SWT
            // widgets; the operation can be cancelled.
            getContainer().run(false, true, new WorkspaceModifyOperation() {
                protected void execute(IProgressMonitor monitor) throws CoreException {
                    created[0] = finishHelper.performFinish(monitor);
                }
            });
        } catch (InvocationTargetException e) {
            // A CoreException thrown by the helper arrives wrapped in this exception; its cause is
            // logged and the wizard stays open.
            FlexProjectCore.log(e.getCause());
            return false;
        } catch (InterruptedException e) {
            return false;
        }
        return created[0];
    }
}
