/*
 * Runs the multi-platform ActionScript project wizard in a non-blocking dialog and fills its pages
 * through their widgets. One test finishes the wizard and checks what lands in the project model
 * and on disk: the platforms and targets, the descriptor's window settings and the generated main
 * class. The other checks the location page's errors for an SDK lacking the mobile configuration
 * file and for a blank project name, and checks that Finish stays disabled.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flashbuilder.project.multiplatform.ui.wizards.MultiPlatformActionScriptProjectWizard;
import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;
import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

public class MultiPlatformProjectWizardTest {

    private static WizardDialog open(MultiPlatformActionScriptProjectWizard wizard) {
        // The wizard is initialised with an empty selection before its dialog is built;
        // setBlockOnOpen(false) makes open return at once, so the test keeps driving the dialog
        // from the same thread.
        wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    @Test
    public void finishCreatesTheProjectWithItsTargetsDescriptorAndMainClass() throws Exception {
        MultiPlatformActionScriptProjectWizard wizard = new MultiPlatformActionScriptProjectWizard();
        WizardDialog dialog = open(wizard);
        // Pages are looked up by name; getPage returns null for a name the wizard does not have.
        IWizardPage location = wizard.getPage("MultiPlatformProjectLocationPage");
        Widgets.after(location.getControl(), "Project name:", Text.class).setText("MobileApp");
        IWizardPage settings = wizard.getPage("MultiPlatformProjectSettingsPage");
        // Each of the first two clicks toggles a platform checkbox; the third toggles automatic
        // reorientation, which the descriptor check below reads back as autoOrients true.
        Widgets.click(Widgets.button(settings.getControl(), "Google Android"));
        Widgets.click(Widgets.button(settings.getControl(), "Apple iOS"));
        Widgets.click(Widgets.button(settings.getControl(), "Automatically reorient"));
        dialog.showPage(settings);
        IWizardPage paths = wizard.getPage("NewProjectWizardBuildPathsPage");
        // The build paths page is shown before its main-file field is edited.
        dialog.showPage(paths);
        // A main file inside app gives the class the package app and puts the descriptor beside it
        // as src/app/MobileApp-app.xml.
        Widgets.after(paths.getControl(), "Main application file:", Text.class).setText("app/MobileApp.as");
        assertTrue(wizard.canFinish());
        // The Finish button's label carries its mnemonic ampersand, so the lookup must include it.
        Widgets.click(Widgets.button(dialog.getShell(), "&Finish"));

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("MobileApp");
        IMultiPlatformActionScriptProjectSettings read = ((IMultiPlatformActionScriptProject)FlexProjectManager
            .getActionScriptOrFlexProject(project)).getMultiPlatformProjectSettings();
        // assertArrayEquals compares by position, so both platforms must be stored and in this
        // order.
        assertArrayEquals(new Object[] { MultiPlatformManager.getManager().getPlatformByID(MultiPlatformManager.ANDROID_PLATFORM_ID),
            MultiPlatformManager.getManager().getPlatformByID(MultiPlatformManager.IOS_PLATFORM_ID) }, read.getPlatforms());
        assertTrue(read.getPlatformBuildTargetSettings(MultiPlatformManager.IOS_PLATFORM_ID, "device").getEnabled());
        // The default/default target is present but not enabled.
        assertFalse(read.getPlatformBuildTargetSettings("default", "default").getEnabled());

        ApplicationXMLModel descriptor = ApolloProjectCore.getAppXMLModel(project.getLocation().append("src/app/MobileApp-app.xml"));
        // The reorient tick becomes autoOrients true, fullScreen is written as false, and
        // softKeyboardBehavior is left out altogether.
        assertEquals("true", descriptor.getValue("initialWindow", "autoOrients"));
        assertEquals("false", descriptor.getValue("initialWindow", "fullScreen"));
        assertNull(descriptor.getValue("initialWindow", "softKeyboardBehavior"));
        // The generated class is read as text and checked for its package, base class, an import
        // and the stage scale setup.
        String main = Files.readString(project.getLocation().append("src/app/MobileApp.as").toFile().toPath());
        assertTrue(main.contains("package app"), main);
        assertTrue(main.contains("public class MobileApp extends Sprite"), main);
        assertTrue(main.contains("import flash.display.StageAlign;"), main);
        assertTrue(main.contains("stage.scaleMode = StageScaleMode.NO_SCALE;"), main);
    }

    @Test
    public void locationPageRefusesAnSDKWithoutMobileConfigAndABlankName() throws Exception {
        MultiPlatformActionScriptProjectWizard wizard = new MultiPlatformActionScriptProjectWizard();
        WizardDialog dialog = open(wizard);
        IWizardPage location = wizard.getPage("MultiPlatformProjectLocationPage");
        Text name = Widgets.after(location.getControl(), "Project name:", Text.class);
        name.setText("Other");
        assertTrue(location.isPageComplete());

        // A new, empty temporary folder has no frameworks/airmobile-config.xml, so the page
        // rejects it as the SDK.
        Widgets.after(location.getControl(), "SDK folder:", Combo.class).setText(Files.createTempDirectory("sdk").toString());
        assertFalse(location.isPageComplete());
        assertEquals("The SDK has no AIR mobile configuration (frameworks/airmobile-config.xml): choose an SDK that builds mobile applications.",
            location.getErrorMessage());

        // select(0) puts the first listed SDK back, so the only error left comes from the blank
        // name.
        Widgets.after(location.getControl(), "SDK folder:", Combo.class).select(0);
        name.setText("");
        assertFalse(location.isPageComplete());
        assertEquals("Enter a project name.", location.getErrorMessage());
        // An incomplete location page keeps Finish disabled.
        assertFalse(wizard.canFinish());
        dialog.close();
    }
}
