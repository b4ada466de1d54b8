/*
 * UI tests for Android device support that run against a folder of simulated devices. The helper
 * devices() rewrites that folder's devices.txt, one line per device. Each test then checks files
 * under a per-device folder, such as an installed apk or started.log, to see what a launch or
 * deploy did. Dialogs that open during a launch are answered by handlers passed to
 * Widgets.answering, while the UI thread pumps events until the launch ends. Tests cover Wi-Fi
 * debugging, the preference page, deploy, the device chooser with a failing refresh, version
 * warnings and the on-device settings UI.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flashbuilder.multiplatform.android.ui.AndroidPreferencePage;
import com.adobe.flashbuilder.multiplatform.android.ui.actions.DeployOnDeviceAction;
import com.adobe.flashbuilder.multiplatform.android.ui.launching.AndroidOnDeviceLaunchHandlerUI;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.multiplatform.android.launching.AndroidDeviceDebuggingMethod;
import com.adobe.flexide.multiplatform.android.launching.AndroidLaunchConfiguration;
import com.adobe.flexide.multiplatform.android.launching.AndroidOnDeviceLaunchHandler;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

public class AndroidTest {

    /**
     * Path read from an environment variable once. It throws when the class loads if the variable
     * is unset.
     */
    private static final Path DEVICES = Path.of(System.getenv("STANDIN_DEVICES"));

    /**
     * Each argument becomes one line of devices.txt, in the form platform|id|two version
     * fields|state, with state online or offline in these tests. Any per-device folders left by an
     * earlier test are wiped first.
     */
    static void devices(String... lines) throws Exception {
        if (Files.exists(DEVICES)) {
            try (java.util.stream.Stream<Path> files = Files.walk(DEVICES)) {
                // Reverse order puts every file ahead of the folder holding it. Files.delete
                // refuses a non-empty folder, so natural order would fail.
                for (Path file : files.sorted(java.util.Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        Files.createDirectories(DEVICES);
        Files.write(DEVICES.resolve("devices.txt"), List.of(lines));
    }

    private static File androidSDK() {
        // The Android SDK is taken to sit beside the default Flex SDK's folder.
        return new File(FlexProjectCore.getDefault().getDefaultSDK().getLocation(), "../android-sdk");
    }

    /**
     * A launch configuration on the device for the project, whose application is built.
     */
    private static ILaunchConfigurationWorkingCopy configuration(IMultiPlatformActionScriptProject project) throws Exception {
        ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com.adobe.flexbuilder.debug.launchConfigurationType.multiplatform").newInstance(null, "device");
        new MultiPlatformLaunchConfigurationWorkingCopy(wc).populateDefaultLaunchConfiguration(project);
        wc.setAttribute(MultiPlatformLaunchConfiguration.ATTR_LAUNCH_HANDLER, AndroidOnDeviceLaunchHandler.ID);
        // Makes the output look built by creating a one-byte Main.swf. The exists check lets the
        // same project be configured twice, because creating a file that already exists throws.
        if (!project.getProject().getFile("bin-debug/Main.swf").exists()) {
            project.getProject().getFile("bin-debug/Main.swf").create(new java.io.ByteArrayInputStream(new byte[1]), true, null);
        }
        return wc;
    }

    /**
     * Launches on the device; each dialog that opens is answered by pressing the named button
     * (after ticking the table row, when one is named).
     */
    private static List<String> launchAnswering(IMultiPlatformActionScriptProject project, String row, String button) throws Exception {
        ILaunchConfigurationWorkingCopy wc = configuration(project);
        Display display = Display.getCurrent();
        return Widgets.answering(shell -> {
            // Only application-modal shells are answered, and each one gets exactly one click on
            // the named button.
            if ((shell.getStyle() & SWT.APPLICATION_MODAL) != 0) {
                for (org.eclipse.swt.widgets.Control control : Widgets.all(shell)) {
                    if (control instanceof Table && row != null) {
                        Table table = (Table)control;
                        for (int i = 0; i < table.getItemCount(); i++) {
                            if (table.getItem(i).getText().equals(row)) {
                                table.setSelection(i);
                                // Table.setSelection does not fire events, so Selection is sent by
                                // hand for the dialog to register the chosen row.
                                table.notifyListeners(SWT.Selection, null);
                            }
                        }
                    }
                }
                Widgets.click(Widgets.button(shell, button));
            }
        }, () -> {
            // Each process gets up to ten seconds to end. Events are pumped the whole time so
            // dialogs opened by the launch reach the handler above. The loop does not sleep
            // between events.
            for (org.eclipse.debug.core.model.IProcess process : wc.launch("run", new NullProgressMonitor()).getProcesses()) {
                long deadline = System.currentTimeMillis() + 10000;
                while (!process.isTerminated() && System.currentTimeMillis() < deadline) {
                    display.readAndDispatch();
                }
            }
        });
    }

    /**
     * Pumps events until the condition holds or twenty seconds pass, and sleeps 20 ms only when no
     * event was waiting. The final check fails the test with "timed out" instead of returning
     * quietly.
     */
    private static void dispatchUntil(java.util.function.BooleanSupplier done) throws Exception {
        Display display = Display.getCurrent();
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    @Test
    public void networkDebugWaitsForTheApplicationWhoseDroppedConnectionEndsTheTargetWithAWarning() throws Exception {
        devices("android|DEBUGGED|4.0.3|3.4.0|online");
        ILaunchConfigurationWorkingCopy wc = configuration(MobileProjects.create("DebugApp"));
        new AndroidLaunchConfiguration(wc).setDeviceDebuggingMethod(AndroidDeviceDebuggingMethod.WIFI_DEBUGGING);
        // One-element arrays let the lambdas and the anonymous listener write values the test
        // reads later.
        ILaunch[] launch = new ILaunch[1];
        boolean[] closed = new boolean[1];
        boolean[] terminatedBeforeClose = new boolean[1];
        ILaunchesListener2 listener = new ILaunchesListener2() { // the Debug view stops following a launch reported terminated
            public void launchesTerminated(ILaunch[] launches) {
                // Becomes true if any launch is reported terminated before the test closes the
                // application's connection.
                terminatedBeforeClose[0] |= !closed[0];
            }

            public void launchesRemoved(ILaunch[] launches) {
            }

            public void launchesAdded(ILaunch[] launches) {
            }

            public void launchesChanged(ILaunch[] launches) {
            }
        };
        DebugPlugin.getDefault().getLaunchManager().addLaunchListener(listener);
        List<String> warnings = new ArrayList<String>();
        Widgets.answering(shell -> {
            // Records the dialog title, and flags it if the launch was still running when the
            // dialog appeared.
            warnings.add(shell.getText() + (launch[0].isTerminated() ? "" : " before the launch ended"));
            shell.close();
        }, () -> {
            // The debug launch waits for the application to connect. It runs on its own thread so
            // this UI thread can keep pumping events and open that connection itself.
            Thread launching = new Thread(() -> {
                try {
                    launch[0] = wc.launch("debug", new NullProgressMonitor());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            launching.start();
            // started.log in the device's folder shows the application was started on the device.
            dispatchUntil(() -> Files.exists(DEVICES.resolve("DEBUGGED/started.log")));
            long started = System.currentTimeMillis();
            dispatchUntil(() -> System.currentTimeMillis() - started > 1000); // the application takes a moment to start
            java.net.Socket[] application = new java.net.Socket[1];
            dispatchUntil(() -> { // the application connects to the debugger, as adt's -connect tells it
                try {
                    // Retries until a connection to port 7935 succeeds. Once one is open it is
                    // kept, so later polls open no new sockets.
                    application[0] = application[0] != null ? application[0] : new java.net.Socket("localhost", 7935);
                } catch (java.io.IOException notYet) {
                }
                return application[0] != null;
            });
            // The launch thread ends only after the connection above, which is how the test shows
            // the launch waited for the application.
            dispatchUntil(() -> !launching.isAlive());
            assertEquals(1, launch[0].getDebugTargets().length);
            assertFalse(launch[0].isTerminated());
            // Set before the socket is closed, so a termination caused by the close is not counted
            // as early.
            closed[0] = true;
            application[0].close();
            dispatchUntil(() -> !warnings.isEmpty());
        });
        DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(listener);
        assertFalse(terminatedBeforeClose[0]);
        // Exactly one warning with no " before the launch ended" suffix, so the dropped connection
        // ended the launch before the warning was shown.
        assertEquals(List.of("Wi-Fi Debugging"), warnings);
    }

    @Test
    public void preferencePageValidatesStoresAndRestoresTheSDK() throws Exception {
        Shell shell = new Shell(Display.getCurrent());
        AndroidPreferencePage page = new AndroidPreferencePage();
        page.init(null);
        page.createControl(shell);
        Widgets.click(Widgets.button(shell, "Use the Android tools of the AIR SDK"));
        Text folder = Widgets.after(shell, "Android SDK folder:", Text.class);
        // An empty temporary folder has no platform-tools/adb, so the page must turn invalid with
        // that error.
        folder.setText(Files.createTempDirectory("nosdk").toString());
        assertFalse(page.isValid());
        assertTrue(page.getErrorMessage().endsWith("is not an Android SDK: it has no platform-tools/adb."), page.getErrorMessage());
        folder.setText(androidSDK().getPath());
        assertTrue(page.isValid(), page.getErrorMessage());
        // performOk stores the path, which the manager must then return unchanged.
        page.performOk();
        assertEquals(androidSDK().getPath(), AndroidPlatformManager.getManager().getAndroidSDKPath());
        // Restore Defaults clears the stored path at once, without a further performOk.
        Widgets.click(Widgets.button(shell, "Restore &Defaults"));
        assertNull(AndroidPlatformManager.getManager().getAndroidSDKPath());
        shell.dispose();
    }

    @Test
    public void deployActionInstallsOnOnlineDevicesAndReportsTheOthers() throws Exception {
        devices("android|ONLINE1|4.0.3|3.4.0|online", "android|OFFLINE1|4.0.3|3.4.0|offline");
        IMultiPlatformActionScriptProject project = MobileProjects.create("DeployApp");
        Path apk = Files.writeString(Files.createTempDirectory("apk").resolve("App.apk"), "package");
        IStatus status = new DeployOnDeviceAction().doDeploy(project, new org.eclipse.core.runtime.Path(apk.toString()), new NullProgressMonitor());
        // The deploy reports an error that names only the offline device. The online one still
        // receives the apk, copied into its folder.
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertTrue(status.getMessage().contains("OFFLINE1"), status.getMessage());
        assertFalse(status.getMessage().contains("ONLINE1"), status.getMessage());
        assertEquals("package", Files.readString(DEVICES.resolve("ONLINE1/App.apk")));
        // No folder is created for the offline device, so nothing was sent to it.
        assertFalse(Files.exists(DEVICES.resolve("OFFLINE1")));
    }

    @Test
    public void launchWithTwoDevicesInstallsOnTheOneChosen() throws Exception {
        devices("android|CHOSEN|4.0.3|3.4.0|online", "android|OTHER|4.0.3|3.4.0|online");
        IMultiPlatformActionScriptProject project = MobileProjects.create("ChooserApp");
        // With two online devices the chooser opens once. Ticking CHOSEN and pressing OK installs
        // Main.apk and starts the app only there.
        assertEquals(List.of("Choose Device"), launchAnswering(project, "CHOSEN", "OK"));
        assertTrue(Files.exists(DEVICES.resolve("CHOSEN/Main.apk")));
        assertTrue(Files.readString(DEVICES.resolve("CHOSEN/started.log")).contains("air.Main/.AppEntry"));
        assertFalse(Files.exists(DEVICES.resolve("OTHER")));
    }

    @Test
    public void aRefreshOfTheChooserThatFailsShowsWhy() throws Exception {
        devices("android|FIRST|4.0.3|3.4.0|online", "android|SECOND|4.0.3|3.4.0|online");
        // adb is copied into a fresh SDK folder so it can be deleted without harming the shared
        // SDK. COPY_ATTRIBUTES keeps the executable bit.
        Path adb = Files.createDirectories(Files.createTempDirectory("sdk").resolve("platform-tools")).resolve("adb");
        Files.copy(androidSDK().toPath().resolve("platform-tools/adb"), adb, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
        // The SDK path is the folder above platform-tools, two levels up from adb.
        AndroidPlatformManager.getManager().setAndroidSDKPath(adb.getParent().getParent().toString());
        ILaunchConfigurationWorkingCopy wc = configuration(MobileProjects.create("RefreshApp"));
        List<String> errors = new ArrayList<String>();
        try {
            Widgets.answering(shell -> {
                // The chooser is the shell holding a Table.
                if (Widgets.all(shell).stream().anyMatch(Table.class::isInstance)) {
                    adb.toFile().delete(); // adb goes away while the chooser is open
                    // The clicks are queued with asyncExec so they run after this handler returns.
                    // The error dialog that Refresh opens is then answered by the branch below.
                    shell.getDisplay().asyncExec(() -> {
                        Widgets.click(Widgets.button(shell, "Refresh"));
                        Widgets.click(Widgets.button(shell, "Cancel"));
                    });
                } else if ("Choose Device".equals(shell.getText())) {
                    Widgets.all(shell).stream().filter(Label.class::isInstance).map(c -> ((Label)c).getText())
                        .filter(text -> text.startsWith("The attached devices")).forEach(errors::add);
                    Widgets.click(Widgets.button(shell, "OK"));
                }
            }, () -> wc.launch("run", new NullProgressMonitor()));
        } finally {
            // The SDK path is reset in finally so later tests use the default SDK again.
            AndroidPlatformManager.getManager().setAndroidSDKPath(null);
        }
        assertEquals(1, errors.size(), errors.toString());
        assertTrue(errors.get(0).contains("adb"), errors.get(0));
    }

    @Test
    public void deviceWithAWarningIsUsedOnlyWhenTheUserAgrees() throws Exception {
        // The version field 9.0 is what makes the launch ask the "Android Version" question.
        devices("android|NEWOS|9.0|3.4.0|online");
        IMultiPlatformActionScriptProject project = MobileProjects.create("WarningApp");
        // Answering No leaves no folder for the device, so nothing was installed. The same project
        // is then launched again and answered Yes.
        assertEquals(List.of("Android Version"), launchAnswering(project, null, "&No"));
        assertFalse(Files.exists(DEVICES.resolve("NEWOS")));
        assertEquals(List.of("Android Version"), launchAnswering(project, null, "&Yes"));
        assertTrue(Files.exists(DEVICES.resolve("NEWOS/Main.apk")));
    }

    @Test
    public void onDeviceSettingsAreAppliedAndShownBack() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("SettingsApp");
        ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com.adobe.flexbuilder.debug.launchConfigurationType.multiplatform").newInstance(null, "settings");
        MultiPlatformLaunchConfigurationWorkingCopy config = new MultiPlatformLaunchConfigurationWorkingCopy(wc);
        config.populateDefaultLaunchConfiguration(project);
        wc.setAttribute(MultiPlatformLaunchConfiguration.ATTR_LAUNCH_HANDLER, AndroidOnDeviceLaunchHandler.ID);
        Shell shell = new Shell(Display.getCurrent());
        AndroidOnDeviceLaunchHandlerUI ui = new AndroidOnDeviceLaunchHandlerUI();
        ui.createLaunchHandlerUI(shell, config, "debug");
        ui.initialize(config);
        // The first Combo is the debugging method, and index 1 is expected to mean Wi-Fi
        // debugging, as the assertion below shows.
        Combo method = (Combo)Widgets.all(shell).stream().filter(Combo.class::isInstance).findFirst().get();
        method.select(1);
        // select does not fire events, so Selection is sent by hand for the UI to react to the
        // change.
        method.notifyListeners(SWT.Selection, null);
        Button deploy = Widgets.button(shell, "Install the application on the device");
        // The install checkbox must stay enabled after the method change before it is unticked.
        assertTrue(deploy.getEnabled());
        deploy.setSelection(false);
        ui.applySettings(config);
        AndroidLaunchConfiguration applied = new AndroidLaunchConfiguration(wc);
        assertEquals(AndroidDeviceDebuggingMethod.WIFI_DEBUGGING, applied.getDeviceDebuggingMethod());
        assertFalse(applied.isDeployOnDevice());

        // A second UI on a new shell, initialised from the same configuration, must show both
        // choices back: index 1 and the checkbox unticked.
        AndroidOnDeviceLaunchHandlerUI reopened = new AndroidOnDeviceLaunchHandlerUI();
        Shell other = new Shell(Display.getCurrent());
        reopened.createLaunchHandlerUI(other, config, "debug");
        reopened.initialize(config);
        assertEquals(1, ((Combo)Widgets.all(other).stream().filter(Combo.class::isInstance).findFirst().get()).getSelectionIndex());
        assertFalse(Widgets.button(other, "Install the application on the device").getSelection());
        shell.dispose();
        other.dispose();
    }
}
