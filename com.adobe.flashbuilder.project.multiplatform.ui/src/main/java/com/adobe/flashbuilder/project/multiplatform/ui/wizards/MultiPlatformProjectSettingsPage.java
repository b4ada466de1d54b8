/*
 * Wizard page with one check box for each platform the multi-platform manager knows, plus two
 * options for the application's window. The page starts incomplete and becomes complete only while
 * at least one platform box is ticked, because each platform box runs validation again when it
 * changes. The wizard reads the choices through the getters. Until the controls exist, the window
 * getters return the constructor's defaults and the platform getter returns an empty array. The
 * descriptor hook marks the application for mobile devices.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.wizards;

import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The platforms of a new multi-platform project and the initial window of its application.
 */
public class MultiPlatformProjectSettingsPage extends WizardPage {

    /**
     * Filled in the manager's platform order by createControl. Each button carries its IPlatform
     * as data, which getSelectedPlatforms casts back.
     */
    private final List<Button> platformButtons = new ArrayList<Button>();

    private Button autoOrientsButton;

    private Button fullScreenButton;

    private final boolean autoOrients;

    private final boolean fullScreen;

    /**
     * @param autoOrients whether "Automatically reorient" starts ticked.
     * @param fullScreen whether "Full screen" starts ticked.
     */
    public MultiPlatformProjectSettingsPage(String pageName, boolean autoOrients, boolean fullScreen) {
        super(pageName);
        this.autoOrients = autoOrients;
        this.fullScreen = fullScreen;
        // Incomplete until a platform is chosen. The two window options play no part in
        // completeness.
        setPageComplete(false);
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        new Label(composite, SWT.NONE).setText(Messages.getString("MultiPlatformProjectSettingsPage.platforms")); //$NON-NLS-1$
        for (IPlatform platform : MultiPlatformManager.getManager().getPlatforms()) {
            Button button = new Button(composite, SWT.CHECK);
            button.setText(platform.getName());
            button.setData(platform);
            // Runs on every tick or untick, so clearing the last ticked platform makes the page
            // incomplete again.
            button.addListener(SWT.Selection, e -> validate());
            platformButtons.add(button);
        }
        autoOrientsButton = new Button(composite, SWT.CHECK);
        autoOrientsButton.setText(Messages.getString("MultiPlatformProjectSettingsPage.autoOrients")); //$NON-NLS-1$
        autoOrientsButton.setSelection(autoOrients);
        fullScreenButton = new Button(composite, SWT.CHECK);
        fullScreenButton.setText(Messages.getString("MultiPlatformProjectSettingsPage.fullScreen")); //$NON-NLS-1$
        fullScreenButton.setSelection(fullScreen);
        setControl(composite);
    }

    private void validate() {
        boolean complete = getSelectedPlatforms().length > 0;
        // A null message clears any earlier error once a platform is ticked.
        setErrorMessage(complete ? null : Messages.getString("MultiPlatformProjectSettingsPage.error.noPlatform")); //$NON-NLS-1$
        setPageComplete(complete);
    }

    public IPlatform[] getSelectedPlatforms() {
        List<IPlatform> platforms = new ArrayList<IPlatform>();
        for (Button button : platformButtons) {
            if (button.getSelection()) {
                platforms.add((IPlatform)button.getData());
            }
        }
        // Empty before createControl has run, since no buttons exist yet.
        return platforms.toArray(new IPlatform[platforms.size()]);
    }

    public boolean isAutoOrients() {
        return autoOrientsButton == null ? autoOrients : autoOrientsButton.getSelection();
    }

    public boolean isFullScreen() {
        return fullScreenButton == null ? fullScreen : fullScreenButton.getSelection();
    }

    /**
     * The application of a mobile project runs on mobile devices.
     */
    public void onApplicationDescriptorCreation(IMultiPlatformActionScriptProject project, ApplicationXMLModel model) {
        // The same profile is set whatever project or platforms are chosen.
        model.setSupportedProfiles("mobileDevice"); //$NON-NLS-1$
    }
}
