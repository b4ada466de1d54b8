/*
 * Exercises the Android and iOS packaging property pages of a mobile project, opened through the
 * Properties dialog one page at a time. Each test edits widgets and presses Apply and Close, then
 * reads the saved build target settings back from the project. Most tests then reopen the page to
 * check that the values show again. Nested dialogs that the pages open, for creating a certificate
 * or adding and deleting build targets, are filled in by consumers passed to Widgets.answering
 * together with the click that opens them.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

public class PackagingTest {

    /**
     * Page ID used both as the page to select and as the only entry in the dialog's page filter.
     */
    private static final String ANDROID_PAGE = "com.adobe.flashbuilder.multiplatform.android.ui.properties.AndroidBuildPackagingPropertyPage";

    private static final String IOS_PAGE = "com.adobe.flashbuilder.multiplatform.ios.ui.properties.IOSBuildPackagingPropertyPage";

    /**
     * Label of the checkbox that adds the platform's library to the project's library path.
     */
    private static final String LIBRARIES = "Include the platform's libraries in the library path";

    /**
     * Opens Project > Properties on the page, as the user does.
     */
    private static PreferenceDialog open(IMultiPlatformActionScriptProject project, String page) {
        // With the filter holding just the one page, the dialog shows that page alone; each dialog
        // gets a new parent shell on the current display.
        PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(new Shell(Display.getCurrent()), project.getProject(), page,
            new String[] { page }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * Reads from the project's current settings, so it sees what Apply and Close stored; the
     * delete test relies on it returning null for a target that no longer exists.
     */
    private static IMultiPlatformBuildTargetSettings target(IMultiPlatformActionScriptProject project, String platformId, String name) {
        return project.getMultiPlatformProjectSettings().getPlatformBuildTargetSettings(platformId, name);
    }

    private static String certificate() throws Exception {
        // Writes a short text file under a fresh temporary folder and returns its path, which the
        // Android test uses where a missing path was refused.
        return Files.writeString(Files.createTempDirectory("signing").resolve("dev.p12"), "certificate").toString();
    }

    @Test
    public void androidPageWritesCertificateAndPlatformLibrariesAndShowsThemBack() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("AndroidPackagingApp");
        PreferenceDialog dialog = open(project, ANDROID_PAGE);
        Text certificateText = Widgets.after(dialog.getShell(), "Certificate:", Text.class);
        certificateText.setText("/no/such/dev.p12");
        // Reads the error from the selected page, using null when none is selected, so a missing
        // page fails the equality instead of throwing.
        assertEquals("The certificate file does not exist.", dialog.getSelectedPage() == null ? null
            : ((org.eclipse.jface.preference.IPreferencePage)dialog.getSelectedPage()).getErrorMessage());
        String certificate = certificate();
        certificateText.setText(certificate);
        // Ticking the box is what adds the platform's swc to the project's library path when the
        // page is applied.
        Widgets.click(Widgets.button(dialog.getShell(), LIBRARIES));
        Widgets.click(Widgets.button(dialog.getShell(), "Apply and Close"));

        IMultiPlatformBuildTargetSettings target = target(project, MultiPlatformManager.ANDROID_PLATFORM_ID, "device");
        assertEquals(certificate, target.getCertificatePath().toOSString());
        assertTrue(target.getIncludePlatformLibraries());
        // The entry is stored with the ${PROJECT_FRAMEWORKS} variable left unresolved.
        assertTrue(List.of(((ActionScriptProjectSettings)project.getProjectSettings()).getLibraryPath()).contains("${PROJECT_FRAMEWORKS}/libs/air/android.swc"));

        dialog = open(project, ANDROID_PAGE);
        assertEquals(certificate, Widgets.after(dialog.getShell(), "Certificate:", Text.class).getText());
        assertTrue(Widgets.button(dialog.getShell(), LIBRARIES).getSelection());
        // Unticking on the reopened page and applying removes the entry again; the project had no
        // other library path entries, so the array ends up empty.
        Widgets.click(Widgets.button(dialog.getShell(), LIBRARIES));
        Widgets.click(Widgets.button(dialog.getShell(), "Apply and Close"));
        assertEquals(0, ((ActionScriptProjectSettings)project.getProjectSettings()).getLibraryPath().length);
    }

    @Test
    public void iOSPageCreatesACertificateAndWritesProvisioningReducedSizeAndHiddenSymbols() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("IOSPackagingApp");
        PreferenceDialog dialog = open(project, IOS_PAGE);
        Shell shell = dialog.getShell();
        String certificate = Files.createTempDirectory("signing").resolve("made.p12").toString();
        // The consumer fills the certificate dialog that Create... opens, giving the publisher,
        // password and file to save to, then presses OK.
        Widgets.answering(created -> {
            Widgets.after(created, "Publisher name:", Text.class).setText("Tester");
            Widgets.after(created, "Password:", Text.class).setText("secret");
            Widgets.after(created, "Save as:", Text.class).setText(certificate);
            Widgets.click(Widgets.button(created, "OK"));
        }, () -> Widgets.click(Widgets.button(shell, "Create...")));
        assertEquals(certificate, Widgets.after(shell, "Certificate:", Text.class).getText());
        // A non-empty file at the chosen path shows that the dialog wrote the certificate.
        assertTrue(Files.size(java.nio.file.Path.of(certificate)) > 0);
        String provisioning = Files.writeString(Files.createTempDirectory("signing").resolve("dev.mobileprovision"), "profile").toString();
        // The provisioning file is typed into a combo, and only its path is stored, as the check
        // below compares paths.
        Widgets.after(shell, "Provisioning file:", Combo.class).setText(provisioning);
        Widgets.click(Widgets.button(shell, "Use reduced-size packaging"));
        Widgets.click(Widgets.button(shell, "Hide ANE library symbols"));
        Widgets.click(Widgets.button(shell, "Apply and Close"));

        IMultiPlatformBuildTargetSettings target = target(project, MultiPlatformManager.IOS_PLATFORM_ID, "device");
        assertEquals(certificate, target.getCertificatePath().toOSString());
        assertEquals(provisioning, new IOSBuildTargetSettingsWrapper(target).getProvisioningPath().toOSString());
        assertTrue(target.isReducedSizePackagingUsed());
        // The hide-symbols box is stored as the string setting "1".
        assertEquals("1", target.getStringSetting("hideAneLibSymbols"));

        dialog = open(project, IOS_PAGE);
        assertEquals(provisioning, Widgets.after(dialog.getShell(), "Provisioning file:", Combo.class).getText());
        assertTrue(Widgets.button(dialog.getShell(), "Use reduced-size packaging").getSelection());
        assertTrue(Widgets.button(dialog.getShell(), "Hide ANE library symbols").getSelection());
        // The reopened page shows a tab folder among its controls.
        assertTrue(Widgets.all(dialog.getShell()).stream().anyMatch(TabFolder.class::isInstance));
        Shell reopened = dialog.getShell();
        Widgets.answering(created -> {
            Widgets.after(created, "Name:", Text.class).setText("copy");
            Combo copyFrom = Widgets.after(created, "Copy settings from:", Combo.class);
            // Copying from "device" carries its settings over, so the new target starts with the
            // same provisioning file and the hide-symbols box ticked.
            copyFrom.select(copyFrom.indexOf("device"));
            copyFrom.notifyListeners(SWT.Selection, null);
            Widgets.click(Widgets.button(created, "Create"));
        }, () -> Widgets.click(Widgets.button(reopened, "Add New...")));
        assertTrue(Widgets.button(reopened, "Hide ANE library symbols").getSelection());
        Widgets.click(Widgets.button(reopened, "Apply and Close"));
        IMultiPlatformBuildTargetSettings copy = target(project, MultiPlatformManager.IOS_PLATFORM_ID, "copy");
        assertEquals(provisioning, new IOSBuildTargetSettingsWrapper(copy).getProvisioningPath().toOSString());
        assertEquals("1", copy.getStringSetting("hideAneLibSymbols"));
    }

    @Test
    public void newBuildTargetDialogRefusesBlankAndExistingNamesThenTheNewTargetIsSavedAndDeleted() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("TargetsApp");
        PreferenceDialog dialog = open(project, ANDROID_PAGE);
        List<String> errors = new ArrayList<String>();
        // One consumer answers both nested dialogs the page can open, telling them apart by shell
        // title.
        java.util.function.Consumer<Shell> answer = shell -> {
            if ("New Build Target".equals(shell.getText())) {
                Text name = Widgets.after(shell, "Name:", Text.class);
                // Three names in turn: a blank one, "Device", which clashes with the existing
                // "device" target despite the different case, and "beta", which is accepted and
                // closes the dialog.
                for (String tried : new String[] { " ", "Device", "beta" }) {
                    name.setText(tried);
                    Widgets.click(Widgets.button(shell, "Create"));
                    // Errors are read only while the dialog stays open after Create; once beta is
                    // accepted the shell is disposed and its controls can no longer be read.
                    if (!shell.isDisposed()) {
                        for (Control control : Widgets.all(shell)) {
                            // An error is a visible label that ends in a full stop and is not the
                            // dialog's instruction text, which gives one message for each refused
                            // name.
                            if (control instanceof Label && control.isVisible() && ((Label)control).getText().endsWith(".")
                                && !((Label)control).getText().startsWith("Name the new build target")) {
                                errors.add(((Label)control).getText());
                            }
                        }
                    }
                }
            }
            if ("Delete Build Target".equals(shell.getText())) {
                Widgets.click(Widgets.button(shell, "OK"));
            }
        };
        Shell first = dialog.getShell();
        Widgets.answering(answer, () -> Widgets.click(Widgets.button(first, "Add New...")));
        assertEquals(List.of("Enter a name for the build target.", "A build target of this name already exists."), errors);
        Widgets.click(Widgets.button(first, "Apply and Close"));
        // The new target records device as its standard build target.
        assertEquals("device", target(project, MultiPlatformManager.ANDROID_PLATFORM_ID, "beta").getStandardBuildTargetName());

        dialog = open(project, ANDROID_PAGE);
        Shell second = dialog.getShell();
        // The same consumer answers the delete confirmation with OK, which removes beta but leaves
        // the device target.
        Widgets.answering(answer, () -> Widgets.click(Widgets.button(second, "Delete")));
        assertNull(target(project, MultiPlatformManager.ANDROID_PLATFORM_ID, "beta"));
        assertFalse(target(project, MultiPlatformManager.ANDROID_PLATFORM_ID, "device") == null);
        dialog.close();
    }

    @Test
    public void tickingAPlatformOfAProjectWithNoPlatformEnabledMakesThePageValidAndApplyStoresItEnabled() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("NoPlatformApp");
        // Works on a clone of the settings; the project changes only when setProjectDescription
        // stores the clone.
        IMutableMultiPlatformActionScriptProjectSettings settings = project.getMultiPlatformProjectSettingsClone();
        // Disables the device target of both platforms, leaving the project with no platform
        // enabled.
        for (String platformId : new String[] { MultiPlatformManager.ANDROID_PLATFORM_ID, MultiPlatformManager.IOS_PLATFORM_ID }) {
            IMutableMultiPlatformBuildTargetSettings target = settings.getBuildTargetSettingsClone(platformId, "device");
            target.setEnabled(false);
            settings.setBuildTargetSettings(platformId, "device", target);
        }
        ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)settings, null);
        PreferenceDialog dialog = open(project, ANDROID_PAGE);
        // Ticking the enable checkbox is the only change made before the page's error and validity
        // are checked.
        Widgets.click(Widgets.button(dialog.getShell(), "Enable Google Android for this project"));
        IPreferencePage page = (IPreferencePage)dialog.getSelectedPage();
        assertNull(page.getErrorMessage());
        assertTrue(page.isValid());
        Widgets.click(Widgets.button(dialog.getShell(), "Apply and Close"));
        // Apply and Close has stored the Android device target as enabled.
        assertTrue(target(project, MultiPlatformManager.ANDROID_PLATFORM_ID, "device").getEnabled());
    }
}
