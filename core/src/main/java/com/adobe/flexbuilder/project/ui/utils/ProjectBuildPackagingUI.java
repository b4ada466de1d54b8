/*
 * Builds the packaging controls of one build target and moves their values between the controls
 * and that target's settings. createPlatformPackagingContents makes the tab folder and fills the
 * fields from the project's settings for the target, or from those given to setBuildTargetSettings
 * when the project has none; initilizeData refills them from other settings. applySettings takes
 * the target from a project settings clone, writes the certificate, enabled flag, time stamp and
 * native extension values into it, and stores it back. The parent type and the has* flags only
 * shape the controls if they are set before the controls are made. Observers hear of certificate
 * edits with no argument and of password edits with PASSWORD_CHANGED.
 */
package com.adobe.flexbuilder.project.ui.utils;

import com.adobe.flexbuilder.project.ANE.ANEPackageHandler;
import com.adobe.flexbuilder.project.actionscript.IActionScriptBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.IANEPackageHandler;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEPathPackagingPageControl;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEpathControl;
import com.adobe.flexbuilder.util.ProcessUtil;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The packaging settings of one build target in tabs: the digital signature (certificate and its
 * password) and the native extensions; platforms add their own. Observers are told of every change.
 */
public class ProjectBuildPackagingUI extends Observable implements IProjectBuildPackagingUI {

    /**
     * The argument observers get when the password changed.
     */
    public static final Object PASSWORD_CHANGED = new Object();

    /**
     * The argument observers get when whether to deploy changed.
     */
    public static final Object DEPLOY_CHANGED = new Object();

    /**
     * The build target setting that tells whether signatures get a time stamp ("false" when not).
     */
    public static final String TIMESTAMP = "timestamp"; //$NON-NLS-1$

    /**
     * Root of the UI and the returned control; getShell reads it, so getShell works only after
     * createPlatformPackagingContents.
     */
    protected TabFolder packagingTabFolder;

    /**
     * validate gives it an error icon while the signing values are not valid.
     */
    protected TabItem signingTab;

    /**
     * Five-column grid shared by the certificate line, the optional password line and the time
     * stamp check box.
     */
    protected Composite certGroup;

    /**
     * Fallback for a target the project does not hold yet; applySettings then writes into this
     * object itself, since no copy is made.
     */
    protected IMutableApolloBuildTargetSettings newBuildTargetSettings;

    /**
     * Set by addPackaginParamterRetriever, which keeps only the last retriever given.
     */
    protected IPackagingParameterRetriever packagingParameterRetriever;

    private IAIRBasedProject project;

    private String platformId;

    private String buildTargetName;

    /**
     * 1 for the property page, 2 for the export wizard; it also picks the native extension tab's
     * display context.
     */
    private int parentType;

    private IPackageType packageType;

    private IFile application;

    private IContainer outputContainer;

    /**
     * Read when the signing controls are made, to decide on the time stamp check box.
     */
    private boolean hasTimestamp = true;

    private Button timestamp;

    /**
     * setParentType(2) turns it on, and only setHasPasswordControls turns it off again.
     */
    private boolean hasPasswordControls;

    /**
     * Without it an empty label fills the Create button's column.
     */
    private boolean hasCreateCertificateControl;

    /**
     * The path as last read from settings; getCertificatePath uses it only while no certificate
     * field exists.
     */
    private String certificatePath = ""; //$NON-NLS-1$

    /**
     * Kept non-null: the setter maps null to empty, and validate reads its length.
     */
    private String password = ""; //$NON-NLS-1$

    /**
     * Written by both the check box and setRememberSessionPassword.
     */
    private boolean rememberPassword;

    /**
     * Whether the page shows the platform enabled; applied with the other values.
     */
    private boolean enabled = true;

    /**
     * Null until the signing controls are made; getCertificatePath and initSigningUI switch to it
     * afterwards.
     */
    private Text certificateText;

    /**
     * Made only with the password line, so it stays null when that line is not shown.
     */
    private Text passwordText;

    private Button rememberPasswordButton;

    /**
     * Null until createANETab runs, and stays null when the platform contributes no page control;
     * every use checks for that.
     */
    private TabItem aneTab;

    private ANEPathPackagingPageControl aneControl;

    public ProjectBuildPackagingUI() {
    }

    public ProjectBuildPackagingUI(IAIRBasedProject project, String platformId, String buildTargetName) {
        this.project = project;
        this.platformId = platformId;
        this.buildTargetName = buildTargetName;
    }

