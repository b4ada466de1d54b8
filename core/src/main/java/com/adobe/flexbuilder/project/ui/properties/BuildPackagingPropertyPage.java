/*
 * Edits one build target's packaging settings in a project property page, with the shared
 * packaging UI held in buildPackagingUI and the rest left to subclasses. Subclasses name the
 * target by platform id and name, give a clone of the project settings and a fallback for a target
 * the project lacks, and add their own values. On OK or Apply a fresh settings clone takes the
 * packaging UI's values and then the subclass's, and is written back as the project description.
 * Restore Defaults reloads the UI from the target's settings as the project holds them.
 */
package com.adobe.flexbuilder.project.ui.properties;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexbuilder.project.ui.utils.IProjectBuildPackagingUI;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * A project property page with the packaging settings of a build target; OK writes them to the
 * project's settings.
 */
public abstract class BuildPackagingPropertyPage extends PropertyPage {

    /**
     * Made by subclasses; performOk treats null as nothing to save, while validate,
     * isSettingsChanged and performDefaults need it set.
     */
    protected IProjectBuildPackagingUI buildPackagingUI;

    protected IActionScriptProject getActionScriptProject() {
        // Adapts the page's element to an IProject and looks up the matching ActionScript project
        // in the core plugin.
        return FlexProjectCore.getDefault().getProject(getElement().getAdapter(IProject.class));
    }

    protected abstract String getCurrentBuildTargetPlatformId();

    protected abstract String getCurrentBuildTargetName();

    /**
     * @return settings for the current build target while the project has none.
     */
    protected abstract IMutableApolloBuildTargetSettings createNewBuildTargetSettings();

    protected abstract IMutableApolloActionScriptProjectSettings getCurrentProjectSettingsClone();

    /**
     * Puts the page's own values, beside those of the packaging UI, into the settings.
     */
    protected abstract void applyAdditionalSettings(IMutableApolloActionScriptProjectSettings settings);

    /**
     * @return whether the page's own values differ from the settings.
     */
    protected abstract boolean needToPromptApplyDialog(IMutableApolloBuildTargetSettings settings);

    protected abstract String getPropertyPageName();

    protected boolean isSettingsChanged(IMutableApolloBuildTargetSettings settings) {
        // A change in either the page's own values or the packaging UI's counts; the subclass
        // check runs first and short-circuits the UI check.
        return needToPromptApplyDialog(settings) || buildPackagingUI.isSettingsChanged(settings);
    }

    /**
     * @return a copy of the current build target's settings as the project holds them.
     */
    protected IMutableApolloBuildTargetSettings getCurrentBuildTargetSettingsClone() {
        // The cast means subclasses must return multi-platform settings; a null target clone means
        // the project has no such build target yet.
        IMutableApolloBuildTargetSettings clone = ((IMutableMultiPlatformActionScriptProjectSettings)getCurrentProjectSettingsClone())
            .getBuildTargetSettingsClone(getCurrentBuildTargetPlatformId(), getCurrentBuildTargetName());
        return clone != null ? clone : createNewBuildTargetSettings();
    }

    protected String getUnsavedChangesDialogTitle() {
        return FlexProjectUI.getString("BuildPackagingPropertyPage.unsavedChangesTitle"); //$NON-NLS-1$
    }

    /**
     * @return 0 when the user chose to apply the changes.
     */
    protected int promptUnsavedChangesOrDataLoss(String title, String pageName) {
        // Yes is index 0 and also the default button; the caller gets the index of the button
        // pressed.
        return new MessageDialog(getShell(), title, null,
            FlexProjectUI.formatString("BuildPackagingPropertyPage.unsavedChanges", new Object[] { pageName }), //$NON-NLS-1$
            MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0).open();
    }

    protected void validate() {
        // Passes false, so an empty certificate path is not an error on this page; error, warning
        // and validity all come from the one status, so a warning leaves the page valid.
        IStatus status = buildPackagingUI.validate(false);
        setErrorMessage(status.getSeverity() == IStatus.ERROR ? status.getMessage() : null);
        setMessage(status.getSeverity() == IStatus.WARNING ? status.getMessage() : null, IMessageProvider.WARNING);
        setValid(status.getSeverity() != IStatus.ERROR);
    }

    public boolean performOk() {
        // With no packaging UI no controls were made, so there is nothing to save and OK still
        // closes the page.
        if (buildPackagingUI == null) {
            return true;
        }
        // A fresh clone collects the UI's values first and the subclass's after, so on any shared
        // setting the subclass's value is the one kept.
        IMutableApolloActionScriptProjectSettings settings = getCurrentProjectSettingsClone();
        buildPackagingUI.applySettings(settings);
        applyAdditionalSettings(settings);
        // Both casts need the internal implementation types; a CoreException keeps the page open
        // with its message shown.
        try {
            ((ActionScriptProject)getActionScriptProject()).setProjectDescription((ActionScriptProjectSettings)settings, null);
        } catch (CoreException e) {
            setErrorMessage(e.getMessage());
            return false;
        }
        return true;
    }

    protected void performApply() {
        // Apply saves the same way OK does and ignores the result; a failure shows only through
        // the error message.
        performOk();
    }

    protected void performDefaults() {
        // Shows the target's saved settings, or the subclass's fresh ones when the project has
        // none, before the base class resets its own state.
        buildPackagingUI.initilizeData(getCurrentBuildTargetSettingsClone());
        super.performDefaults();
    }
}
