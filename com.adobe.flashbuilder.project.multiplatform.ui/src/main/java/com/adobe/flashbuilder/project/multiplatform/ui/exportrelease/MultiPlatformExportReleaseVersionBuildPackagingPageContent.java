/*
 * Builds the packaging page of the release-export wizard for a multi-platform project. A
 * single-select table on the left lists each selected platform and build-target pair, and a stack
 * on the right shows the packaging settings UI for the selected row. One packaging UI is created
 * per pair, cached in a map under the combined platform/build-target key, and reused on later
 * lookups, so every loop over the pairs works on the same instances. Each UI reports edits back
 * through the observer callback, which reloads remembered certificate passwords, rechecks deploy
 * conflicts and asks the wizard page to revalidate; validation then drives the row icons. Wizard
 * events sent to the numeric update method push package type and application changes into every
 * UI, or rebuild the UIs.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flashbuilder.project.multiplatform.ui.MultiPlatformProjectUI;
import com.adobe.flashbuilder.project.multiplatform.ui.properties.IMultiPlatformProjectBuildPackagingUI;
import com.adobe.flexbuilder.exportimport.releaseversion.ExportReleaseVersionManager;
import com.adobe.flexbuilder.exportimport.releaseversion.IExportReleaseVersionManager;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.ExportReleaseVersionBuildPackagingPageContent;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.ExportReleaseVersionWizard;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.IPackager;
import com.adobe.flexbuilder.project.ui.utils.IProjectBuildPackagingUI;
import com.adobe.flexbuilder.project.ui.utils.ProjectBuildPackagingUI;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformExportReleaseHandler;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Fills the inherited mainComposite and reads the project and wizard through the inherited
 * fWizardPage; it registers itself as observer and as parameter retriever on each packaging UI it
 * creates.
 */
public class MultiPlatformExportReleaseVersionBuildPackagingPageContent extends ExportReleaseVersionBuildPackagingPageContent
{

    private Table fPlatformsTable;
    private TableViewer fPlatformsTableViewer;
    /**
     * Cache of packaging UIs, keyed by
     * ActionscriptBuildTargetSettingsHelper.getCombinedkey(platformId, buildTargetName); it stays
     * null when createControls exits early for a project that is not multi-platform.
     */
    protected HashMap<String, IProjectBuildPackagingUI> fPlatformBuildPackagingUI;

    /**
     * Stack layout of packagingSettingsComposite; its topControl is swapped to the selected pair's
     * UI control, so only one pair's settings are visible at a time.
     */
    private StackLayout fContentLayout;
    private Composite packagingSettingsComposite;

    public String getPageType()
    {
        return "com.adobe.flashbuilder.project.multiplatform.ui.exportrelease.MultiPlatformExportReleaseVersionBuildPackagingPageContent"; //$NON-NLS-1$
    }

