/*
 * Drives release export of multiplatform mobile projects two ways: through the Export Release
 * Build wizard on screen, and directly through MultiPlatformExportReleaseVersionManager, whose
 * init chooses the platforms and package type and whose doExport writes packages under
 * bin-release. project() prepares each test's project by signing the Android and iOS device
 * targets with one certificate and placing a built application in bin-debug. openWizard shows the
 * wizard without blocking so the test can press its buttons on the UI thread. Packages are checked
 * by listing their entries with tar through entries(). Tests that call doExport store the
 * certificate password in CertificateManager first.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flashbuilder.project.multiplatform.ui.exportrelease.MultiPlatformExportReleaseVersionManager;
import com.adobe.flashbuilder.project.multiplatform.ui.exportrelease.SelectedPlatformInfo;
import com.adobe.flexbuilder.exportimport.releaseversion.ui.ExportReleaseVersionWizard;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings.IPackageType;
import com.adobe.flexbuilder.project.air.export.CertificateManager;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.MultiPlatformProjectCore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

public class ExportTest {

    /**
     * A project whose application is built into its output folder, both platforms' targets signed
     * with the same certificate.
     */
    private static IMultiPlatformActionScriptProject project(String name, Path certificate) throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create(name);
        // Each target is read as a clone, changed and put back into the settings clone, which is
        // then applied to the project as a whole by setProjectDescription.
        IMutableMultiPlatformActionScriptProjectSettings settings = project.getMultiPlatformProjectSettingsClone();
        for (String platformId : new String[] { MultiPlatformManager.ANDROID_PLATFORM_ID, MultiPlatformManager.IOS_PLATFORM_ID }) {
            IMutableMultiPlatformBuildTargetSettings target = settings.getBuildTargetSettingsClone(platformId, "device");
            // Both Path types are used in this file, java.nio for files and the Eclipse one for
            // IDE settings, so the Eclipse class is written out in full.
            target.setCertificatePath(new org.eclipse.core.runtime.Path(certificate.toString()));
            settings.setBuildTargetSettings(platformId, "device", target);
        }
        ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)settings, null);
        // bin-debug receives the descriptor copied from src and a small Main.swf, the two files
        // the exported packages are later checked for.
        Path output = Path.of(project.getProject().getLocation().append("bin-debug").toOSString());
        Files.createDirectories(output);
        Files.copy(Path.of(project.getProject().getLocation().append("src/Main-app.xml").toOSString()), output.resolve("Main-app.xml"));
        Files.writeString(output.resolve("Main.swf"), "swf");
        // The files were written through java.nio, outside the workspace API, so the project is
        // refreshed to make them visible as resources.
        project.getProject().refreshLocal(2, null);
        return project;
    }

    /**
     * Opens File > Export > ActionScript > Release Build on the project.
     */
    private static WizardDialog openWizard(IMultiPlatformActionScriptProject project) {
        ExportReleaseVersionWizard wizard = new ExportReleaseVersionWizard();
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project.getProject()));
        // setBlockOnOpen(false) makes open() return at once, leaving the dialog up for the test to
        // drive; callers close it themselves.
        WizardDialog dialog = new WizardDialog(new Shell(Display.getCurrent()), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * Runs tar -tf and reads its standard output to end of stream, returning the archive's entry
     * names as one string that callers search with contains.
     */
    private static String entries(Path archive) throws Exception {
        Process tar = new ProcessBuilder("tar", "-tf", archive.toString()).start();
        return new String(tar.getInputStream().readAllBytes());
    }

    @Test
    public void wizardExportsOnePackagePerPlatformAndAsksBeforeOverwriting() throws Exception {
        Path certificate = MobileProjects.certificate();
        IMultiPlatformActionScriptProject project = project("ExportApp", certificate);
        // The provisioning file is written beside the certificate; its path string is typed into
        // the wizard's provisioning combo below.
        String provisioning = Files.writeString(certificate.resolveSibling("dev.mobileprovision"), "profile").toString();
        WizardDialog dialog = openWizard(project);
        Shell shell = dialog.getShell();
        // One signed package per target platform is the option selected when the wizard opens;
        // Next then moves to the signing page.
        assertTrue(Widgets.button(shell, "Signed packages for each target platform").getSelection());
        Widgets.click(Widgets.button(shell, "&Next >"));
        // The certificate field is found as the non-password Text whose parent's second child is
        // the Certificate: label.
        for (Control control : Widgets.all(shell)) {
            if (control instanceof Text && (control.getStyle() & SWT.PASSWORD) == 0 && control.getParent().getChildren()[1] instanceof Label
                && "Certificate:".equals(((Label)control.getParent().getChildren()[1]).getText())) {
                ((Text)control).setText(certificate.toString());
            }
        }
        // With a certificate entered but no password yet, the page must report the missing
        // password.
        assertEquals("Enter the password of the certificate.", dialog.getCurrentPage().getErrorMessage());
        // In one pass every password field gets the password, the iOS provisioning combo (found by
        // its name data) gets the file, the App Store release type is chosen, and installing on
        // connected devices is turned off so no device is needed.
        for (Control control : Widgets.all(shell)) {
            if (control instanceof Text && (control.getStyle() & SWT.PASSWORD) != 0) {
                ((Text)control).setText("secret");
            }
            if (control instanceof Combo && "provisioningCombo".equals(control.getData("name"))) {
                ((Combo)control).setText(provisioning);
            }
            if (control instanceof Button && "Final release package for the Apple App Store".equals(((Button)control).getText())) {
                Widgets.click((Button)control);
            }
            if (control instanceof Button && "Install and launch the application on any connected devices".equals(((Button)control).getText())) {
                ((Button)control).setSelection(false);
            }
        }
        // Finish exports into bin-release, one package per platform named after the main
        // application: Main.apk and Main.ipa.
        Widgets.click(Widgets.button(shell, "&Finish"));
        IPath release = project.getProject().getLocation().append("bin-release");
        Path apk = Path.of(release.append("Main.apk").toOSString());
        // The APK must hold both the descriptor and the SWF that project() placed in bin-debug; on
        // failure the listing itself is shown as the message.
        assertTrue(entries(apk).contains("Main-app.xml") && entries(apk).contains("Main.swf"), entries(apk));
        assertTrue(Files.exists(Path.of(release.append("Main.ipa").toOSString())));

        // Replacing the APK's content with old makes an overwrite detectable: had the wizard
        // written again despite No, the file would no longer read old.
        Files.writeString(apk, "old");
        dialog = openWizard(project);
        Shell wizardShell = dialog.getShell();
        // Finish is pressed while the handler waits for the Overwrite Package question and answers
        // No; any other dialog gets no answer from this handler.
        Widgets.answering(question -> {
            if ("Overwrite Package".equals(question.getText())) {
                Widgets.click(Widgets.button(question, "&No"));
            }
        }, () -> Widgets.click(Widgets.button(wizardShell, "&Finish")));
        assertEquals("old", Files.readString(apk));
        dialog.close();
    }

    @Test
    public void anotherBuildTargetOfTheChosenPlatformIsValidatedToo() throws Exception {
        Path certificate = MobileProjects.certificate();
        IMultiPlatformActionScriptProject project = project("TargetsExportApp", certificate);
        IMutableMultiPlatformActionScriptProjectSettings settings = project.getMultiPlatformProjectSettingsClone();
        // A second Android target, beta, is added without a certificate; the device target stays
        // valid, so any error shown must come from beta.
        settings.setBuildTargetSettings(MultiPlatformManager.ANDROID_PLATFORM_ID, "beta",
            MultiPlatformProjectCore.createBuildTargetSettings(MultiPlatformManager.ANDROID_PLATFORM_ID, "beta", "device")); // no certificate
        ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)settings, null);
        WizardDialog dialog = openWizard(project);
        Shell shell = dialog.getShell();
        // Clicks the check button whose data is the iOS platform, changing its selection from what
        // the wizard opened with.
        for (Control control : Widgets.all(shell)) {
            if (control instanceof Button && control.getData() instanceof IPlatform
                && MultiPlatformManager.IOS_PLATFORM_ID.equals(((IPlatform)control.getData()).getPlatformId())) {
                Widgets.click((Button)control);
            }
        }
        Widgets.click(Widgets.button(shell, "&Next >"));
        Table targets = null;
        // While filling passwords and turning off install, the loop keeps the table whose first
        // row carries SelectedPlatformInfo, which lists the targets to export.
        for (Control control : Widgets.all(shell)) {
            if (control instanceof Text && (control.getStyle() & SWT.PASSWORD) != 0) {
                ((Text)control).setText("secret");
            }
            if (control instanceof Button && "Install and launch the application on any connected devices".equals(((Button)control).getText())) {
                ((Button)control).setSelection(false);
            }
            if (control instanceof Table && ((Table)control).getItemCount() > 0 && ((Table)control).getItem(0).getData() instanceof SelectedPlatformInfo) {
                targets = (Table)control;
            }
        }
        // Selecting the valid device row and firing Selection makes the page validate; since the
        // selected row has no problem itself, the message must send the user to the other target
        // in the list.
        for (int i = 0; i < targets.getItemCount(); i++) {
            if ("device".equals(((SelectedPlatformInfo)targets.getItem(i).getData()).getBuildTargetName(true))) {
                targets.setSelection(i);
                targets.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            }
        }
        assertEquals("The settings of another platform or build target have a problem: choose it in the list.",
            dialog.getCurrentPage().getErrorMessage());
        dialog.close();
    }

    @Test
    public void packageNamesAndAnIntermediatePackagePerPlatformForgettingThePassword() throws Exception {
        Path certificate = MobileProjects.certificate();
        IMultiPlatformActionScriptProject project = project("IntermediateApp", certificate);
        // CertificateManager keys passwords by the certificate's Eclipse path, so the same key is
        // used to store the password and later look it up.
        org.eclipse.core.runtime.IPath key = new org.eclipse.core.runtime.Path(certificate.toString());
        CertificateManager.getInstance().setCertificatePassword(key, "secret", false);
        MultiPlatformExportReleaseVersionManager manager = new MultiPlatformExportReleaseVersionManager();
        manager.setApolloProject(project);
        // destination has no extension; each package name below is derived from its last segment,
        // App.
        IPath destination = project.getProject().getLocation().append("bin-release/App");
        // Traced from the four calls: an AIRI package gets platform short name and target
        // (App-ios-beta.airi); a platform package with a target adds only the target
        // (App-beta.apk); a null target gives the base name with the platform's extension
        // (App.ipa); and a destination already ending in .apk keeps a single extension, App.apk.
        assertEquals("App-ios-beta.airi", manager.getPackagePath(destination, MultiPlatformManager.getManager().getPlatformByShortName("ios"), "beta",
            IPackageType.AIRI).lastSegment());
        assertEquals("App-beta.apk", manager.getPackagePath(destination, MultiPlatformManager.getManager().getPlatformByShortName("android"), "beta",
            IPackageType.PLATFORM).lastSegment());
        assertEquals("App.ipa", manager.getPackagePath(destination, MultiPlatformManager.getManager().getPlatformByShortName("ios"), null,
            IPackageType.PLATFORM).lastSegment());
        assertEquals("App.apk", manager.getPackagePath(destination.addFileExtension("apk"), MultiPlatformManager.getManager()
            .getPlatformByShortName("android"), null, IPackageType.PLATFORM).lastSegment());

        // init with AIRI and no attributes leads one doExport to write an intermediate package for
        // each platform's device target, placed beside destination rather than at it.
        manager.init(project, IPackageType.AIRI, new HashMap<String, String>());
        assertTrue(manager.doExport(IPackageType.AIRI, destination, project, ((ActionScriptProject)project).getMainApplicationFile(), "Main",
            new NullProgressMonitor()).isOK());
        assertTrue(entries(Path.of(destination.removeLastSegments(1).append("App-android-device.airi").toOSString())).contains("Main.swf"));
        assertTrue(Files.exists(Path.of(destination.removeLastSegments(1).append("App-ios-device.airi").toOSString())));
        CertificateManager.getInstance().forgetUsedPasswords(); // as the wizard does when it closes
        // After forgetting, no password is stored for the certificate, so a later export needs it
        // entered again.
        assertNull(CertificateManager.getInstance().getCertificatePassword(key));
    }

    @Test
    public void airInstallerIsSignedWithTheDefaultTargetAndAWrongPasswordIsRefused() throws Exception {
        Path certificate = MobileProjects.certificate();
        IMultiPlatformActionScriptProject project = project("AirApp", certificate);
        IMutableMultiPlatformActionScriptProjectSettings settings = project.getMultiPlatformProjectSettingsClone();
        // A target keyed default/default is created and given the certificate; this is the only
        // target the test sets up for signing the AIR installer.
        IMutableMultiPlatformBuildTargetSettings defaultTarget = MultiPlatformProjectCore.createBuildTargetSettings("default", "default", null);
        defaultTarget.setCertificatePath(new org.eclipse.core.runtime.Path(certificate.toString()));
        settings.setBuildTargetSettings("default", "default", defaultTarget);
        ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)settings, null);
        MultiPlatformExportReleaseVersionManager manager = new MultiPlatformExportReleaseVersionManager();
        manager.init(project, IPackageType.AIR, new HashMap<String, String>());
        IPath air = project.getProject().getLocation().append("bin-release/Main.air");
        org.eclipse.core.runtime.IPath key = new org.eclipse.core.runtime.Path(certificate.toString());
        // A wrong stored password must make doExport return a status whose message mentions the
        // password; the right one is then stored and the same manager, without a new init, must
        // export successfully.
        CertificateManager.getInstance().setCertificatePassword(key, "wrong", false);
        IStatus refused = manager.doExport(IPackageType.AIR, air, project, ((ActionScriptProject)project).getMainApplicationFile(), "Main",
            new NullProgressMonitor());
        assertTrue(refused.getMessage().contains("password"), refused.getMessage());
        CertificateManager.getInstance().setCertificatePassword(key, "secret", false);
        assertTrue(manager.doExport(IPackageType.AIR, air, project, ((ActionScriptProject)project).getMainApplicationFile(), "Main",
            new NullProgressMonitor()).isOK());
        // The .air archive must contain the application SWF from bin-debug.
        assertTrue(entries(Path.of(air.toOSString())).contains("Main.swf"));
    }

    @Test
    public void deployInstallsTheAndroidPackageOnTheDeviceOnlyWhenAskedForItsPair() throws Exception {
        // Registers one online Android device; its second field, EXPORTED, is the folder under the
        // devices directory where the test later looks for the installed package and the launch
        // log.
        AndroidTest.devices("android|EXPORTED|4.0.3|3.4.0|online");
        Path certificate = MobileProjects.certificate();
        IMultiPlatformActionScriptProject project = project("DeployExportApp", certificate);
        CertificateManager.getInstance().setCertificatePassword(new org.eclipse.core.runtime.Path(certificate.toString()), "secret", false);
        MultiPlatformExportReleaseVersionManager manager = new MultiPlatformExportReleaseVersionManager();
        manager.setApolloProject(project);
        // The platform attribute limits this export to Android, so the iOS/device pair marked for
        // deploy below is not among the exported pairs.
        manager.init(project, IPackageType.PLATFORM, new HashMap<String, String>(Map.of("platform", "android")));
        IPath destination = project.getProject().getLocation().append("bin-release/Main");
        // Folder named by an environment variable, under which each device's installed files
        // appear.
        Path devices = Path.of(System.getenv("STANDIN_DEVICES"));
        manager.setDeployApplication(MultiPlatformManager.IOS_PLATFORM_ID, "device", true); // a pair not exported
        // Deploy was asked only for the unexported iOS pair, so this export must succeed while
        // installing nothing.
        assertTrue(manager.doExport(IPackageType.PLATFORM, destination, project, ((ActionScriptProject)project).getMainApplicationFile(), "Main",
            new NullProgressMonitor()).isOK());
        assertFalse(Files.exists(devices.resolve("EXPORTED/Main.apk")));
        // Asking for Android/device, an exported pair, makes the second export install Main.apk
        // and start it; the log records the started component air.Main/.AppEntry.
        manager.setDeployApplication(MultiPlatformManager.ANDROID_PLATFORM_ID, "device", true);
        assertTrue(manager.doExport(IPackageType.PLATFORM, destination, project, ((ActionScriptProject)project).getMainApplicationFile(), "Main",
            new NullProgressMonitor()).isOK());
        assertTrue(Files.exists(devices.resolve("EXPORTED/Main.apk")));
        assertTrue(Files.readString(devices.resolve("EXPORTED/started.log")).contains("air.Main/.AppEntry"));
    }

    @Test
    public void initTakesThePlatformsOfTheAttributeAndRefusesUnknownOnes() throws Exception {
        IMultiPlatformActionScriptProject project = project("AttributeApp", MobileProjects.certificate());
        MultiPlatformExportReleaseVersionManager manager = new MultiPlatformExportReleaseVersionManager();
        // The platform attribute names platforms by short name: ios selects one, * selects all
        // (two here), and an unknown entry in a comma-separated list fails init with a
        // CoreException whose message names it.
        manager.init(project, IPackageType.PLATFORM, new HashMap<String, String>(Map.of("platform", "ios")));
        SelectedPlatformInfo[] details = manager.getPlatformDetails();
        assertEquals(1, details.length);
        assertEquals(MultiPlatformManager.IOS_PLATFORM_ID, details[0].getPlatform().getPlatformId());
        manager.init(project, IPackageType.PLATFORM, new HashMap<String, String>(Map.of("platform", "*")));
        assertEquals(2, manager.getPlatformDetails().length);
        CoreException unknown = assertThrows(CoreException.class,
            () -> manager.init(project, IPackageType.PLATFORM, new HashMap<String, String>(Map.of("platform", "android, windows"))));
        assertEquals("windows is not a platform.", unknown.getMessage());
        // A NATIVE package type is refused by init with a CoreException.
        assertThrows(CoreException.class, () -> manager.init(project, IPackageType.NATIVE, new HashMap<String, String>()));
    }
}
