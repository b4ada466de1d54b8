/*
 * Holds the project name, location and SDK fields and revalidates on every change, updating the
 * error message and page completeness. The getters read the widgets directly; getProjectName and
 * getSelectedSDK return "" and null before the controls exist. The SDK combo starts with the
 * default SDK's folder when the filter allows it, and any folder typed or browsed there becomes
 * the selected SDK. applySettings copies the location, the SDK folder and the AIR-config flag into
 * the settings.
 */
package com.adobe.flexbuilder.project.ui.wizards;

import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.internal.FlexSDK;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.sdks.IFlexSDKFilter;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Project name, location and SDK of a new project. The SDK list holds the known SDKs the page's
 * filter accepts; any SDK folder can be typed or browsed.
 */
public class ProjectLocationPage extends WizardPage implements IProjectLocationPage {

    private Text nameText;

    private Button defaultLocationButton;

    private Text locationText;

    private Combo sdkCombo;

    /**
     * False unless set; applySettings copies it into the settings unchanged.
     */
    private boolean useAirConfigDefault;

    public ProjectLocationPage(String pageName) {
        super(pageName);
    }

    public void setUseAirConfigDefault(boolean useAirConfigDefault) {
        this.useAirConfigDefault = useAirConfigDefault;
    }

    /**
     * @return the filter of the SDKs offered, or null for all.
     */
    protected IFlexSDKFilter getFlexSDKFilter() {
        // Only the default SDK added in createControl is tested against this filter; folders typed
        // or browsed are not.
        return null;
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));

        new Label(composite, SWT.NONE).setText(FlexProjectUI.getString("ProjectLocationPage.projectName")); //$NON-NLS-1$
        nameText = new Text(composite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(nameText);

        defaultLocationButton = new Button(composite, SWT.CHECK);
        defaultLocationButton.setText(FlexProjectUI.getString("ProjectLocationPage.useDefaultLocation")); //$NON-NLS-1$
        // The default location starts selected, so the location field and its browse button start
        // disabled; the listener enables both whenever the box is cleared.
        defaultLocationButton.setSelection(true);
        GridDataFactory.fillDefaults().span(3, 1).applyTo(defaultLocationButton);
        new Label(composite, SWT.NONE).setText(FlexProjectUI.getString("ProjectLocationPage.location")); //$NON-NLS-1$
        locationText = new Text(composite, SWT.BORDER);
        locationText.setEnabled(false);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(locationText);
        Button browseLocation = createBrowseButton(composite, locationText);
        browseLocation.setEnabled(false);
        defaultLocationButton.addListener(SWT.Selection, e -> {
            locationText.setEnabled(!defaultLocationButton.getSelection());
            browseLocation.setEnabled(!defaultLocationButton.getSelection());
            update();
        });

        new Label(composite, SWT.NONE).setText(FlexProjectUI.getString("ProjectLocationPage.sdk")); //$NON-NLS-1$
        sdkCombo = new Combo(composite, SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(sdkCombo);
        IFlexSDK defaultSDK = FlexProjectCore.getDefault().getDefaultSDK();
        // The combo is empty if there is no default SDK or the filter rejects it, and then
        // validation reports no SDK.
        if (defaultSDK != null && (getFlexSDKFilter() == null || getFlexSDKFilter().accept(defaultSDK))) {
            sdkCombo.add(defaultSDK.getLocation().getPath());
            sdkCombo.select(0);
        }
        createBrowseButton(composite, sdkCombo);

        nameText.addListener(SWT.Modify, e -> update());
        locationText.addListener(SWT.Modify, e -> update());
        sdkCombo.addListener(SWT.Modify, e -> update());
        setControl(composite);
        // The first check runs with an empty name and so marks the page incomplete; the error
        // message is then cleared so the page opens without an error, though it stays incomplete.
        update();
        if (getProjectName().isEmpty()) {
            // An empty name is the starting state, not yet an error.
            setErrorMessage(null);
        }
    }

    private Button createBrowseButton(Composite composite, org.eclipse.swt.widgets.Control field) {
        Button button = new Button(composite, SWT.PUSH);
        button.setText(FlexProjectUI.getString("ProjectLocationPage.browse")); //$NON-NLS-1$
        button.addListener(SWT.Selection, e -> {
            String folder = new DirectoryDialog(getShell()).open();
            if (folder != null) {
                // The chosen folder is written into the field, and the field's Modify listener
                // then revalidates the page.
                if (field instanceof Text) {
                    ((Text)field).setText(folder);
                } else {
                    ((Combo)field).setText(folder);
                }
            }
        });
        return button;
    }

    private void update() {
        setPageComplete(validatePage());
    }

    /**
     * Checks run in a fixed order and the first failure sets the message: empty name, invalid
     * name, existing project, missing custom location, missing SDK; e.g. "a/b" fails validateName
     * and shows the workspace's own message.
     */
    public boolean validatePage() {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        String name = getProjectName();
        String error = null;
        if (name.isEmpty()) {
            error = FlexProjectUI.getString("ProjectLocationPage.error.noName"); //$NON-NLS-1$
        } else {
            IStatus status = workspace.validateName(name, IResource.PROJECT);
            if (!status.isOK()) {
                error = status.getMessage();
            } else if (workspace.getRoot().getProject(name).exists()) {
                error = FlexProjectUI.getString("ProjectLocationPage.error.projectExists"); //$NON-NLS-1$
            }
        }
        // A location is required only when the default location is cleared; whether the folder
        // exists is not checked.
        if (error == null && !defaultLocationButton.getSelection() && locationText.getText().trim().isEmpty()) {
            error = FlexProjectUI.getString("ProjectLocationPage.error.noLocation"); //$NON-NLS-1$
        }
        // Only emptiness is tested, so any non-blank text counts as an SDK, whether or not the
        // folder exists.
        if (error == null && getSelectedSDK() == null) {
            error = FlexProjectUI.getString("ProjectLocationPage.error.noSDK"); //$NON-NLS-1$
        }
        setErrorMessage(error);
        return error == null;
    }

    public String getProjectName() {
        return nameText == null ? "" : nameText.getText().trim(); //$NON-NLS-1$
    }

    public IPath getProjectLocation() {
        // Null stands for the default workspace location; otherwise the trimmed text is used as
        // the path.
        return defaultLocationButton.getSelection() ? null : new Path(locationText.getText().trim());
    }

    public IFlexSDK getSelectedSDK() {
        String folder = sdkCombo == null ? "" : sdkCombo.getText().trim(); //$NON-NLS-1$
        // A new FlexSDK is built from the combo text on every call, so each call returns a
        // separate object.
        return folder.isEmpty() ? null : new FlexSDK(new File(folder));
    }

    public void applySettings(IMutableActionScriptProjectSettings settings) {
        settings.setProjectLocation(getProjectLocation());
        IFlexSDK sdk = getSelectedSDK();
        // The SDK is stored as its folder path, or null when none is selected.
        settings.setSDKLocation(sdk == null ? null : sdk.getLocation().getPath());
        settings.setUseAIRConfig(useAirConfigDefault);
    }
}
