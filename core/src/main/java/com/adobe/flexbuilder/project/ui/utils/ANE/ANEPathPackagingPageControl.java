package com.adobe.flexbuilder.project.ui.utils.ANE;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.ui.utils.FlexUIUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The native extensions tab of a build target: the extensions the project uses; platforms add their
 * packaging settings for them.
 */
public class ANEPathPackagingPageControl {

    protected ANEpathControl.DisplayContext uiDisplayContext;

    protected IActionScriptProject project;

    protected ANEController aneController = new ANEController();

    protected Shell fShell;

    private String platformId;

    private String buildTargetName;

    private Composite control;

    private boolean ignoreErrorEnabled = true;

    public ANEPathPackagingPageControl() {
    }

    public ANEPathPackagingPageControl(IActionScriptProject project, ANEpathControl.DisplayContext context) {
        this.project = project;
        uiDisplayContext = context;
    }

    public void init(IActionScriptProject project, ANEpathControl.DisplayContext context, String platformId, String buildTargetName) {
        this.project = project;
        uiDisplayContext = context;
        this.platformId = platformId;
        this.buildTargetName = buildTargetName;
    }

    public Control createControl(Composite parent) {
        fShell = parent.getShell();
        control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout());
        createAnePathButtonArea(control);
        initialize(null);
        return control;
    }

    /**
     * Shows the settings of the current build target again: the given ones, else as the project
     * holds them.
     */
    public void initialize(IApolloBuildTargetSettings settings) {
        aneController.clearWorkingCopy();
        ANEProjectInfoWorkingCopy projectInfo = aneController.getANEProjectInfoWorkingCopy(project, true);
        if (settings != null) {
            projectInfo.readFrom(settings, platformId, buildTargetName);
        }
        updateAnyControl(projectInfo);
    }

    public void createAnePathButtonArea(Composite anePathGroup) {
        List<String> extensions = aneController.getANEProjectInfoWorkingCopy(project, true).getExtensions();
        Label label = new Label(anePathGroup, SWT.WRAP);
        label.setText(MessageFormat.format(Messages.getString("ANE.extensions"), //$NON-NLS-1$
            extensions.isEmpty() ? Messages.getString("ANE.noExtensions") : String.join(", ", extensions))); //$NON-NLS-1$ //$NON-NLS-2$
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Shows the values of the working copy.
     */
    protected void updateAnyControl(ANEProjectInfoWorkingCopy projectInfo) {
    }

    public String getCurrentBuildTargetName() {
        return buildTargetName;
    }

    public void setCurrentBuildTargetName(String buildTargetName) {
        this.buildTargetName = buildTargetName;
    }

    /**
     * @param enable whether the export may go on despite the errors shown
     */
    public void enableIgnoreErrorButton(boolean enable) {
        ignoreErrorEnabled = enable;
    }

    /**
     * Writes the edited values into the build target's settings.
     *
     * @param clearWorkingCopy whether the edits are dropped afterwards
     */
    public void applyBuildSettings(IMutableApolloBuildTargetSettings buildTargetSettings, String platformId, String buildTargetName,
        boolean clearWorkingCopy) {
        aneController.getANEProjectInfoWorkingCopy(project, true).applyTo(buildTargetSettings, platformId, buildTargetName);
        if (clearWorkingCopy) {
            aneController.clearWorkingCopy();
        }
    }

    protected void setEnabledAllChildren(Composite composite, boolean enable) {
        FlexUIUtils.setEnabledAllChildren(composite, enable);
    }

    public void setEnabled(boolean enable) {
        if (control != null && !control.isDisposed()) {
            setEnabledAllChildren(control, enable);
        }
    }

    /**
     * @return whether the values shown differ from the settings.
     */
    public boolean isBuildTargetSettingsChanged(IApolloBuildTargetSettings settings) {
        ANEProjectInfoWorkingCopy projectInfo = aneController.getANEProjectInfoWorkingCopy(project, false);
        return projectInfo != null && projectInfo.getHideAneLibSymbolOption(platformId, buildTargetName)
            != ("1".equals(settings.getStringSetting(ANEProjectInfoWorkingCopy.HIDE_ANE_LIB_SYMBOLS)) ? 1 : 0); //$NON-NLS-1$
    }

    /**
     * Puts the values shown into the packager's parameters of the same names.
     */
    public void updateLatestFromUI(ArrayList<ILaunchParameter> standardParameters, ArrayList<String> parameterNames) {
    }
}
