/*
 * Collects the source folder, main application, output folder and SWC library list of a new
 * project, and copies them into project settings on applySettings. The main application field
 * starts empty and is filled from the location page's project name when the page is shown while
 * the field is still blank. The page is complete while the source and output folders are
 * non-blank.
 */
package com.adobe.flexbuilder.project.ui.wizards;

import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * The build paths of a new project: main source folder, main application file, output folder and
 * library path.
 */
public class NewProjectWizardBuildPathsPage extends WizardPage {

    /**
     * Used only to read the project name for the default main application file.
     */
    private final IProjectLocationPage locationPage;

    private Text sourceFolderText;

    private Text mainApplicationText;

    private Text outputFolderText;

    private List libraryList;

    public NewProjectWizardBuildPathsPage(String pageName, IProjectLocationPage locationPage) {
        super(pageName);
        this.locationPage = locationPage;
    }

    /**
     * ActionScript projects have no component sets to choose from; the page shows none either way.
     */
    public void setHasComponentSetControls(boolean hasComponentSetControls) {
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        // The source and output folders start as "src" and "bin-debug"; the main application stays
        // empty until setVisible fills it.
        sourceFolderText = createField(composite, "NewProjectWizardBuildPathsPage.sourceFolder", "src"); //$NON-NLS-1$ //$NON-NLS-2$
        mainApplicationText = createField(composite, "NewProjectWizardBuildPathsPage.mainApplication", ""); //$NON-NLS-1$ //$NON-NLS-2$
        outputFolderText = createField(composite, "NewProjectWizardBuildPathsPage.outputFolder", "bin-debug"); //$NON-NLS-1$ //$NON-NLS-2$

        Label label = new Label(composite, SWT.NONE);
        label.setText(FlexProjectUI.getString("NewProjectWizardBuildPathsPage.libraryPath")); //$NON-NLS-1$
        GridDataFactory.fillDefaults().span(2, 1).applyTo(label);
        // Holds the full file-system paths chosen in the file dialog; adding a path does not check
        // for duplicates.
        libraryList = new List(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(libraryList);
        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new GridLayout(1, true));
        Button add = new Button(buttons, SWT.PUSH);
        add.setText(FlexProjectUI.getString("NewProjectWizardBuildPathsPage.addSWC")); //$NON-NLS-1$
        add.addListener(SWT.Selection, e -> {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            dialog.setFilterExtensions(new String[] { "*.swc" }); //$NON-NLS-1$
            String file = dialog.open();
            if (file != null) {
                libraryList.add(file);
            }
        });
        Button remove = new Button(buttons, SWT.PUSH);
        remove.setText(FlexProjectUI.getString("NewProjectWizardBuildPathsPage.remove")); //$NON-NLS-1$
        // Removes every selected entry; with nothing selected the index array is empty and nothing
        // is removed.
        remove.addListener(SWT.Selection, e -> libraryList.remove(libraryList.getSelectionIndices()));
        setControl(composite);
    }

    private Text createField(Composite composite, String key, String value) {
        new Label(composite, SWT.NONE).setText(FlexProjectUI.getString(key));
        Text text = new Text(composite, SWT.BORDER);
        // The initial value is set before the Modify listener is added, so it triggers no check
        // while the later fields are still null.
        text.setText(value);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
        // Each field, the main application included, rechecks only the source and output folders.
        text.addListener(SWT.Modify, e -> setPageComplete(!sourceFolderText.getText().isBlank()
            && !outputFolderText.getText().isBlank()));
        return text;
    }

    public void setVisible(boolean visible) {
        // The main application follows the project name until the user sets one.
        if (visible && mainApplicationText.getText().isBlank()) {
            // For example, the project name "Game" gives "Game.as".
            mainApplicationText.setText(locationPage.getProjectName() + ".as"); //$NON-NLS-1$
        }
        super.setVisible(visible);
    }

    public void applySettings(IMutableActionScriptProjectSettings settings) {
        // If the page's controls were never created there is nothing to read, so the settings are
        // left unchanged.
        if (getControl() == null) {
            return;
        }
        settings.setMainSourceFolder(new Path(sourceFolderText.getText().trim()));
        // A blank main application leaves the main application path unset in the settings.
        if (!mainApplicationText.getText().isBlank()) {
            settings.setMainApplicationPath(new Path(mainApplicationText.getText().trim()));
        }
        settings.setOutputFolder(new Path(outputFolderText.getText().trim()));
        // The library entries are passed exactly as listed.
        settings.setLibraryPath(libraryList.getItems());
    }
}
