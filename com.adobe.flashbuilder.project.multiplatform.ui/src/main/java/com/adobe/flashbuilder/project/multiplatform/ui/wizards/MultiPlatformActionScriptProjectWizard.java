/*
 * Drives the new multi-platform ActionScript project wizard. addPages installs
 * MultiPlatformASStrategy as the finish helper and adds the location, platform settings and build
 * path pages. When the wizard finishes, the strategy builds project settings with one enabled
 * build target for each selected platform plus a "default" target, creates the project, and fills
 * the application descriptor from the settings page. getMainApplicationContent then generates the
 * main class as a Sprite subclass. The outer class and the inner strategy share settingsPage,
 * which addPages sets; until then it is null.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.wizards;

import com.adobe.flashbuilder.project.multiplatform.ui.MultiPlatformProjectUI;
import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;
import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexbuilder.project.ui.wizards.ActionScriptProjectWizard;
import com.adobe.flexbuilder.project.ui.wizards.IProjectLocationPage;
import com.adobe.flexide.as.core.generator.ActionScriptClassBuilder;
import com.adobe.flexide.as.core.generator.ActionScriptClassModel;
import com.adobe.flexide.editorcore.loadservice.CMLoadServiceProvider;
import com.adobe.flexide.editorcore.ui.FlexImageDatabase;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformProjectCore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;

public class MultiPlatformActionScriptProjectWizard extends ActionScriptProjectWizard
{

    /**
     * Constructor lines added to the generated main class when auto-orientation is chosen; they
     * depend on the imports in AUTO_ORIENTS_IMPORTS.
     */
    private static final String[] AUTO_ORIENTS_CONTENT =
        new String[] { "stage.align = StageAlign.TOP_LEFT;",
                       "stage.scaleMode = StageScaleMode.NO_SCALE;" };

    private static final String[] AUTO_ORIENTS_IMPORTS =
        new String[] { "flash.display.StageAlign",
                       "flash.display.StageScaleMode" };
    
    private class MultiPlatformASStrategy extends ActionScriptStrategy
    {

        protected IMutableActionScriptProjectSettings doCreateProjectSettings()
        {
            // The location page's values are applied first, then a build target is added for each
            // selected platform.
            IMutableMultiPlatformActionScriptProjectSettings mpSettings = MultiPlatformProjectCore.
                createMultiPlatformActionScriptProjectSettings(getProjectName(), getProjectLocation());
            getProjectLocationPage().applySettings(mpSettings);
            
            for (IPlatform platform : settingsPage.getSelectedPlatforms())
            {
                String platformId = platform.getPlatformId();
                // Each target takes its platform's default target name, so a platform appears only
                // once; selecting the same platform twice would write the same key again.
                IMutableMultiPlatformBuildTargetSettings settings = MultiPlatformProjectCore.createBuildTargetSettings(platformId, getDefaultBuildTargetName(platformId), null);
                settings.setEnabled(true);
                mpSettings.setBuildTargetSettings(platformId, getDefaultBuildTargetName(platformId), settings);
            }
                  
            // Add one default set of settings, with no platform.
            IMutableMultiPlatformBuildTargetSettings settings = MultiPlatformProjectCore.createBuildTargetSettings(
                    "default", getDefaultBuildTargetName("default"), null);
            mpSettings.setBuildTargetSettings("default", getDefaultBuildTargetName("default"), settings);

            return mpSettings;
        }

        protected boolean createProject(IProgressMonitor monitor)
        {
            // The cast relies on createProjectSettings going through doCreateProjectSettings
            // above, which returns multi-platform settings.
            IMutableMultiPlatformActionScriptProjectSettings mpSettings = (IMutableMultiPlatformActionScriptProjectSettings) createProjectSettings();
            try
            {
                project = MultiPlatformProjectCore.createMultiPlatformActionScriptProject(mpSettings, false, monitor);
            }
            catch (CoreException ce)
            {
                // Failure is logged and reported as false, not thrown, so the wizard can react to
                // the result.
                MultiPlatformProjectUI.log("Failed to create project.", ce);
                return false;
            }

            return true;
        }
        
        @Override
        protected void initAppXmlModel(ApplicationXMLModel appXmlModel)
        {
            super.initAppXmlModel(appXmlModel);
            
            // Set data from settings page   
            IPath sourceAppXmlPath = ApolloProjectCore.getSourceApplicationXmlPath(getMainFilePath());
            // The check runs before the descriptor is written, so it tells whether this wizard is
            // creating it for the first time.
            boolean appDesExists = (sourceAppXmlPath != null && sourceAppXmlPath.toFile().exists());         
            appXmlModel.setAutoOrients(settingsPage.isAutoOrients());
            appXmlModel.setFullScreen(settingsPage.isFullScreen());
            appXmlModel.setSoftKeyboardBehavior(null);

            // Only notify the settings page when the descriptor does not exist yet.
            if (!appDesExists)
            {
                settingsPage.onApplicationDescriptorCreation((IMultiPlatformActionScriptProject) project, appXmlModel);
            }
        }

        @Override
        public boolean canFinish()
        {
            // Before addPages has run settingsPage is null, so finishing is refused; an incomplete
            // platform page also blocks it, even if the base checks would pass.
            if (settingsPage == null || !settingsPage.isPageComplete()) {
                return false;
            }
            return super.canFinish();
        }
    }

    public MultiPlatformActionScriptProjectWizard()
    {
        this.setWindowTitle(Messages.getString("MultiPlatformActionScriptProjectWizard.windowTitle"));
        // Passes false to the base wizard's setCreatesASProject.
        setCreatesASProject(false);
    }

    public boolean hasAIRControls()
    {
        return false;
    }

    protected void buildFinishHelper()
    {
        this.setFinishHelper(new MultiPlatformASStrategy());
    }
    
    private MultiPlatformProjectSettingsPage settingsPage;
    /**
     * buildFinishHelper must come first so the strategy is in place before any page can ask
     * whether the wizard can finish.
     */
    public void addPages() {
     
        buildFinishHelper();
        
        IProjectLocationPage locationPage = createProjectLocationPage();
        locationPage.setTitle(Messages.getString("MultiPlatformActionScriptProjectWizard.title"));
        addProjectLocationPage(locationPage);
        
        settingsPage = new MultiPlatformProjectSettingsPage("MultiPlatformProjectSettingsPage", false, false);
        settingsPage.setTitle(Messages.getString("MultiPlatformActionScriptProjectWizard.title"));
        settingsPage.setDescription(Messages.getString("MultiPlatformProjectSettingsPage.ASdescription"));
        addPage(settingsPage);

        // buildPathsPage is read right after addPage, so createBuildPathsPage is expected to set
        // that field.
        addPage(createBuildPathsPage());      
        buildPathsPage.setTitle(Messages.getString("MultiPlatformActionScriptProjectWizard.title"));
        buildPathsPage.setDescription(FlexProjectUI.formatString("NewProjectWizardBuildPathsPage.pageDescription", 
            new Object[]{
                Messages.getString("MultiPlatformProjectWizard.mobileProjectString")
            }));
        buildPathsPage.setHasComponentSetControls(false);
                
        setDefaultPageImageDescriptor(getWizardImageDescriptor());
    }

    protected ImageDescriptor getWizardImageDescriptor()
    {
        return FlexImageDatabase.getDescriptor("/icons/project/wizard/C_NewMobileProject_64x64.png"); //$NON-NLS-1$
    }

    protected IProjectLocationPage createProjectLocationPage() {
        return new MultiPlatformFlashSDKProjectLocationPage("MultiPlatformProjectLocationPage"); //$NON-NLS-1$
    }
    
    protected boolean getAirDefaultGenerateAccessibleSwf(IFlexSDK sdk) {
        return sdk.getAirDefaultGenerateAccessibleSwf(true);
    }

    /**
     * Takes the package from the folders of the main application path and the class name from its
     * file name. For example, com/example/Main.as has 3 segments and gives package com.example and
     * class Main, while Main.as gives the empty package and class Main.
     */
    protected String getMainApplicationContent(IProgressMonitor monitor) {
        // Generate the main application content
        IPath mainAppPath = project.getProjectSettings().getMainApplicationPath();
        int segCount = mainAppPath.segmentCount();
        String packageName= "";
        if(segCount > 1)
        {
            IPath packagePath = mainAppPath.removeLastSegments(1);
            packageName = packagePath.toString().replace('/', '.'); 
        }
        
        String className = mainAppPath.removeFileExtension().lastSegment();
        
        // Create the class model for the project...
        ActionScriptClassModel model = new ActionScriptClassModel();
        model.setSuperClassName("flash.display.Sprite"); //$NON-NLS-1$
        model.setPackageName(packageName);
        model.setEclipseProject(project.getProject());
        model.setElementName(className);
        // With auto-orientation on, the needed imports are registered and the constructor body
        // becomes a comment line followed by each line of AUTO_ORIENTS_CONTENT, with a line
        // separator before and after.
        if (settingsPage.isAutoOrients())
        {
            for (String requiredImport : AUTO_ORIENTS_IMPORTS)
            {
                model.addBodyContentImport(requiredImport);
            }
            
            // Uses the platform line separator, falling back to a newline if the property is
            // missing.
            String nl = System.getProperty("line.separator", "\n"); //$NON-NLS-1$
            StringBuilder buf = new StringBuilder();
            
            buf.append(nl); // Just to clean up the formatting...
            buf.append(Messages.getString("MultiPlatformActionScriptProjectWizard.autoOrientsComment")); //$NON-NLS-1$
            for (String content : AUTO_ORIENTS_CONTENT)
            {
                
                buf.append(nl).append(content);
            }
            
            buf.append(nl); // Just to clean up the formatting...
            
            model.setConstructorBody(buf.toString());
        }
        
        // Load the project so that the class builder can resolve the libraries used in the main application class.
        CMLoadServiceProvider.getLoadService().loadProject(project.getProject());
        // Runs after loadProject, so the builder can resolve the classes the generated code refers
        // to.
        ActionScriptClassBuilder builder = new ActionScriptClassBuilder(model);
        return builder.toActionScriptElement();
    }

    protected String getHelpID()
    {
        return "com.adobe.flexbuilder.help.NewMultiPlatformActionScriptProjectWizard"; //$NON-NLS-1$
    }
}