    public void setProject(IAIRBasedProject project) {
        this.project = project;
    }

    public IAIRBasedProject getProject() {
        return project;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getBuildTargetName() {
        return buildTargetName;
    }

    public void setBuildTargetName(String buildTargetName) {
        this.buildTargetName = buildTargetName;
        // Keeps the native extension page on the same target, since its stored values are kept per
        // platform and target name.
        if (aneControl != null) {
            aneControl.setCurrentBuildTargetName(buildTargetName);
        }
    }

    public void setBuildTargetSettings(IMutableApolloBuildTargetSettings settings) {
        newBuildTargetSettings = settings;
    }

    /**
     * @return the project's settings of the build target, else those set with
     *         setBuildTargetSettings.
     */
    public IApolloBuildTargetSettings getCurrentBuildTargetSettings() {
        IActionScriptBuildTargetSettings settings = project.getProjectSettings().getBuildTargetSettings(platformId, buildTargetName);
        // A missing target, or one whose settings are not AIR settings, falls back to
        // newBuildTargetSettings, which may itself be null.
        return settings instanceof IApolloBuildTargetSettings ? (IApolloBuildTargetSettings)settings : newBuildTargetSettings;
    }

    protected IMutableApolloBuildTargetSettings getCurrentBuildTargetSettingsClone(IMutableMultiPlatformActionScriptProjectSettings settings) {
        IMutableMultiPlatformBuildTargetSettings clone = settings.getBuildTargetSettingsClone(platformId, buildTargetName);
        // A null clone means the project lacks the target, so the fallback object itself is
        // returned.
        return clone != null ? clone : newBuildTargetSettings;
    }

    /**
     * @param parentType 1 in the property page, 2 in the export wizard (which asks the certificate's
     *            password)
     */
    public void setParentType(int parentType) {
        this.parentType = parentType;
        // Or-ed in, so type 2 once keeps the password line even if the type changes back; it must
        // be set before the controls are made.
        hasPasswordControls |= parentType == 2;
    }

    public int getParentType() {
        return parentType;
    }

    public void setPackageType(IPackageType packageType) {
        this.packageType = packageType;
    }

    public IPackageType getPackageType() {
        return packageType;
    }

    public void setApplication(IFile application) {
        this.application = application;
    }

    public IFile getApplication() {
        return application;
    }

    public void setBuildOutputContainer(IContainer outputContainer) {
        this.outputContainer = outputContainer;
    }

    public IContainer getBuildOutputContainer() {
        return outputContainer;
    }

    public void setHasTimestamp(boolean hasTimestamp) {
        this.hasTimestamp = hasTimestamp;
    }

    public void setHasPasswordControls(boolean hasPasswordControls) {
        this.hasPasswordControls = hasPasswordControls;
    }

    public void setHasCreateCertificateControl(boolean hasCreateCertificateControl) {
        this.hasCreateCertificateControl = hasCreateCertificateControl;
    }

    public void addPackaginParamterRetriever(IPackagingParameterRetriever retriever) {
        packagingParameterRetriever = retriever;
    }

    protected void sendChanged() {
        // setChanged must come first, since notifyObservers tells no one while the object is not
        // marked changed; observers get a null argument here.
        setChanged();
        notifyObservers();
    }

    public Control createPlatformPackagingContents(Composite parent) {
        packagingTabFolder = new TabFolder(parent, SWT.NONE);
        packagingTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // This class makes only the signing tab; subclasses override createTabs to add theirs,
        // such as the native extension tab.
        createTabs(packagingTabFolder, false);
        // Reads the certificate path from the current target before putting it and the time stamp
        // into the new controls.
        initSigningSettings(null);
        initSigningUI();
        return packagingTabFolder;
    }

    public Control getControl() {
        return packagingTabFolder;
    }

    /**
     * @param creatingAs whether the tabs are made for a plain ActionScript project
     */
    protected void createTabs(TabFolder tabFolder, boolean creatingAs) {
        signingTab = new TabItem(tabFolder, SWT.NONE);
        signingTab.setText(Messages.getString("ProjectBuildPackagingUI.signingTabTitle")); //$NON-NLS-1$
        signingTab.setControl(createSigningControls(tabFolder));
    }

    /**
     * The certificate group has five columns: indent, label, field and two buttons.
     */
    protected Control createSigningControls(Composite parent) {
        Composite main = new Composite(parent, SWT.NONE);
        main.setLayout(new GridLayout());
        certGroup = new Composite(main, SWT.NONE);
        // Every line must fill all five columns: the certificate line adds a filler label when
        // there is no Create button, and the time stamp spans all 5.
        certGroup.setLayout(new GridLayout(5, false));
        certGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createCertificateLine(certGroup);
        if (hasPasswordControls) {
            createPasswordLine(certGroup);
        }
        if (hasTimestamp) {
            // Its selection is set only in initSigningUI and read in doApplySettings; toggling it
            // sends no change notice.
            timestamp = new Button(certGroup, SWT.CHECK);
            timestamp.setText(Messages.getString("ProjectBuildPackagingUI.timestamp")); //$NON-NLS-1$
            GridData data = new GridData();
            data.horizontalSpan = 5;
            timestamp.setLayoutData(data);
        }
        return main;
    }

    protected void createCertificateLine(Composite parent) {
        GridData indent = new GridData();
        // A fixed 20-pixel indent in the first column.
        indent.widthHint = 20;
        new Label(parent, SWT.NONE).setLayoutData(indent);
        new Label(parent, SWT.NONE).setText(Messages.getString("ProjectBuildPackagingUI.certificate")); //$NON-NLS-1$
        certificateText = new Text(parent, SWT.BORDER);
        certificateText.setData("name", "certificateText"); //$NON-NLS-1$ //$NON-NLS-2$
        certificateText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Each edit notifies observers with no argument.
        certificateText.addModifyListener(e -> sendChanged());
        Button browse = new Button(parent, SWT.PUSH);
        browse.setText(Messages.getString("ProjectBuildPackagingUI.browse")); //$NON-NLS-1$
        browse.addListener(SWT.Selection, e -> {
            FileDialog dialog = new FileDialog(getShell());
            dialog.setText(Messages.getString("ProjectBuildPackagingUI.selectCertificate")); //$NON-NLS-1$
            // The first filter shows PKCS#12 certificate files (.p12 and .pfx), the second all
            // files.
            dialog.setFilterExtensions(new String[] { "*.p12;*.pfx", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
            String selected = dialog.open();
            // Null means the dialog was cancelled, so the field stays as it was and no notice is
            // sent.
            if (selected != null) {
                certificateText.setText(selected);
            }
        });
        if (!hasCreateCertificateControl) {
            // The empty label takes the fifth column so the next line starts in the first one.
            new Label(parent, SWT.NONE);
            return;
        }
        Button create = new Button(parent, SWT.PUSH);
        create.setText(Messages.getString("ProjectBuildPackagingUI.create")); //$NON-NLS-1$
        create.addListener(SWT.Selection, e -> {
            CreateCertificateDialog dialog = new CreateCertificateDialog(getShell());
            if (dialog.open() == Window.OK) {
                // Setting the field notifies observers; the new password also goes to the password
                // field when there is one.
                certificateText.setText(dialog.file);
                setCertificatePassword(dialog.password);
            }
        });
    }

    /**
     * Asks the publisher name, password and file of a new self-signed certificate and makes it with
     * the AIR SDK's adt (-certificate).
     */
    private class CreateCertificateDialog extends Dialog {

        private Text nameText;

        private Text passwordText;

        private Text fileText;

        /**
         * Set only after adt succeeded, so the outer class reads them only when open returns OK.
         */
        private String file;

        private String password;

        CreateCertificateDialog(Shell shell) {
            super(shell);
        }

        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(Messages.getString("ProjectBuildPackagingUI.createTitle")); //$NON-NLS-1$
        }

        private Text field(Composite parent, String key, int style) {
            new Label(parent, SWT.NONE).setText(Messages.getString(key));
            Text text = new Text(parent, SWT.BORDER | style);
            text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Name and file need non-blank text, the password only non-empty text; all three
            // fields are made in one pass before any edit can fire this.
            text.addModifyListener(e -> getButton(OK).setEnabled(!nameText.getText().isBlank() && !passwordText.getText().isEmpty()
                && !fileText.getText().isBlank()));
            return text;
        }

        protected Control createDialogArea(Composite parent) {
            Composite area = (Composite)super.createDialogArea(parent);
            area.setLayout(new GridLayout(2, false));
            nameText = field(area, "ProjectBuildPackagingUI.publisherName", SWT.NONE); //$NON-NLS-1$
            passwordText = field(area, "ProjectBuildPackagingUI.password", SWT.PASSWORD); //$NON-NLS-1$
            fileText = field(area, "ProjectBuildPackagingUI.saveAs", SWT.NONE); //$NON-NLS-1$
            ((GridData)fileText.getLayoutData()).widthHint = 300;
            return area;
        }

        protected void createButtonsForButtonBar(Composite parent) {
            super.createButtonsForButtonBar(parent);
            // OK starts disabled because all three fields start empty; the modify listener enables
            // it.
            getButton(OK).setEnabled(false);
        }

        protected void okPressed() {
            // The project must be a multi-platform project for this cast to find the adt tool.
            File adt = AndroidPlatformManager.getAdt((IMultiPlatformActionScriptProject)project);
            try {
                // Runs adt -certificate with the common name, the 2048-RSA key type, the output
                // file and the password, in that order.
                ProcessUtil.run(new String[] { adt.getPath(), "-certificate", "-cn", nameText.getText().trim(), "2048-RSA", fileText.getText().trim(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    passwordText.getText() }, 60);
            } catch (CoreException e) {
                // A failure shows its message and returns without closing, so the user can change
                // the values and try again.
                MessageDialog.openError(getShell(), Messages.getString("ProjectBuildPackagingUI.createTitle"), e.getMessage()); //$NON-NLS-1$
                return;
            }
            file = fileText.getText().trim();
            password = passwordText.getText();
            // Closes with OK only after the file and password were stored.
            super.okPressed();
        }
    }

    private void createPasswordLine(Composite parent) {
        // The empty label takes the indent column.
        new Label(parent, SWT.NONE);
        new Label(parent, SWT.NONE).setText(Messages.getString("ProjectBuildPackagingUI.password")); //$NON-NLS-1$
        passwordText = new Text(parent, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Shows a password set before the controls were made.
        passwordText.setText(password);
        passwordText.addModifyListener(e -> {
            // Mirrors the field into password so getCertificatePassword and validate see every
            // edit.
            password = passwordText.getText();
            setChanged();
            // Observers get PASSWORD_CHANGED here, unlike the certificate field's null argument.
            notifyObservers(PASSWORD_CHANGED);
        });
        rememberPasswordButton = new Button(parent, SWT.CHECK);
        rememberPasswordButton.setText(Messages.getString("ProjectBuildPackagingUI.rememberPassword")); //$NON-NLS-1$
        rememberPasswordButton.setSelection(rememberPassword);
        rememberPasswordButton.addListener(SWT.Selection, e -> rememberPassword = rememberPasswordButton.getSelection());
        GridData data = new GridData();
        // Spans the last two columns to fill the five-column row.
        data.horizontalSpan = 2;
        rememberPasswordButton.setLayoutData(data);
    }

    /**
     * @param buildTargetSettings the settings to show, or null for the current build target's
     */
    protected void initSigningSettings(IApolloBuildTargetSettings buildTargetSettings) {
        if (buildTargetSettings == null) {
            buildTargetSettings = getCurrentBuildTargetSettings();
        }
        // With no settings at all the path is empty, which validate treats as no certificate.
        certificatePath = buildTargetSettings == null ? "" : buildTargetSettings.getCertificatePath().toOSString(); //$NON-NLS-1$
    }

    protected void initSigningUI() {
        if (certificateText != null) {
            // Setting the field fires its modify listener, so observers are notified.
            certificateText.setText(certificatePath);
        }
        IApolloBuildTargetSettings settings = getCurrentBuildTargetSettings();
        if (timestamp != null) {
            // Read from the current target, not from settings passed to initilizeData; checked
            // unless the setting is exactly "false", so a missing setting means checked.
            timestamp.setSelection(settings == null || !"false".equals(settings.getStringSetting(TIMESTAMP))); //$NON-NLS-1$
        }
    }

    public void initilizeData(IMutableApolloBuildTargetSettings settings) {
        if (aneControl != null) {
            // The native extension page reads its values first, then the signing fields; a null
            // argument makes both fall back to the project's settings.
            aneControl.initialize(settings);
        }
        initSigningSettings(settings);
        initSigningUI();
    }

    public IPath getCertificatePath() {
        // Uses the live field, trimmed, when there is one; before the controls exist it gives the
        // path read from settings.
        return new Path(certificateText == null ? certificatePath : certificateText.getText().trim());
    }

    public String getCertificatePassword() {
        return password;
    }

    public void setCertificatePassword(String password) {
        this.password = password == null ? "" : password; //$NON-NLS-1$
        // setText fires the modify listener, which notifies observers with PASSWORD_CHANGED, so
        // the field is rewritten only when it differs.
        if (passwordText != null && !passwordText.getText().equals(this.password)) {
            passwordText.setText(this.password);
        }
    }

    public boolean getRememberSessionPassword() {
        return rememberPassword;
    }

    public void setRememberSessionPassword(boolean remember) {
        rememberPassword = remember;
        if (rememberPasswordButton != null) {
            rememberPasswordButton.setSelection(remember);
        }
    }

    public boolean isANETabCreated() {
        // A disposed tab counts as not made.
        return aneTab != null && !aneTab.isDisposed();
    }

    /**
     * Adds the native extensions tab with the page control the platform contributes, if any.
     */
    protected void createANETab(TabFolder tabFolder) {
        // The page control is picked by getUILocationPlatformId, which subclasses may override to
        // differ from platformId.
        aneControl = ANEPackageHandler.getHandler().createPageControl(getUILocationPlatformId());
        if (aneControl == null) {
            return;
        }
        // Parent type 2 gets EXPORTING, any other PACKAGING; init must come before createControl,
        // which reads the project's native extensions.
        aneControl.init(project, parentType == 2 ? ANEpathControl.DisplayContext.EXPORTING : ANEpathControl.DisplayContext.PACKAGING,
            platformId, buildTargetName);
        aneTab = new TabItem(tabFolder, SWT.NONE);
        aneTab.setText(Messages.getString("ProjectBuildPackagingUI.aneTabTitle")); //$NON-NLS-1$
        aneTab.setControl(aneControl.createControl(tabFolder));
    }

    /**
     * @return the platform whose native extension controls the UI shows.
     */
    protected String getUILocationPlatformId() {
        return platformId;
    }

    protected Set<String> getAutoExcludeExtensions() {
        return new HashSet<String>();
    }

    protected Set<String> getAutoExcludeFolders() {
        return new HashSet<String>();
    }

    public boolean isDeployApplication() {
        return false;
    }

    public boolean isIncludeCaptiveRuntime() {
        return false;
    }

    public Shell getShell() {
        // Valid only after createPlatformPackagingContents made the tab folder.
        return packagingTabFolder.getShell();
    }

    protected boolean isFile(String path) {
        return new File(path).isFile();
    }

    protected static int indexOf(String[] array, String item) {
        // Matches with equals, so a null item matches a null entry; -1 when the item is absent.
        return Arrays.asList(array).indexOf(item);
    }

    /**
     * @return the array with the item first, cut to at most limit items.
     */
    protected static String[] arrayAdd(String[] array, String item, int limit) {
        // Example: {"a","b","c"} with "x" and limit 3 gives {"x","a","b"}, dropping the last;
        // limit must be at least 1, or result[0] fails.
        String[] result = new String[Math.min(array.length + 1, limit)];
        result[0] = item;
        System.arraycopy(array, 0, result, 1, result.length - 1);
        return result;
    }

    /**
     * @param requireCertificate whether a missing certificate is an error
     */
    public IStatus validate(boolean requireCertificate) {
        String certificate = getCertificatePath().toOSString();
        String error = null;
        // Checks in order and keeps the first failure: an empty path (an error only when
        // required), then a path that is not an existing file, then an empty password when the
        // password line is shown.
        if (certificate.length() == 0) {
            error = requireCertificate ? "ProjectBuildPackagingUI.noCertificate" : null; //$NON-NLS-1$
        } else if (!isFile(certificate)) {
            error = "ProjectBuildPackagingUI.certificateNotFound"; //$NON-NLS-1$
        } else if (hasPasswordControls && password.length() == 0) {
            error = "ProjectBuildPackagingUI.noPassword"; //$NON-NLS-1$
        }
        if (signingTab != null && !signingTab.isDisposed()) {
            // The signing tab shows the error icon while there is an error and no image otherwise.
            signingTab.setImage(error == null ? null : PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
        }
        // Message keys become text only here; no error gives the OK status.
        return getErrorStatus(error == null ? null : Messages.getString(error), false);
    }

    /**
     * @return an error (or a warning) with the message; OK when it is null.
     */
    protected IStatus getErrorStatus(String message, boolean warning) {
        // Every status carries the core plugin's id.
        return message == null ? Status.OK_STATUS : new Status(warning ? IStatus.WARNING : IStatus.ERROR, FlexProjectCore.PLUGIN_ID, message);
    }

    /**
     * @return an error when the platform SDK set for the native extensions cannot be used.
     */
    protected IStatus validateANEUsage() {
        IANEPackageHandler handler = ANEPackageHandler.getHandler().getPlatformANEHandlder(getUILocationPlatformId());
        IApolloBuildTargetSettings settings = getCurrentBuildTargetSettings();
        // Reads the native SDK path from the target's saved settings, not from the native
        // extension page's edits, so unapplied edits do not count.
        String sdk = settings instanceof IMultiPlatformBuildTargetSettings ? ((IMultiPlatformBuildTargetSettings)settings).getNativeSDKPathString() : null;
        // No handler for the platform means no rule to break, so the status is OK.
        return handler == null || handler.isNativeSDKFolderPathUsageValid(sdk, project) ? Status.OK_STATUS
            : getErrorStatus(Messages.getString("ProjectBuildPackagingUI.aneNotSupported"), false); //$NON-NLS-1$
    }

    public boolean isSettingsChanged(IActionScriptBuildTargetSettings settingsPassed) {
        // A non-AIR argument is replaced by the current target's settings; with none at all
        // nothing counts as changed.
        IApolloBuildTargetSettings settings = settingsPassed instanceof IApolloBuildTargetSettings
            ? (IApolloBuildTargetSettings)settingsPassed : getCurrentBuildTargetSettings();
        if (settings == null) {
            return false;
        }
        // Certificate paths are compared as IPath values; the native extension page is asked only
        // when it exists.
        return !settings.getCertificatePath().equals(getCertificatePath())
            || aneControl != null && aneControl.isBuildTargetSettingsChanged(settings);
    }

    /**
     * Puts the values shown into the settings.
     *
     * @return whether they could be applied.
     */
    protected boolean doApplySettings(IMutableApolloBuildTargetSettings buildTargetSettings) {
        buildTargetSettings.setCertificatePath(getCertificatePath());
        // Only multi-platform settings hold the enabled flag; other settings skip it.
        if (buildTargetSettings instanceof IMutableMultiPlatformBuildTargetSettings) {
            ((IMutableMultiPlatformBuildTargetSettings)buildTargetSettings).setEnabled(enabled);
        }
        if (timestamp != null) {
            // Stored as "true" or "false", the form initSigningUI reads back.
            buildTargetSettings.setStringSetting(TIMESTAMP, Boolean.toString(timestamp.getSelection()));
        }
        if (aneControl != null) {
            // false keeps the native extension page's edits, so they still show after Apply.
            aneControl.applyBuildSettings(buildTargetSettings, platformId, buildTargetName, false);
        }
        // Always true here; an override that returns false stops applySettings from storing the
        // target.
        return true;
    }

    public void applySettings(IMutableApolloActionScriptProjectSettings settings) {
        // The settings must be multi-platform ones, or the cast fails.
        IMutableMultiPlatformActionScriptProjectSettings mpSettings = (IMutableMultiPlatformActionScriptProjectSettings)settings;
        IMutableApolloBuildTargetSettings target = getCurrentBuildTargetSettingsClone(mpSettings);
        // With neither a project target nor fallback settings nothing is written; otherwise the
        // filled clone is stored under the same platform and name.
        if (target != null && doApplySettings(target)) {
            mpSettings.setBuildTargetSettings(platformId, buildTargetName, (IMutableMultiPlatformBuildTargetSettings)target);
        }
    }

    /**
     * Puts the values shown into the packager's parameters of the same names.
     */
    protected void updateLatestFromUI(ArrayList<ILaunchParameter> standardParameters, ArrayList<String> parameterNames) {
        if (aneControl != null) {
            aneControl.updateLatestFromUI(standardParameters, parameterNames);
        }
    }

    public void setEnabled(boolean enabled) {
        // The flag is kept even without controls, so it still reaches the settings in
        // doApplySettings; every control at any depth then follows it.
        this.enabled = enabled;
        if (packagingTabFolder != null && !packagingTabFolder.isDisposed()) {
            FlexUIUtils.setEnabledAllChildren(packagingTabFolder, enabled);
        }
    }

    public void dispose() {
        if (packagingTabFolder != null && !packagingTabFolder.isDisposed()) {
            // Disposing the folder also disposes its tabs and their controls.
            packagingTabFolder.dispose();
        }
    }
}
