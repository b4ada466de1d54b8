package com.adobe.flexbuilder.exportimport.releaseversion.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

/**
 * The second page's contents: the signing and packaging settings of the packages.
 */
public interface IExportReleaseVersionBuildPackagingPageContent {

    /**
     * @return what kind of contents these are; the page replaces contents of another kind.
     */
    String getPageType();

    void setWizardPage(ExportReleaseVersionWizard.BuildPackagingPage page);

    void createControls(Composite parent);

    void saveSettings() throws CoreException;

    IStatus validate();

    void validationCompleted();

    void update(int event, Object data);

    void dispose();
}