    public void createControls(Composite parent)
    {
        // A project that is not multi-platform gets no controls at all, and the UI cache is never
        // created.
        if (!(fWizardPage.getProject() instanceof IMultiPlatformActionScriptProject))
        {
            return;
        }

        mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        mainComposite.setLayout(new GridLayout(2, false));

        Composite platformsComposite = new Composite(mainComposite, SWT.NONE);
        platformsComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        platformsComposite.setLayout(new GridLayout(1, true));

        Label platformsLabel = new Label(platformsComposite, SWT.NONE);
        platformsLabel.setText(Messages.getString("MultiPlatformExportReleaseVersionWizard.platformsTitle")); //$NON-NLS-1$

        // SWT.SINGLE keeps at most one row selected, which getSelectedPlatformDetails relies on
        // when it reads only the first selection entry.
        fPlatformsTable = new Table(platformsComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 150;
        fPlatformsTable.setLayoutData(gd);
        fPlatformsTable.setLayout(new TableLayout());
        fPlatformsTable.setHeaderVisible(false);
        fPlatformsTable.setLinesVisible(false);

        TableColumn column = new TableColumn(fPlatformsTable, SWT.LEFT);
        column.setWidth(150);

        fPlatformsTableViewer = new TableViewer(fPlatformsTable);
        fPlatformsTableViewer.setLabelProvider(new PlatformsTableLabelProvider());
        fPlatformsTableViewer.setContentProvider(new PlatformsTableContentProvider());
        // Each row selection swaps the visible packaging UI and revalidates the page.
        fPlatformsTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                selectedPlatformChanged();
            }
        });

        packagingSettingsComposite = new Composite(mainComposite, SWT.NONE);
        packagingSettingsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The stack layout must be installed before initialize runs, because every packaging UI is
        // created as a child of packagingSettingsComposite.
        fContentLayout = new StackLayout();
        fContentLayout.marginWidth = 0;
        fContentLayout.marginHeight = 6;
        packagingSettingsComposite.setLayout(fContentLayout);

        // The cache must exist before initialize, which looks up and creates a UI for every pair.
        fPlatformBuildPackagingUI = new HashMap<String, IProjectBuildPackagingUI>();
        initialize();
    }

    /**
     * Disposes each cached UI's control (and the UI itself when it is a ProjectBuildPackagingUI),
     * then empties the cache so later lookups build fresh UIs; it does nothing when createControls
     * never built the cache.
     */
    public void clearPlatformPackagingUIs()
    {
        if (fPlatformBuildPackagingUI == null)
        {
            return;
        }
        String combinedKey;
        String platformId;
        String buildTargetName;
        IProjectBuildPackagingUI buildPackagingUI;
        for (Iterator<String> iterator = fPlatformBuildPackagingUI.keySet().iterator(); iterator.hasNext();)
        {
            combinedKey = iterator.next();
            // Each cache key is split back into platform id and build-target name so the UI can be
            // fetched through the usual lookup.
            platformId = ActionscriptBuildTargetSettingsHelper.getPlatformIdFromCombinedKey(combinedKey);
            buildTargetName = ActionscriptBuildTargetSettingsHelper.getBuildTargetNameFromCombinedKey(combinedKey);
            buildPackagingUI = getProjectBuildPackagingUI(platformId, buildTargetName);
            if (buildPackagingUI != null)
            {
                buildPackagingUI.getControl().dispose();
                if (buildPackagingUI instanceof ProjectBuildPackagingUI)
                {
                    ((ProjectBuildPackagingUI)buildPackagingUI).dispose();
                }
            }
        }

        fPlatformBuildPackagingUI.clear();
    }

    /**
     * Creates a UI for every selected pair up front, so that each one already exists as a stacked
     * child before a row is shown. It then fills the table, selects the first row when there is
     * one, shows that row's UI and loads remembered passwords.
     */
    public void initialize()
    {
        SelectedPlatformInfo[] selectedPlatformDetails = getPlatformDetails();
        for (SelectedPlatformInfo platformDetail : selectedPlatformDetails)
        {
            getProjectBuildPackagingUI(platformDetail);
        }
        fPlatformsTableViewer.setInput(selectedPlatformDetails);
        if (selectedPlatformDetails.length > 0)
        {
            fPlatformsTable.select(0);
        }
        // Called even when the table is empty: nothing is shown then, but the page is still
        // validated.
        selectedPlatformChanged();
        loadSettings();
    }

    /**
     * Returns the cached UIs whose pairs belong to the given platform, compared
     * case-insensitively. Example: with pairs (ios, A), (ios, B) and (android, C) and platformId
     * "ios", the keys for ios/A and ios/B are collected and only those two cached UIs are
     * returned. Pairs that have no UI yet are skipped, and null pair input gives an empty array.
     */
    private IMultiPlatformProjectBuildPackagingUI[] getProjectBuildPackagingUIs(SelectedPlatformInfo[] selectedPlatformInfos, String platformId)
    {
        ArrayList<String> requiredKeys = new ArrayList<String>();
        if (selectedPlatformInfos != null)
        {
            for (SelectedPlatformInfo selectedInfo : selectedPlatformInfos)
            {
                String currentPlatformId = selectedInfo.getPlatform().getPlatformId();
                if (platformId.equalsIgnoreCase(currentPlatformId))
                {
                    requiredKeys.add(ActionscriptBuildTargetSettingsHelper.getCombinedkey(currentPlatformId, selectedInfo.getBuildTargetName(true)));
                }
            }
        }

        ArrayList<IMultiPlatformProjectBuildPackagingUI> allUIs = new ArrayList<IMultiPlatformProjectBuildPackagingUI>();
        if(selectedPlatformInfos != null && fPlatformBuildPackagingUI != null && fPlatformBuildPackagingUI.size() != 0)
        {
            Set<String> keySet = fPlatformBuildPackagingUI.keySet();
            for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();)
            {
                String key = iterator.next();
                if(requiredKeys.contains(key))
                {
                    // The cast assumes that every cached UI for a multi-platform project
                    // implements IMultiPlatformProjectBuildPackagingUI.
                    allUIs.add((IMultiPlatformProjectBuildPackagingUI)fPlatformBuildPackagingUI.get(key));
                }

            }
        }

        return allUIs.toArray(new IMultiPlatformProjectBuildPackagingUI[0]);
    }

    /**
     * Lazy lookup: a missing key triggers creation, so callers get the cached UI or a newly built
     * one for the same pair.
     */
    private IProjectBuildPackagingUI getProjectBuildPackagingUI(String platformId, String buildTargetName)
    {
        String key = ActionscriptBuildTargetSettingsHelper.getCombinedkey(platformId, buildTargetName);
        if (!fPlatformBuildPackagingUI.containsKey(key))
        {
            createPlatformBuildPackagingUI(platformId, buildTargetName);
        }
        return fPlatformBuildPackagingUI.get(key);
    }

    private IProjectBuildPackagingUI getProjectBuildPackagingUI(SelectedPlatformInfo platformDetails)
    {
        String platformId = platformDetails.getPlatform().getPlatformId();
        // Passes true to getBuildTargetName, the same argument used wherever pairs are turned into
        // keys, so lookups and the keys built in getProjectBuildPackagingUIs stay consistent.
        return getProjectBuildPackagingUI(platformId, platformDetails.getBuildTargetName(true));
    }

    /**
     * Builds a pair's UI inside the stack composite, copies the wizard's current application and
     * package type into it, and subscribes this page to its change notices and parameter requests.
     */
    private void createPlatformBuildPackagingUI(String platformId, String buildTargetName)
    {
        IMultiPlatformActionScriptProject project = (IMultiPlatformActionScriptProject) fWizardPage.getProject();
        IProjectBuildPackagingUI packagingUI = MultiPlatformProjectUI.getMultiPlatformProjectBuildPackagingUI(project, platformId, buildTargetName);
        packagingUI.setProject(project);
        packagingUI.setApplication(getExportWizard().getApplication());
        packagingUI.setParentType(2);
        packagingUI.createPlatformPackagingContents(packagingSettingsComposite);
        packagingUI.setPackageType(((ExportReleaseVersionWizard)fWizardPage.getWizard()).getPackageType());
        packagingUI.addObserver(this);
        packagingUI.addPackaginParamterRetriever(this);

        // The UI is cached before loadSettings runs. loadSettings walks all pairs through the lazy
        // lookup, which creates any missing UIs; because this pair is already in the map, those
        // nested calls find it instead of building it again.
        fPlatformBuildPackagingUI.put(ActionscriptBuildTargetSettingsHelper.getCombinedkey(platformId, buildTargetName), packagingUI);

        loadSettings();
    }

    /**
     * Row icon for a pair: null (no icon) when its UI validates OK and it has no deploy conflict,
     * otherwise a workbench icon matching the severity. Passing false to the conflict check marks
     * only this pair's UI with the multiple-deployment error.
     */
    public Image getImage(SelectedPlatformInfo platformDetails)
    {
        IProjectBuildPackagingUI packagingUI = getProjectBuildPackagingUI(platformDetails);
        IStatus status = packagingUI.validate(true);
        if(status.isOK() && (! isInterUIRelationshipValid(packagingUI, platformDetails, false)))
        {
            // A deploy conflict only replaces an OK status, so a warning or error from the UI's
            // own validation keeps its own severity.
            status = new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui", Messages.getString("MultiPlatformExportReleaseVersionWizard.PlatformProblemMultipleLaunchOnDevice"));
        }
        if (status.isOK())
        {
            return null;
        }
        // Any non-OK severity other than WARNING and INFO gets the error icon.
        if (status.getSeverity() == IStatus.WARNING)
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
        }
        else if (status.getSeverity() == IStatus.INFO)
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
        }
        else
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
        }
    }

    /**
     * The row data is the SelectedPlatformInfo that the content provider supplied for that row;
     * the result is null when nothing is selected.
     */
    private SelectedPlatformInfo getSelectedPlatformDetails()
    {
        if (fPlatformsTable.getSelection().length == 0)
        {
            return null;
        }
        return (SelectedPlatformInfo)fPlatformsTable.getSelection()[0].getData();
    }

    private SelectedPlatformInfo[] getPlatformDetails()
    {
        IExportReleaseVersionManager manager = getExportWizard().getManager();
        if (manager instanceof IMultiPlatformExportReleaseVersionManager)
        {
            return ((IMultiPlatformExportReleaseVersionManager)manager).getPlatformDetails();
        }

        // A manager that is not multi-platform yields no pairs, which leaves the table empty and
        // makes every per-pair loop a no-op.
        return new SelectedPlatformInfo[0];
    }

    public void loadSettings()
    {
        loadCertificatePasswords();
    }

    /**
     * Each pair's UI writes into one shared settings clone, and the clone is stored on the project
     * once, after the loop. The certificate password of each pair is recorded as well. For
     * PLATFORM packages each pair's deploy flag is also handed to the manager.
     */
    public void saveSettings() throws CoreException
    {
        IExportReleaseVersionManager manager = getExportWizard().getManager();
        IApolloBuildTargetSettings.IPackageType packageType = getExportWizard().getPackageType();

        IMutableApolloActionScriptProjectSettings settings = ((IMultiPlatformActionScriptProject) getExportWizard().getProject())
                .getMultiPlatformProjectSettingsClone();
        for (SelectedPlatformInfo platformDetail : getPlatformDetails())
        {
            IProjectBuildPackagingUI packagingUI = getProjectBuildPackagingUI(platformDetail);
            packagingUI.applySettings(settings);
            saveCertificatePassword(packagingUI);
            if (packageType == IApolloBuildTargetSettings.IPackageType.PLATFORM)
            {
                if (manager instanceof IMultiPlatformExportReleaseVersionManager)
                {
                    if (packagingUI instanceof IMultiPlatformProjectBuildPackagingUI)
                    {
                        IMultiPlatformProjectBuildPackagingUI mpBuildPackagingUI = (IMultiPlatformProjectBuildPackagingUI) packagingUI;
                        ((IMultiPlatformExportReleaseVersionManager) manager).setDeployApplication(mpBuildPackagingUI.getPlatformId(),
                                mpBuildPackagingUI.getBuildTargetName(), mpBuildPackagingUI.isDeployApplication());
                    }
                }
            }
        }
        setProjectDescription(fWizardPage.getProject(), settings);
    }

    /**
     * Passes the chosen output container to the UI of every pair, creating any UI that is still
     * missing.
     */
    public void setBuildOutputContainer(IContainer container)
    {
        for (SelectedPlatformInfo platformDetails : getPlatformDetails())
        {
            IProjectBuildPackagingUI packagingUI = getProjectBuildPackagingUI(platformDetails);
            if (packagingUI != null)
            {
                packagingUI.setBuildOutputContainer(container);
            }
        }
    }

    public void selectedPackageTypeChanged(IPackageType type)
    {
        for (SelectedPlatformInfo platformDetails : getPlatformDetails())
        {
            IProjectBuildPackagingUI packagingUI = getProjectBuildPackagingUI(platformDetails);
            if (packagingUI != null)
            {
                packagingUI.setPackageType(type);
            }
        }
    }

    protected void selectedApplicationChanged(IFile application)
    {
        for (SelectedPlatformInfo platformDetails : getPlatformDetails())
        {
            IProjectBuildPackagingUI packagingUI = getProjectBuildPackagingUI(platformDetails);
            if (packagingUI != null)
            {
                packagingUI.setApplication(application);
            }
        }
    }

    /**
     * Shows the selected pair's UI by making its control the stack's top control, then lays the
     * composite out again; validation runs whether or not a row is selected.
     */
    protected void selectedPlatformChanged()
    {
        SelectedPlatformInfo platformDetails = getSelectedPlatformDetails();
        if (platformDetails != null)
        {
            fContentLayout.topControl = getProjectBuildPackagingUI(platformDetails).getControl();
            packagingSettingsComposite.layout();
        }
        fWizardPage.validate();
    }

    /**
     * Saves the certificate password for a remember for session export
     */
    private void saveCertificatePassword(IProjectBuildPackagingUI packagingUI)
    {
        // The certificate path is resolved against the UI's own project before the password and
        // its remember-for-session flag are stored in the shared CertificateManager.
        IPath certificate = CertificateManager.resolvePath(packagingUI.getCertificatePath(), packagingUI.getProject());
        CertificateManager.getInstance().setCertificatePassword(certificate, packagingUI.getCertificatePassword(), packagingUI.getRememberSessionPassword());
    }

    /**
     * Check if we have a remembered certificate password for this session
     */
    private void loadCertificatePasswords()
    {
        // The cast assumes that the wizard's manager is an ExportReleaseVersionManager; its
        // project is the one used to resolve certificate paths.
        IExportReleaseVersionManager manager = getExportWizard().getManager();
        ExportReleaseVersionManager airManager = ((ExportReleaseVersionManager) manager);
        IActionScriptProject project = (IActionScriptProject) airManager.getApolloProject();
        for (SelectedPlatformInfo platformDetails : getPlatformDetails())
        {
            IProjectBuildPackagingUI packagingUI = getProjectBuildPackagingUI(platformDetails);
            if (packagingUI != null)
            {
                IPath certificatePath = CertificateManager.resolvePath(packagingUI.getCertificatePath(), project);
                // Pairs with no resolvable certificate path are skipped, so an empty path never
                // reaches the password cache.
                if (certificatePath != null && !certificatePath.isEmpty())
                {
                    String password = CertificateManager.getInstance().getCertificatePassword(certificatePath);
                    // Only a remembered password fills the field and ticks "remember"; when none
                    // is cached, the password already typed in the UI is left as it is.
                    if (password != null)
                    {
                        packagingUI.setCertificatePassword(password);
                        packagingUI.setRememberSessionPassword(true);
                    }
                }
            }
        }
    }

    /**
     * Validates the selected pair first: its own error is returned as is, and a deploy conflict
     * with another pair of the same platform is returned as an error. Otherwise any error in the
     * remaining pairs is reported with a generic message. If none of these fail, the selected
     * pair's own status is returned, which may be a warning or info. With no row selected the
     * result is OK.
     */
    public IStatus validate() 
    {
        IStatus status = Status.OK_STATUS;
        SelectedPlatformInfo selectedPlatformDetails = getSelectedPlatformDetails();
        if (selectedPlatformDetails != null)
        {
            IProjectBuildPackagingUI projectUI = getProjectBuildPackagingUI(selectedPlatformDetails);
            if (projectUI instanceof IMultiPlatformProjectBuildPackagingUI)
            {
                ((IMultiPlatformProjectBuildPackagingUI) projectUI).showMultipleDeploymentError(false);
            }
            status = projectUI.validate(true);
            if (status.getSeverity() == IStatus.ERROR)
            {
                return status;
            }

            // Passing true marks every deploy-enabled UI of this platform when a conflict is
            // found, not just the selected one.
            boolean isValid = isInterUIRelationshipValid(projectUI, selectedPlatformDetails, true);
            if (!isValid)
            {
                return new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui", Messages.getString("MultiPlatformExportReleaseVersionWizard.PlatformProblemMultipleLaunchOnDevice"));
            }
            
            // An error in another pair, of any platform, is reported with a generic message
            // instead of that UI's own status.
            for (SelectedPlatformInfo platformDetails : getPlatformDetails())
            {
                // the selected pair was validated above; only the others are checked here
                if (getProjectBuildPackagingUI(platformDetails) != projectUI)
                {
                    if (getProjectBuildPackagingUI(platformDetails).validate(true).getSeverity() == IStatus.ERROR)
                    {
                        return new Status(IStatus.ERROR, "com.adobe.flashbuilder.project.multiplatform.ui", Messages.getString("MultiPlatformExportReleaseVersionWizard.PlatformProblem"));
                     }
                }
            }
        }
        
        return status;
    }
    
    /**
     * Checks deploy conflicts for the currently selected pair; with nothing selected there is
     * nothing to compare and the result is true.
     */
    private boolean isInterUIRelationshipValid(boolean setErrorImageOnAllUI)
    {
        SelectedPlatformInfo selectedPlatformDetails = getSelectedPlatformDetails();
        if (selectedPlatformDetails != null)
        {
            IProjectBuildPackagingUI projectUI = getProjectBuildPackagingUI(selectedPlatformDetails);
            return isInterUIRelationshipValid(projectUI, selectedPlatformDetails, setErrorImageOnAllUI);
        }
        
        return true;
    }
    
    /**
     * A platform may have at most one build target with deploy enabled. All cached UIs of the
     * selected pair's platform are collected, their error markers are cleared, and the check fails
     * when more than one of them deploys. Example: ios/A and ios/B both deploying gives two
     * enabled UIs, so the result is false and, with setErrorImageOnAllUI, both are marked. A UI
     * that is not a multi-platform packaging UI always passes.
     */
    private boolean isInterUIRelationshipValid(IProjectBuildPackagingUI projectUI, SelectedPlatformInfo selectedPlatformDetails,  boolean setErrorImageOnAllUI)
    {
        boolean isValid = true;
        if (projectUI instanceof IMultiPlatformProjectBuildPackagingUI)
        {
            IMultiPlatformProjectBuildPackagingUI packagingUI = (IMultiPlatformProjectBuildPackagingUI) projectUI;
            ArrayList<IMultiPlatformProjectBuildPackagingUI> allPackagingEnabledUIs = new ArrayList<IMultiPlatformProjectBuildPackagingUI>();
            IMultiPlatformProjectBuildPackagingUI[] allUIs = getProjectBuildPackagingUIs(getPlatformDetails(), selectedPlatformDetails.getPlatform().getPlatformId());
            
            if (allUIs != null && allUIs.length != 0)
            {
                for (IMultiPlatformProjectBuildPackagingUI ui : allUIs) 
                {
                    if(ui.isDeployApplication())
                    {
                        allPackagingEnabledUIs.add(ui);
                    }
                    
                    ui.showMultipleDeploymentError(false);
                }
            }
            
            if (allPackagingEnabledUIs.size() > 1)
                isValid = false;

            if (!isValid)
            {
                if (setErrorImageOnAllUI)
                {
                    for (IMultiPlatformProjectBuildPackagingUI projectBuildPackagingUI : allPackagingEnabledUIs) 
                    {
                        projectBuildPackagingUI.showMultipleDeploymentError(true);
                    }
                }
                else
                {
                    // Without the all-UI flag only the given UI is marked, even when it is not one
                    // of the deploying UIs.
                    packagingUI.showMultipleDeploymentError(true);
                }
            }
        }
        
        return isValid;
    }

    /**
     * Refreshing the viewer asks the label provider for icons again, so each row's icon reflects
     * the latest validation.
     */
    public void validationCompleted()
    {
        fPlatformsTableViewer.refresh();
    }

    /**
     * Notice from a packaging UI. Any change other than a password edit reloads remembered
     * certificate passwords, so a newly chosen certificate can pick up a password cached for it
     * this session. A deploy toggle rechecks conflicts and marks every conflicting UI. The page is
     * revalidated in every case.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        if (arg != ProjectBuildPackagingUI.PASSWORD_CHANGED)
        {
            loadCertificatePasswords();
        }
        if (arg == ProjectBuildPackagingUI.DEPLOY_CHANGED)
        {
            isInterUIRelationshipValid(true);
        }
        fWizardPage.validate();
    }

    /**
     * Wizard events: 4 pushes a new package type to every UI, 2 pushes a new application, and 1
     * disposes all cached UIs and rebuilds them. Event 16 re-runs initialize while keeping the
     * cache, so existing UIs are reused and only pairs without one get a new UI. More than one
     * branch can run only if the id matches more than one test, which these distinct values never
     * do.
     */
    public void update(int eventId, Object data)
    {
        if (4 == eventId)
        {
            selectedPackageTypeChanged((IPackageType) data);
        }

        if (2 == eventId)
        {
            selectedApplicationChanged((IFile) data);
        }

        if (1 == eventId)
        {
            clearPlatformPackagingUIs();
            initialize();
        }
        
        if (16 == eventId)
        {
            initialize();
        }
    }

    /**
     * Single-column labels: the text is the pair's name and the image is the validation icon from
     * getImage.
     */
    public class PlatformsTableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        public Image getColumnImage(Object element, int columnIndex)
        {
            return MultiPlatformExportReleaseVersionBuildPackagingPageContent.this.getImage((SelectedPlatformInfo)element);
        }

        public String getColumnText(Object element, int columnIndex)
        {
            return ((SelectedPlatformInfo)element).getName();
        }
    }

    /**
     * The viewer input is the SelectedPlatformInfo array set in initialize, returned unchanged as
     * the row elements.
     */
    public class PlatformsTableContentProvider implements IStructuredContentProvider
    {
        public Object[] getElements(Object inputElement)
        {
            return (SelectedPlatformInfo[])inputElement;
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }

    /**
     * Falls back to PLATFORM when the page does not belong to an ExportReleaseVersionWizard.
     */
    private IPackageType getPackageType()
    {
        IWizard wizard = fWizardPage.getWizard();
        if (wizard instanceof ExportReleaseVersionWizard)
        {
            ExportReleaseVersionWizard exportWizard = (ExportReleaseVersionWizard) wizard;
            return exportWizard.getPackageType();
        }
        return IPackageType.PLATFORM;
    }

    /**
     * For AIRI packages, edited launch parameters are read from the shared "default" platform and
     * build-target entry instead of the requested pair.
     */
    @Override
    public ArrayList<ILaunchParameter> getEdittedParameters(IActionScriptProject project, String platformId, String buildTargetName)
    {
        IPackageType packageType = getPackageType();

        if (packageType == IPackageType.AIRI)
        {
            return super.getEdittedParameters(project, "default", "default");
        }

        return super.getEdittedParameters(project, platformId, buildTargetName);
    }

    /**
     * As with edited parameters, AIRI packages read added parameters from the "default" entry.
     */
    @Override
    public ArrayList<ILaunchParameter> getAddedParameters(IActionScriptProject project, String platformId, String buildTargetName)
    {
        IPackageType packageType = getPackageType();

        if (packageType == IPackageType.AIRI)
        {
            return super.getAddedParameters(project, "default", "default");
        }

        return super.getAddedParameters(project, platformId, buildTargetName);
    }

    /**
     * For AIRI packages the parameters are stored under the "default" platform and build-target
     * keys, and they are also stored under the given pair.
     */
    @Override
    public void setUpdatedParameterInfo(IActionScriptProject project, String platformId, String buildTargetName, ArrayList<ILaunchParameter> newParameters,
            ArrayList<ILaunchParameter> edittedParameters)
    {
        IPackageType packageType = getPackageType();

        if (packageType == IPackageType.AIRI)
        {
            super.setUpdatedParameterInfo(project, "default", "default",
                    newParameters, edittedParameters);
        }

        super.setUpdatedParameterInfo(project, platformId, buildTargetName, newParameters, edittedParameters);
    }

    /**
     * Returns a collection of standard platform launch parameters based on the packager
     */
    @Override
    public ArrayList<ILaunchParameter> getStandardLaunchParamters(String platformId, String buildTargetName) throws CoreException, IOException
    {
        IWizard wizard = fWizardPage.getWizard();
        if (wizard instanceof ExportReleaseVersionWizard)
        {
            ExportReleaseVersionWizard exportWizard = (ExportReleaseVersionWizard) wizard;
            IPackageType packageType = exportWizard.getPackageType();

            if (packageType != IPackageType.PLATFORM && packageType != IPackageType.AIRI)
            {
                return super.getStandardLaunchParamters(platformId, buildTargetName);
            }

            IPackager packager = getPackager();
            if (packager != null)
            {
                return packager.getStandardPackagingParameters();
            }
        }

        return null;
    }

    /**
     * Builds a packager for the selected pair. The platform's export handler is initialised for
     * that build target and supplies a packager, which the multi-platform manager then sets up
     * with the wizard's package type, destination, application and application name. Returns null
     * when nothing is selected, when the wizard, project or manager is not of the needed type, or
     * when a CoreException is thrown.
     */
    protected IPackager getPackager()
    {
        if (getSelectedPlatformDetails() == null)
        {
            return null;
        }
        // The selection is read again on each call; the row cannot change in between because this
        // all runs on the UI thread.
        String platformId = getSelectedPlatformDetails().getPlatform().getPlatformId();
        String buildTargetName = getSelectedPlatformDetails().getBuildTargetName(true);
        try
        {
            IWizard wizard = fWizardPage.getWizard();
            if (!(wizard instanceof ExportReleaseVersionWizard))
            {
                return null;
            }

            ExportReleaseVersionWizard exportWizard = (ExportReleaseVersionWizard) wizard;
            IPackageType packageType = exportWizard.getPackageType();

            IActionScriptProject project = exportWizard.getProject();
            if (!(project instanceof IMultiPlatformActionScriptProject))
            {
                return null;
            }
            IMultiPlatformActionScriptProject mpProject = (IMultiPlatformActionScriptProject) project;

            IExportReleaseVersionManager manager = exportWizard.getManager();
            IPath destination = exportWizard.getPackagingFilePath();
            IFile application = exportWizard.getApplication();
            String applicationName = exportWizard.getApplicationName();

            IPlatform platform = MultiPlatformManager.getManager().getPlatformByID(platformId);
            IMultiPlatformExportReleaseHandler exportReleaseHandler = platform.getExportReleaseHandler();
            // The handler is initialised and its packager created before the manager type is
            // checked, so this work happens even when the method then returns null.
            exportReleaseHandler.init(mpProject, null, buildTargetName, false);
            IPackager packager = exportReleaseHandler.getPackager(mpProject);
            if (!(manager instanceof IMultiPlatformExportReleaseVersionManager))
            {
                return null;
            }
            IMultiPlatformExportReleaseVersionManager mpManager = (IMultiPlatformExportReleaseVersionManager) manager;
            packager = mpManager.initPackager(exportReleaseHandler, packager, packageType, destination, mpProject, application, applicationName, null,
                    platformId, buildTargetName);

            return packager;
        }
        catch (CoreException e)
        {
            // A failure is only printed; callers see null, and getStandardLaunchParamters returns
            // null in turn.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void dispose()
    {
        // The packaging UI controls are disposed before the base content is torn down.
        clearPlatformPackagingUIs();
        super.dispose();
    }
}
