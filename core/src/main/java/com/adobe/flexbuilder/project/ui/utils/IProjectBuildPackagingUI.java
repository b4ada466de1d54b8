package com.adobe.flexbuilder.project.ui.utils;

import com.adobe.flexbuilder.project.actionscript.IActionScriptBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IAIRBasedProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;

import java.util.Observer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The packaging settings of one build target (signing, native extensions and the platform's own),
 * shown in the Build Packaging property page (parent type 1) and the Export Release Build wizard
 * (parent type 2).
 */
public interface IProjectBuildPackagingUI {

    void setProject(IAIRBasedProject project);

    IAIRBasedProject getProject();

    String getPlatformId();

    String getBuildTargetName();

    void setBuildTargetName(String buildTargetName);

    /**
     * @param settings the settings used while the project has none for the build target.
     */
    void setBuildTargetSettings(IMutableApolloBuildTargetSettings settings);

    void setParentType(int parentType);

    void setPackageType(IPackageType packageType);

    void setApplication(IFile application);

    void setBuildOutputContainer(IContainer outputContainer);

    Control createPlatformPackagingContents(Composite parent);

    Control getControl();

    /**
     * Shows the settings of another build target.
     */
    void initilizeData(IMutableApolloBuildTargetSettings settings);

    void setEnabled(boolean enabled);

    void addObserver(Observer observer);

    void addPackaginParamterRetriever(IPackagingParameterRetriever retriever);

    IStatus validate(boolean requireCertificate);

    boolean isSettingsChanged(IActionScriptBuildTargetSettings settings);

    /**
     * Writes the values shown into the build target of the settings.
     */
    void applySettings(IMutableApolloActionScriptProjectSettings settings);

    IPath getCertificatePath();

    String getCertificatePassword();

    void setCertificatePassword(String password);

    boolean getRememberSessionPassword();

    void setRememberSessionPassword(boolean remember);

    void dispose();
}
