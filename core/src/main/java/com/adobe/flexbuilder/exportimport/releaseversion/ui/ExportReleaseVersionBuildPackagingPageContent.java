/*
 * Supplies the packaging page of the release export wizard for AIR installers. It embeds the
 * shared signing controls for the project's default build target and also reads and writes the
 * packaging parameters of a build target through the settings helper. createControls builds the
 * controls, registers this object as their observer so each change validates the wizard page
 * again, and fills in any password already stored for the certificate. saveSettings writes the
 * choices into a settings clone, stores the password with the certificate manager, then writes the
 * clone to the project. setWizardPage must be called first, since the project and the wizard come
 * from it.
 */
package com.adobe.flexbuilder.exportimport.releaseversion.ui;

import com.adobe.flexbuilder.exportimport.releaseversion.ExportReleaseVersionManager;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.ui.utils.IPackagingParameterRetriever;
import com.adobe.flexbuilder.project.ui.utils.ProjectBuildPackagingUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The second page's contents for an AIR installer: the certificate of the project's "default"
 * build target and its password.
 */
public class ExportReleaseVersionBuildPackagingPageContent implements IExportReleaseVersionBuildPackagingPageContent, Observer,
    IPackagingParameterRetriever {

    /**
     * getExportWizard casts this page's wizard, so the page must belong to an
     * ExportReleaseVersionWizard.
     */
    protected ExportReleaseVersionWizard.BuildPackagingPage fWizardPage;

    protected Composite mainComposite;

    private ProjectBuildPackagingUI signingUI;

    public String getPageType() {
        return ExportReleaseVersionBuildPackagingPageContent.class.getName();
    }

    public void setWizardPage(ExportReleaseVersionWizard.BuildPackagingPage page) {
        fWizardPage = page;
    }

    public ExportReleaseVersionWizard getExportWizard() {
        return (ExportReleaseVersionWizard)fWizardPage.getWizard();
    }

    public void createControls(Composite parent) {
        mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        mainComposite.setLayout(new GridLayout());
        // The cast requires an AIR-based project. Platform default and build target default are
        // the same pair the export manager signs with.
        signingUI = new ProjectBuildPackagingUI((IAIRBasedProject)fWizardPage.getProject(), "default", "default"); //$NON-NLS-1$ //$NON-NLS-2$
        // Password controls are needed because the export manager takes the password from the
        // certificate manager, which saveSettings fills.
        signingUI.setHasPasswordControls(true);
        signingUI.setParentType(2);
        signingUI.createPlatformPackagingContents(mainComposite);
        // Every change the signing controls report reaches update, which validates the wizard page
        // again.
        signingUI.addObserver(this);
        // Must follow creation, since it reads the certificate path from the controls.
        loadSettings();
    }

    /**
     * Shows the passwords given for the certificates in this session.
     */
    public void loadSettings() {
        // The lookup key is the resolved certificate path, the same key saveSettings and the
        // export manager use.
        IPath certificate = CertificateManager.resolvePath(signingUI.getCertificatePath(), fWizardPage.getProject());
        String password = CertificateManager.getInstance().getCertificatePassword(certificate);
        if (password != null) {
            signingUI.setCertificatePassword(password);
            signingUI.setRememberSessionPassword(true);
        }
    }

    public void saveSettings() throws CoreException {
        // Changes go into a clone, so the project's settings change only when
        // setProjectDescription writes it back. The cast requires a multi-platform project.
        IMutableApolloActionScriptProjectSettings settings = ((IMultiPlatformActionScriptProject)fWizardPage.getProject()).getMultiPlatformProjectSettingsClone();
        signingUI.applySettings(settings);
        // Stored under the resolved path so that getAIRPackager finds it for the same certificate.
        CertificateManager.getInstance().setCertificatePassword(CertificateManager.resolvePath(signingUI.getCertificatePath(), fWizardPage.getProject()),
            signingUI.getCertificatePassword(), signingUI.getRememberSessionPassword());
        // Runs last, so if it throws, the password is already stored but the project is unchanged.
        setProjectDescription(fWizardPage.getProject(), settings);
    }

    /**
     * Writes the settings to the project.
     */
    protected void setProjectDescription(IActionScriptProject project, IMutableApolloActionScriptProjectSettings settings) throws CoreException {
        ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)settings, null);
    }

    public void setBuildOutputContainer(IContainer container) {
    }

    public void selectedPackageTypeChanged(com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType type) {
    }

    protected void selectedApplicationChanged(IFile application) {
    }

    public IStatus validate() {
        return signingUI.validate(true);
    }

    public void validationCompleted() {
    }

    public void update(Observable o, Object arg) {
        // Any notice from the signing controls validates the wizard page again, whatever its
        // argument.
        fWizardPage.validate();
    }

    public void update(int event, Object data) {
    }

    public boolean isAdditionalParameterSupported() {
        return true;
    }

    /**
     * @return the packager's parameters the user edited for the build target.
     */
    public ArrayList<ILaunchParameter> getEdittedParameters(IActionScriptProject project, String platformId, String buildTargetName) {
        // List.of requires the helper's array and each of its entries to be non-null. The copy
        // into an ArrayList makes the result mutable.
        return new ArrayList<ILaunchParameter>(List.of(ActionscriptBuildTargetSettingsHelper.getModifiedParameters((IAIRBasedProject)project,
            platformId, buildTargetName, ILaunchParameter.ParameterType.PACKAGING)));
    }

    public ArrayList<ILaunchParameter> getAddedParameters(IActionScriptProject project, String platformId, String buildTargetName) {
        return new ArrayList<ILaunchParameter>(List.of(ActionscriptBuildTargetSettingsHelper.getAddedParameters((IAIRBasedProject)project,
            platformId, buildTargetName, ILaunchParameter.ParameterType.PACKAGING)));
    }

    public void setUpdatedParameterInfo(IActionScriptProject project, String platformId, String buildTargetName, ArrayList<ILaunchParameter> newParameters,
        ArrayList<ILaunchParameter> edittedParameters) {
        // Stores both lists as packaging parameters of the given platform and build target.
        ActionscriptBuildTargetSettingsHelper.setParameters(project, platformId, buildTargetName, ILaunchParameter.ParameterType.PACKAGING,
            newParameters, edittedParameters);
    }

    /**
     * @return the packager's standard parameters for an AIR installer: none.
     */
    public ArrayList<ILaunchParameter> getStandardLaunchParamters(String platformId, String buildTargetName) throws CoreException, IOException {
        // Asks the export manager for a packager of the wizard's current package type and returns
        // that packager's standard parameters. The wizard's manager must be an
        // ExportReleaseVersionManager.
        return ((ExportReleaseVersionManager)getExportWizard().getManager()).getAIRPackager(getExportWizard().getPackageType()).getStandardPackagingParameters();
    }

    public void dispose() {
        // The guard makes a second call, or a call before createControls, do nothing.
        if (mainComposite != null && !mainComposite.isDisposed()) {
            mainComposite.dispose();
        }
    }
}
