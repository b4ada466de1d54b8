/*
 * Builds the common part of an application launch tab: a project field and an application file
 * field, each with a Browse button, followed by the subclass's fields. The paired main tab decides
 * which projects are launchable and supplies the messages, so setMainTab must be called before
 * browsing or validation. Text changes and configuration loading share one initializing flag;
 * while it is set, the listeners skip their hooks and dialog updates are suppressed, so filling
 * fields from code does not feed back into the dialog. performApply writes both fields, and
 * isValid checks the project, its type and the application file before the subclass's checks.
 */
package com.adobe.flexbuilder.launching.ui;

import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.launching.FlexLaunchConfiguration;
import com.adobe.flexide.launching.IFlexLaunchConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * The launch tab of an application of an ActionScript project: the project and the application
 * file, then the fields of the subclass.
 */
public abstract class AbstractFlexLaunchTab extends AbstractLaunchConfigurationTab {

    /**
     * The chosen project's name.
     */
    protected String m_project = ""; //$NON-NLS-1$

    /**
     * The application file, relative to the project.
     */
    protected Text m_mainAppFile;

    private Text projectText;

    private AbstractFlexMainTab mainTab;

    /**
     * True only while initialize runs a filling action; it is reset in a finally block so an
     * exception cannot leave the tab muted.
     */
    private boolean initializing;

    void setMainTab(AbstractFlexMainTab mainTab) {
        this.mainTab = mainTab;
    }

    public void createControl(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout topLayout = new GridLayout(1, false);
        comp.setLayout(topLayout);
        Font font = parent.getFont();
        Composite fields = new Composite(comp, SWT.NONE);
        fields.setLayout(new GridLayout(3, false));
        fields.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        createLabel(fields, FlexProjectUI.getString("AbstractFlexLaunchTab.project"), font, 1); //$NON-NLS-1$
        projectText = new Text(fields, SWT.BORDER);
        projectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // m_project follows the text even while initializing, so loading a configuration keeps it
        // in step; only the hook and the dialog update are skipped then.
        projectText.addListener(SWT.Modify, e -> {
            m_project = projectText.getText().trim();
            if (!initializing) {
                // The hook runs under the flag so its own field changes fire no hooks or updates;
                // the dialog is updated once afterwards.
                initialize(this::abstractHandleProjectChanged);
                updateLaunchConfigurationDialog();
            }
        });
        createBrowseButton(fields, this::chooseProject);

        createLabel(fields, FlexProjectUI.getString("AbstractFlexLaunchTab.application"), font, 1); //$NON-NLS-1$
        m_mainAppFile = new Text(fields, SWT.BORDER);
        m_mainAppFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_mainAppFile.addListener(SWT.Modify, e -> {
            if (!initializing) {
                initialize(this::handleAppNameChange);
                updateLaunchConfigurationDialog();
            }
        });
        createBrowseButton(fields, this::chooseApplication);

        createRemainingFields(comp, topLayout);
        setControl(comp);
    }

    private void createBrowseButton(Composite comp, Runnable action) {
        Button button = new Button(comp, SWT.PUSH);
        button.setText(FlexProjectUI.getString("ProjectLocationPage.browse")); //$NON-NLS-1$
        button.addListener(SWT.Selection, e -> action.run());
    }

