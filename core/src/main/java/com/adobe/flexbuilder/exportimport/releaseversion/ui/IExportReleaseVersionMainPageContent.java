package com.adobe.flexbuilder.exportimport.releaseversion.ui;

import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

/**
 * The first page's contents: where to export to and what kind of package.
 */
public interface IExportReleaseVersionMainPageContent {

    void setExportWizard(ExportReleaseVersionWizard wizard);

    void createControls(Composite parent);

    void initialize();

    void loadSettings();

    void saveSettings() throws CoreException;

    IPackageType getSelectedPackage();

    IPath getDestination();

    boolean isRequirePackaging();

    boolean isOverwriteCheckNeeded();

    IStatus validate();

    /**
     * @param event 1 project, 2 application, 4 package type, 16 platforms changed
     */
    void update(int event, Object data);

    void dispose();
}
