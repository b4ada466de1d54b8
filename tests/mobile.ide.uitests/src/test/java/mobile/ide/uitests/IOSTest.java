/*
 * Tests the iOS on-device launch: the launch panel that stores packaging, debugging-method and
 * install choices, and full run and debug launches that package the application, ask for passwords
 * and profiles, pick a device and install the IPA. Devices are registered through
 * AndroidTest.devices, and each install is observed as a file under DEVICES in the folder named by
 * the device identifier. project() builds a signed iOS project and configuration() a launch
 * configuration for it. launchAnswering() runs the launch on a background thread while the UI
 * thread answers its dialogs by title.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flashbuilder.multiplatform.ios.ui.launching.IOSOnDeviceLaunchHandlerUI;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.multiplatform.android.launching.AndroidOnDeviceLaunchHandler;
import com.adobe.flexide.multiplatform.ios.IOSMutableBuildTargetSettingsWrapper;
import com.adobe.flexide.multiplatform.ios.launching.IOSDeviceDebuggingMethod;
import com.adobe.flexide.multiplatform.ios.launching.IOSLaunchConfiguration;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDeviceLaunchHandler;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

public class IOSTest {

    /**
     * Root folder named by an environment variable; files installed on a device appear under the
     * subfolder named by its identifier.
     */
    private static final Path DEVICES = Path.of(System.getenv("STANDIN_DEVICES"));

    /**
     * Device identifiers used in the device lines, as folder names under DEVICES, and matched
     * against column 3 of the chooser table.
     */
    private static final String DEVICE_A = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";

    private static final String DEVICE_B = "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb";

    /**
     * A project whose iOS target is signed with an existing certificate and the given provisioning
     * file, with its application built.
     */
    private static IMultiPlatformActionScriptProject project(String name, boolean provisioningExists) throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create(name);
        IMutableMultiPlatformActionScriptProjectSettings settings = project.getMultiPlatformProjectSettingsClone();
        IMutableMultiPlatformBuildTargetSettings target = settings.getBuildTargetSettingsClone(MultiPlatformManager.IOS_PLATFORM_ID, "device");
        Path certificate = MobileProjects.certificate();
        Path folder = certificate.getParent();
        target.setCertificatePath(new org.eclipse.core.runtime.Path(certificate.toString()));
        Path provisioning = folder.resolve("dev.mobileprovision");
        // When provisioningExists is false the path is still stored below but no file is written
        // there.
        if (provisioningExists) {
            Files.writeString(provisioning, "profile");
        }
        // Provisioning is set through the iOS wrapper on the same target object before that target
        // is stored in the settings.
        new IOSMutableBuildTargetSettingsWrapper(target).setProvisioningPath(new org.eclipse.core.runtime.Path(provisioning.toString()));
        settings.setBuildTargetSettings(MultiPlatformManager.IOS_PLATFORM_ID, "device", target);
        ((ActionScriptProject)project).setProjectDescription((ActionScriptProjectSettings)settings, null);
        // A one-byte Main.swf in bin-debug gives the packager a built application; true forces
        // creation even if the workspace is out of sync with the disk.
        project.getProject().getFile("bin-debug/Main.swf").create(new java.io.ByteArrayInputStream(new byte[1]), true, null);
        return project;
    }

    private static ILaunchConfigurationWorkingCopy configuration(IMultiPlatformActionScriptProject project) throws Exception {
        ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com.adobe.flexbuilder.debug.launchConfigurationType.multiplatform").newInstance(null, "ios");
        // Defaults are filled first, then the platform and launch handler are set to iOS
        // on-device, whatever the defaults chose.
        new MultiPlatformLaunchConfigurationWorkingCopy(wc).populateDefaultLaunchConfiguration(project);
        wc.setAttribute(MultiPlatformLaunchConfiguration.ATTR_PLATFORM, MultiPlatformManager.IOS_PLATFORM_ID);
        wc.setAttribute(MultiPlatformLaunchConfiguration.ATTR_LAUNCH_HANDLER, IOSOnDeviceLaunchHandler.ID);
        return wc;
    }

    /**
     * Launches in the background, as the IDE does, and answers each dialog by its title: types the
     * password into a password field, picks the table row showing the device, presses the button
     * (closes the window for an empty name).
     *
     * @return the titles of the dialogs, in the order they opened.
     */
    private static List<String> launchAnswering(ILaunchConfigurationWorkingCopy wc, String mode, Map<String, String> buttons, String device)
        throws Exception {
        // The launch runs on another thread so that this UI thread stays free to dispatch events
        // and answer the dialogs the launch opens.
        Display display = Display.getCurrent();
        // A one-element array lets the lambda hand back any throwable from the launch thread,
        // since lambdas can only capture effectively final variables; it is rethrown as an
        // AssertionError after the loop.
        Throwable[] failure = new Throwable[1];
        Thread launch = new Thread(() -> {
            try {
                wc.launch(mode, new NullProgressMonitor());
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        List<String> titles = Widgets.answering(shell -> {
            // Only dialogs whose title is a key of buttons are answered; the value is the button
            // label to press, or empty to close the window instead.
            if (buttons.containsKey(shell.getText())) {
                for (Control control : Widgets.all(shell)) {
                    if (control instanceof Text && (control.getStyle() & SWT.PASSWORD) != 0) {
                        ((Text)control).setText("secret");
                    }
                    if (control instanceof Table && device != null) {
                        Table table = (Table)control;
                        for (int i = 0; i < table.getItemCount(); i++) {
                            // Column 3 of the chooser holds the device identifier; selecting its
                            // row and firing Selection mimics a user's pick.
                            if (table.getItem(i).getText(3).equals(device)) {
                                table.setSelection(i);
                                table.notifyListeners(SWT.Selection, null);
                            }
                        }
                    }
                }
                if (buttons.get(shell.getText()).isEmpty()) {
                    shell.close(); // as Escape or the window's close box does
                } else {
                    Widgets.click(Widgets.button(shell, buttons.get(shell.getText())));
                }
            }
        }, () -> {
            launch.start();
            // The loop runs while the launch thread lives, then one more second after it ends
            // (settled), but never past 30 seconds in all; a launch ending at 5 s stops the
            // pumping at about 6 s.
            long deadline = System.currentTimeMillis() + 30000;
            long settled = Long.MAX_VALUE;
            // After the launch ends, its last dialogs (opened asynchronously) are still answered.
            while ((launch.isAlive() || System.currentTimeMillis() < settled) && System.currentTimeMillis() < deadline) {
                if (!launch.isAlive() && settled == Long.MAX_VALUE) {
                    settled = System.currentTimeMillis() + 1000;
                }
                // readAndDispatch returns false when no event is waiting; sleeping 20 ms then
                // keeps the loop from spinning.
                if (!display.readAndDispatch()) {
                    Thread.sleep(20);
                }
            }
        });
        // A launch still alive here means the 30-second deadline was reached; the titles seen so
        // far are reported with the failure.
        assertFalse(launch.isAlive(), "the launch did not end; dialogs seen: " + titles);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        return titles;
    }

    @Test
    public void launchSettingsAreAppliedAndShownBack() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("IOSSettingsApp");
        MultiPlatformLaunchConfigurationWorkingCopy config = new MultiPlatformLaunchConfigurationWorkingCopy(configuration(project));
        Shell shell = new Shell(Display.getCurrent());
        IOSOnDeviceLaunchHandlerUI ui = new IOSOnDeviceLaunchHandlerUI();
        ui.createLaunchHandlerUI(shell, config, "debug");
        ui.initialize(config);
        // Fast packaging, debugging method at index 1 and no install are chosen, written to the
        // configuration by applySettings and read back through IOSLaunchConfiguration.
        Widgets.click(Widgets.button(shell, "Fast: packaging is quick, the application runs slower"));
        Combo method = (Combo)Widgets.all(shell).stream().filter(Combo.class::isInstance).findFirst().get();
        method.select(1);
        method.notifyListeners(SWT.Selection, null);
        Widgets.button(shell, "Install the application on the device").setSelection(false);
        ui.applySettings(config);
        IOSLaunchConfiguration applied = new IOSLaunchConfiguration(config.getLaunchConfiguration());
        assertTrue(applied.isQuickPackaging());
        // Index 1 of the method combo must map to WIFI_DEBUGGING.
        assertEquals(IOSDeviceDebuggingMethod.WIFI_DEBUGGING, applied.getDeviceDebuggingMethod());
        assertFalse(applied.isDeployOnDevice());
        // The project has no certificate or provisioning profile yet: the panel says so.
        assertTrue(Widgets.all(shell).stream().anyMatch(c -> c instanceof Link && ((Link)c).getText().startsWith("The packaging settings are missing")));

        // A second panel in a new shell is initialized from the same configuration and must show
        // the stored choices, with the Standard option deselected.
        Shell other = new Shell(Display.getCurrent());
        IOSOnDeviceLaunchHandlerUI reopened = new IOSOnDeviceLaunchHandlerUI();
        reopened.createLaunchHandlerUI(other, config, "debug");
        reopened.initialize(config);
        assertTrue(Widgets.button(other, "Fast: packaging is quick, the application runs slower").getSelection());
        assertFalse(Widgets.button(other, "Standard: the application runs at full speed, packaging takes longer").getSelection());
        assertEquals(1, ((Combo)Widgets.all(other).stream().filter(Combo.class::isInstance).findFirst().get()).getSelectionIndex());
        assertFalse(Widgets.button(other, "Install the application on the device").getSelection());
        // The Run dialog has no debugging method to choose: applying there keeps the one stored.
        Shell run = new Shell(Display.getCurrent());
        IOSOnDeviceLaunchHandlerUI runUI = new IOSOnDeviceLaunchHandlerUI();
        runUI.createLaunchHandlerUI(run, config, "run");
        runUI.initialize(config);
        runUI.applySettings(config);
        assertEquals(IOSDeviceDebuggingMethod.WIFI_DEBUGGING, new IOSLaunchConfiguration(config.getLaunchConfiguration()).getDeviceDebuggingMethod());
        shell.dispose();
        other.dispose();
        run.dispose();
    }

    @Test
    public void runAsksThePasswordPackagesInstallsAndReportsCompletion() throws Exception {
        // One online iOS device, so no chooser opens and the titles must be exactly password,
        // packaging progress (sent to the background) and completion, in that order.
        AndroidTest.devices("ios|" + DEVICE_A + "|iPhone|Phone A|online");
        ILaunchConfigurationWorkingCopy wc = configuration(project("IOSRunApp", true));
        assertEquals(List.of("Certificate Password", "Packaging", "Packaging Completed"),
            launchAnswering(wc, "run", Map.of("Certificate Password", "OK", "Packaging", "Run in Background", "Packaging Completed", "OK"), null));
        assertTrue(Files.exists(DEVICES.resolve(DEVICE_A + "/Main.ipa")));
    }

    @Test
    public void twoDevicesOpenTheChooserAndTheChosenOneGetsThePackage() throws Exception {
        AndroidTest.devices("ios|" + DEVICE_A + "|iPhone|Phone A|online", "ios|" + DEVICE_B + "|iPad|Pad B|online");
        ILaunchConfigurationWorkingCopy wc = configuration(project("IOSChooserApp", true));
        // Two devices open Choose a Device; DEVICE_B is picked in its table, so only DEVICE_B's
        // folder gets Main.ipa and no folder is created for DEVICE_A.
        List<String> titles = launchAnswering(wc, "run", Map.of("Certificate Password", "OK", "Choose a Device", "OK", "Packaging Completed", "OK"), DEVICE_B);
        assertTrue(titles.contains("Choose a Device"), titles.toString());
        assertTrue(Files.exists(DEVICES.resolve(DEVICE_B + "/Main.ipa")));
        assertFalse(Files.exists(DEVICES.resolve(DEVICE_A)));
    }

    @Test
    public void unreadableProvisioningFileAsksAndCancelOrClosingStopsTheLaunch() throws Exception {
        AndroidTest.devices("ios|" + DEVICE_A + "|iPhone|Phone A|online");
        ILaunchConfigurationWorkingCopy wc = configuration(project("IOSProvisioningApp", false));
        // The same configuration is launched three times: Cancel and closing the Provisioning
        // Profile question each end the launch with no further dialog and no install, while
        // Continue goes on to the certificate password, where Cancel stops it.
        assertEquals(List.of("Provisioning Profile"), launchAnswering(wc, "run", Map.of("Provisioning Profile", "Cancel"), null));
        assertEquals(List.of("Provisioning Profile"), launchAnswering(wc, "run", Map.of("Provisioning Profile", ""), null));
        assertFalse(Files.exists(DEVICES.resolve(DEVICE_A)));
        assertEquals(List.of("Provisioning Profile", "Certificate Password"), launchAnswering(wc, "run",
            Map.of("Provisioning Profile", "Continue", "Certificate Password", "Cancel"), null));
    }

    @Test
    public void debugPackageConnectsToTheAddressOfThePreferencesAndWaitsForTheDebuggerUntilCancel() throws Exception {
        // Opens the Preferences dialog on the multiplatform page without blocking, to choose the
        // debugger address that the debug package must carry.
        PreferenceDialog preferences = PreferencesUtil.createPreferenceDialogOn(new Shell(Display.getCurrent()),
            "com.adobe.flashbuilder.multiplatform.preferences", null, null);
        preferences.setBlockOnOpen(false);
        preferences.open();
        Combo address = Widgets.after(preferences.getShell(), "Debugger address:", Combo.class);
        String local = AndroidOnDeviceLaunchHandler.getLocalHostAddress(); // the address taken when none is chosen
        // Steps through the combo entries until the one shown is not the local host's address, so
        // the later check can tell a chosen address from the default.
        for (int i = 0; address.getText().startsWith(local + " ") || address.getText().equals(local); i++) {
            address.select(i);
        }
        address.notifyListeners(SWT.Selection, null);
        // Entries show an address followed by a space and more text; only the part before the
        // first space is expected inside the package.
        String chosen = address.getText().split(" ")[0];
        Widgets.click(Widgets.button(preferences.getShell(), "Apply and Close"));
        AndroidTest.devices("ios|" + DEVICE_A + "|iPhone|Phone A|online");
        ILaunchConfigurationWorkingCopy wc = configuration(project("IOSDebugApp", true));
        // Wi-Fi debugging is set before the debug launch; Cancel on Waiting for the Application
        // ends the launch's wait for the application.
        new IOSLaunchConfiguration(wc).setDeviceDebuggingMethod(IOSDeviceDebuggingMethod.WIFI_DEBUGGING);
        List<String> titles = launchAnswering(wc, "debug", Map.of("Certificate Password", "OK", "Waiting for the Application", "Cancel"), null);
        assertTrue(titles.contains("Waiting for the Application"), titles.toString());
        // tar -xOf writes the IPA's debug entry to standard output; its trimmed content must equal
        // the address chosen in the preferences.
        Process debug = new ProcessBuilder("tar", "-xOf", DEVICES.resolve(DEVICE_A + "/Main.ipa").toString(), "debug").start();
        assertEquals(chosen, new String(debug.getInputStream().readAllBytes()).trim());
    }
}
