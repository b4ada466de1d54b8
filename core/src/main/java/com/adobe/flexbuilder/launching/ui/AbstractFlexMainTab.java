/*
 * Wraps a launch tab created by the subclass and forwards the launch dialog's calls to it, so the
 * launch tab holds the fields while this class supplies the project rules and defaults.
 * createControl must run before initializeFrom, performApply and isValid, which use the launch tab
 * without a null check. setDefaults looks up the ActionScript or Flex project of the first
 * selected element in the active workbench window and passes it, or null, to the subclass.
 */
package com.adobe.flexbuilder.launching.ui;

import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The main tab of an application launch configuration: it shows the launch tab the subclass
 * creates and gives it the project rules.
 */
public abstract class AbstractFlexMainTab extends AbstractLaunchConfigurationTab {

    private AbstractFlexLaunchTab launchTab;

    public void createControl(Composite parent) {
        launchTab = createAbstractFlexLaunchTab();
        // The back link and the dialog are set before the controls are built, so the launch tab
        // can query project rules and update the dialog from its listeners.
        launchTab.setMainTab(this);
        launchTab.setLaunchConfigurationDialog(getLaunchConfigurationDialog());
        launchTab.createControl(parent);
        setControl(launchTab.getControl());
    }

    /**
     * Sets the defaults for the project of the resource selected in the workbench.
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        IActionScriptProject project = null;
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // Without an active window or with a selection that is not structured, the project stays
        // null.
        if (window != null && window.getSelectionService().getSelection() instanceof IStructuredSelection) {
            IResource resource = Adapters.adapt(((IStructuredSelection)window.getSelectionService().getSelection()).getFirstElement(),
                IResource.class);
            if (resource != null) {
                project = FlexProjectManager.getActionScriptOrFlexProject(resource.getProject());
            }
        }
        abstractSetDefaults(configuration, project);
    }

    public void initializeFrom(ILaunchConfiguration configuration) {
        launchTab.initializeFrom(configuration);
    }

    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        launchTab.performApply(configuration);
    }

    public boolean isValid(ILaunchConfiguration configuration) {
        return launchTab.isValid(configuration);
    }

    public String getErrorMessage() {
        // Messages are set on the launch tab during validation, so they are read from there once
        // it exists.
        return launchTab == null ? super.getErrorMessage() : launchTab.getErrorMessage();
    }

    public String getName() {
        return FlexProjectUI.getString("AbstractFlexLaunchTab.name"); //$NON-NLS-1$
    }

    public void dispose() {
        if (launchTab != null) {
            launchTab.dispose();
        }
        super.dispose();
    }

    /**
     * @param project the project selected in the workbench, or null.
     */
    protected abstract void abstractSetDefaults(ILaunchConfigurationWorkingCopy configuration, IActionScriptProject project);

    protected abstract AbstractFlexLaunchTab createAbstractFlexLaunchTab();

    protected abstract String getChooseProjectMessage();

    protected abstract String getWrongProjectTypeErrorMessage();

    protected abstract boolean isLaunchableProject(org.eclipse.core.resources.IProject project) throws CoreException;
}