    private void chooseProject() {
        List<IProject> projects = new ArrayList<IProject>();
        // Offers every workspace project the main tab calls launchable; a project whose check
        // throws is logged and left out instead of ending the list.
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            try {
                if (mainTab.isLaunchableProject(project)) {
                    projects.add(project);
                }
            } catch (CoreException e) {
                FlexProjectCore.log(e);
            }
        }
        Object chosen = choose(mainTab.getChooseProjectMessage(), projects.toArray());
        if (chosen != null) {
            // Setting the text fires the modify listener, which updates m_project and calls the
            // project-changed hook.
            projectText.setText(((IProject)chosen).getName());
        }
    }

    private void chooseApplication() {
        IActionScriptProject project = getActionScriptProject();
        if (project == null) {
            return;
        }
        List<IFile> files = new ArrayList<IFile>();
        try {
            // Visits the whole project tree, since the visitor returns true to descend, and
            // collects files whose extension is exactly as; e.g. src/Main.as is listed, while
            // Main.AS and Main.mxml are not.
            project.getProject().accept(resource -> {
                if (resource instanceof IFile && "as".equals(resource.getFileExtension())) { //$NON-NLS-1$
                    files.add((IFile)resource);
                }
                return true;
            });
        } catch (CoreException e) {
            FlexProjectCore.log(e);
        }
        Object chosen = choose(FlexProjectUI.getString("AbstractFlexLaunchTab.chooseApplication"), files.toArray()); //$NON-NLS-1$
        if (chosen != null) {
            // Stored relative to the project, the form performApply writes and isValid resolves
            // against the project.
            m_mainAppFile.setText(((IFile)chosen).getProjectRelativePath().toString());
        }
    }

    private Object choose(String message, Object[] elements) {
        // Files show their project-relative path and anything else its resource name; the result
        // is null when the dialog is cancelled.
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new LabelProvider() {
            public String getText(Object element) {
                return element instanceof IFile ? ((IFile)element).getProjectRelativePath().toString() : ((IResource)element).getName();
            }
        });
        dialog.setMessage(message);
        dialog.setElements(elements);
        return dialog.open() == ElementListSelectionDialog.OK ? dialog.getFirstResult() : null;
    }

    protected Label createLabel(Composite parent, String text, Font font, int horizontalSpan) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(font);
        GridData data = new GridData();
        data.horizontalSpan = horizontalSpan;
        label.setLayoutData(data);
        return label;
    }

    /**
     * @return the chosen project, or null when it is not an open ActionScript project.
     */
    protected IActionScriptProject getActionScriptProject() {
        // Empty text or text with more than one segment, such as a/b, gives null before any
        // workspace lookup.
        if (m_project.isEmpty() || !new Path(m_project).isValidSegment(m_project)) {
            return null;
        }
        return FlexProjectManager.getActionScriptOrFlexProject(ResourcesPlugin.getWorkspace().getRoot().getProject(m_project));
    }

    public void initializeFrom(ILaunchConfiguration configuration) {
        IFlexLaunchConfiguration flexConfiguration = new FlexLaunchConfiguration(configuration);
        // Both fields are filled under the flag, so their listeners skip the hooks; the subclass
        // then loads its own fields inside the same muted run.
        initialize(() -> {
            IActionScriptProject project = flexConfiguration.getProject();
            projectText.setText(project == null ? "" : project.getProject().getName()); //$NON-NLS-1$
            IFile application = flexConfiguration.getApplicationFile();
            m_mainAppFile.setText(application == null ? "" : application.getProjectRelativePath().toString()); //$NON-NLS-1$
            abstractInitializeFrom(configuration);
        });
    }

    /**
     * Runs what fills the fields from the configuration, the project or the application; the
     * dialog is not updated (nor the configuration applied) before it has ended.
     */
    private void initialize(Runnable filling) {
        initializing = true;
        try {
            filling.run();
        } finally {
            initializing = false;
        }
    }

    /**
     * Also mutes calls made by subclasses during initialization, not only those from the listeners
     * here.
     */
    protected void updateLaunchConfigurationDialog() {
        if (!initializing) {
            super.updateLaunchConfigurationDialog();
        }
    }

    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        // Empty fields are stored as null rather than as empty strings.
        configuration.setAttribute(FlexLaunchConfiguration.ATTR_PROJECT, m_project.isEmpty() ? null : m_project);
        String application = m_mainAppFile.getText().trim();
        configuration.setAttribute(FlexLaunchConfiguration.ATTR_APPLICATION, application.isEmpty() ? null : application);
        abstractPerformApply(configuration);
    }

    /**
     * Left empty: defaults are set by the main tab, which forwards only initializeFrom,
     * performApply and isValid to this tab.
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
    }

    public boolean isValid(ILaunchConfiguration configuration) {
        // Clears the old message so a valid configuration shows none. The checks run in order and
        // stop at the first failure: subclass pre-check, project, project type, application file,
        // subclass post-check.
        setErrorMessage(null);
        IFlexLaunchConfiguration flexConfiguration = new FlexLaunchConfiguration(configuration);
        abstractPreIsValid(flexConfiguration);
        // Read from the project field, not from the configuration passed in.
        IActionScriptProject project = getActionScriptProject();
        if (project == null) {
            setErrorMessage(mainTab.getChooseProjectMessage());
            return false;
        }
        try {
            if (!mainTab.isLaunchableProject(project.getProject())) {
                setErrorMessage(mainTab.getWrongProjectTypeErrorMessage());
                return false;
            }
        } catch (CoreException e) {
            setErrorMessage(e.getMessage());
            return false;
        }
        String application = m_mainAppFile.getText().trim();
        // The application is resolved relative to the project and must exist as a file, e.g.
        // src/Main.as inside the chosen project.
        if (application.isEmpty() || !project.getProject().getFile(application).exists()) {
            setErrorMessage(FlexProjectUI.getString("AbstractFlexLaunchTab.noApplication")); //$NON-NLS-1$
            return false;
        }
        return abstractPostIsValid(flexConfiguration);
    }

    public String getName() {
        return FlexProjectUI.getString("AbstractFlexLaunchTab.name"); //$NON-NLS-1$
    }

    protected abstract void createRemainingFields(Composite comp, GridLayout topLayout);

    protected abstract void abstractInitializeFrom(ILaunchConfiguration configuration);

    protected abstract void abstractPerformApply(ILaunchConfigurationWorkingCopy configuration);

    protected abstract void abstractPreIsValid(IFlexLaunchConfiguration flexLaunchConfiguration);

    protected abstract boolean abstractPostIsValid(IFlexLaunchConfiguration flexLaunchConfiguration);

    /**
     * Called when the user changes the project.
     */
    protected abstract void abstractHandleProjectChanged();

    /**
     * Called when the user changes the application file.
     */
    protected abstract void handleAppNameChange();
}
