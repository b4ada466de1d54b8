package com.adobe.flexbuilder.exportimport.releaseversion.ui;

import com.adobe.flexbuilder.exportimport.ExportImportPlugin;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The first page's contents: the file to export to and the kind of package (an AIR installer unless
 * a project kind offers others). The choices are kept with the project.
 */
public class ExportReleaseVersionMainPageContent implements IExportReleaseVersionMainPageContent {

    public static final String PLUGIN_NAME = ExportImportPlugin.PLUGIN_ID;

    private static final QualifiedName DESTINATION = new QualifiedName(PLUGIN_NAME, "ExportReleaseDestination"); //$NON-NLS-1$

    private static final QualifiedName PACKAGE_TYPE = new QualifiedName(PLUGIN_NAME, "ExportReleasePackageType"); //$NON-NLS-1$

    protected Composite parent;

    private ExportReleaseVersionWizard wizard;

    private Text destinationText;

    private final List<Button> packageButtons = new ArrayList<Button>();

    public void setExportWizard(ExportReleaseVersionWizard wizard) {
        this.wizard = wizard;
    }

    public ExportReleaseVersionWizard getExportWizard() {
        return wizard;
    }

    public IActionScriptProject getProject() {
        return wizard.getProject();
    }

    public void createControls(Composite parent) {
        this.parent = parent;
        createLocationControls(parent);
    }

    /**
     * The file to export to, and the kinds of package to choose from.
     */
    protected void createLocationControls(Composite parent) {
        Composite location = new Composite(parent, SWT.NONE);
        location.setLayout(new GridLayout(3, false));
        location.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(location, SWT.NONE).setText(Messages.getString("ExportReleaseVersionWizard.exportTo")); //$NON-NLS-1$
        destinationText = new Text(location, SWT.BORDER);
        destinationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        destinationText.addModifyListener(e -> wizard.validatePages());
        Button browse = new Button(location, SWT.PUSH);
        browse.setText(Messages.getString("ExportReleaseVersionWizard.browse")); //$NON-NLS-1$
        browse.addListener(SWT.Selection, e -> {
            FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
            dialog.setFileName(destinationText.getText());
            String selected = dialog.open();
            if (selected != null) {
                destinationText.setText(selected);
            }
        });
        IPackageType[] types = getPackageTypes();
        if (types == null) {
            return;
        }
        Label label = new Label(location, SWT.NONE);
        label.setText(Messages.getString("ExportReleaseVersionWizard.packageType")); //$NON-NLS-1$
        GridData span = new GridData();
        span.horizontalSpan = 3;
        label.setLayoutData(span);
        for (IPackageType type : types) {
            Button button = new Button(location, SWT.RADIO);
            String extension = getPackageExtensions(type);
            button.setText(getPackageTypeLabel(type) + (extension.isEmpty() ? "" : " (." + extension + ')')); //$NON-NLS-1$ //$NON-NLS-2$
            button.setData(type);
            GridData data = new GridData();
            data.horizontalSpan = 3;
            data.horizontalIndent = 15;
            button.setLayoutData(data);
            button.addListener(SWT.Selection, e -> {
                if (button.getSelection()) {
                    wizard.notifyChange(4, type);
                }
            });
            packageButtons.add(button);
        }
    }

    /**
     * @return whether the project's application is served from this computer only (localhost).
     */
    protected boolean showLocalHostWarningMessage(IActionScriptProject project) {
        String rootURL = project == null ? null : project.getProjectSettings().getRootURL();
        return rootURL != null && rootURL.contains("localhost"); //$NON-NLS-1$
    }

    /**
     * A warning that the released application would call this computer, with a link to the
     * project's server settings.
     */
    protected void createLocalHostWarningMessageComposite(Composite parent) {
        Link warning = new Link(parent, SWT.WRAP);
        warning.setText(Messages.getString("ExportReleaseVersionWizard.localHostWarning")); //$NON-NLS-1$
        warning.addListener(SWT.Selection, e -> PreferencesUtil.createPropertyDialogOn(parent.getShell(), getProject().getProject(),
            getServerPropertyPage(), null, null).open());
    }

    /**
     * Telemetry is a compiler option; the release build here packages what is built already, so
     * there is nothing to choose.
     */
    protected void createTelemetryControls(Composite parent) {
    }

    /**
     * Chooses the package type kept with the project, else the first.
     */
    public void initialize() {
        if (!packageButtons.isEmpty() && getSelectedPackage() == null) {
            packageButtons.get(0).setSelection(true);
        }
        if (destinationText.getText().isEmpty() && getProject() != null && wizard.getApplication() != null) {
            destinationText.setText(getProject().getProject().getLocation().append("bin-release").append(wizard.getApplicationName()).toOSString()); //$NON-NLS-1$
        }
    }

    /**
     * @return the kinds of package offered, or null when there is no choice.
     */
    protected IPackageType[] getPackageTypes() {
        return new IPackageType[] { IPackageType.AIR };
    }

    protected String getPackageTypeLabel(IPackageType packageType) {
        return Messages.getString("ExportReleaseVersionWizard.exportTo." + packageType.name()); //$NON-NLS-1$
    }

    /**
     * @return the extension the package file gets, empty when the kind chooses its own.
     */
    protected String getPackageExtensions(IPackageType packageType) {
        return packageType == IPackageType.AIR ? "air" : packageType == IPackageType.AIRI ? "airi" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public IPackageType getSelectedPackage() {
        for (Button button : packageButtons) {
            if (button.getSelection()) {
                return (IPackageType)button.getData();
            }
        }
        return packageButtons.isEmpty() ? IPackageType.AIR : null;
    }

    public IPath getDestination() {
        return new Path(destinationText.getText().trim());
    }

    public boolean isRequirePackaging() {
        return true;
    }

    protected boolean isPublishSourceSupported() {
        return false;
    }

    public void loadSettings() {
        try {
            String destination = getProject().getProject().getPersistentProperty(DESTINATION);
            if (destination != null) {
                destinationText.setText(destination);
            }
            String type = getProject().getProject().getPersistentProperty(PACKAGE_TYPE);
            for (Button button : packageButtons) {
                button.setSelection(button.getData().toString().equals(type) || type == null && button == packageButtons.get(0));
            }
        } catch (CoreException e) {
            com.adobe.flexbuilder.util.logging.GlobalLog.log(e.getMessage(), e);
        }
    }

    public void saveSettings() throws CoreException {
        getProject().getProject().setPersistentProperty(DESTINATION, destinationText.getText().trim());
        getProject().getProject().setPersistentProperty(PACKAGE_TYPE, String.valueOf(getSelectedPackage()));
    }

    public void selectedProjectChanged(IActionScriptProject project) {
        destinationText.setText(""); //$NON-NLS-1$
        initialize();
    }

    public void update(int event, Object data) {
        if (event == 1) {
            selectedProjectChanged((IActionScriptProject)data);
        }
    }

    /**
     * @return whether the wizard asks before overwriting the destination file itself.
     */
    protected boolean shouldCheckForOverwrite() {
        return true;
    }

    public boolean isOverwriteCheckNeeded() {
        return shouldCheckForOverwrite();
    }

    public IStatus validate() {
        if (destinationText.getText().trim().isEmpty()) {
            return new Status(IStatus.ERROR, PLUGIN_NAME, Messages.getString("ExportReleaseVersionWizard.noDestination")); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    public void dispose() {
    }

    /**
     * @return the id of the property page with the project's server settings.
     */
    protected String getServerPropertyPage() {
        return null;
    }
}
