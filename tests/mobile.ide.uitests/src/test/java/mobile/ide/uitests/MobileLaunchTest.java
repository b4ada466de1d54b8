/*
 * Drives the multi-platform launch support from the test thread, pumping the Display event loop by
 * hand while it waits. Each test builds a fresh mobile project through MobileProjects and makes or
 * saves a launch configuration of the multi-platform type. It then checks one path: the main tab's
 * apply-and-reload round trip, the simulator command line of a run launch, the launch shortcut on
 * a valid and an invalid configuration, or the dialogs that launch statuses open. Dialogs that
 * would block are closed through closingDialogs, and the titles it returns tell which dialogs
 * appeared.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flashbuilder.launching.multiplatform.ui.MultiPlatformLaunchShortcut;
import com.adobe.flashbuilder.launching.multiplatform.ui.MultiPlatformMainTab;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.LaunchConfigurationNotValidInfo;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchStatus;
import com.adobe.flexide.launching.multiplatform.RuntimeVersionInfo;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

public class MobileLaunchTest {

    /**
     * Identifier of the launch configuration type looked up in the debug plugin's launch manager;
     * every configuration in these tests is created from it.
     */
    private static final String TYPE = "com.adobe.flexbuilder.debug.launchConfigurationType.multiplatform";

    /**
     * Returns an unsaved working copy named after the project, with the wrapper's defaults filled
     * in; callers change attributes and call doSave themselves when they need a stored
     * configuration.
     */
    private static ILaunchConfigurationWorkingCopy newConfiguration(IMultiPlatformActionScriptProject project) throws Exception {
        ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(TYPE)
            .newInstance(null, project.getProject().getName());
        new MultiPlatformLaunchConfigurationWorkingCopy(wc).populateDefaultLaunchConfiguration(project);
        return wc;
    }

    /**
     * Closes every dialog that opens while the action runs, and returns their titles.
     */
    private static List<String> closingDialogs(Widgets.Action action) throws Exception {
        return Widgets.answering(shell -> {
            // Only shells carrying the application-modal style bit are closed; any other shell the
            // helper sees is left open.
            if ((shell.getStyle() & SWT.APPLICATION_MODAL) != 0) {
                shell.close();
            }
        }, action);
    }

    @Test
    public void mainTabAppliesTheLaunchSettingsAndShowsThemBack() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("TabApp");
        ILaunchConfigurationWorkingCopy wc = newConfiguration(project);
        Shell shell = new Shell(Display.getCurrent());
        MultiPlatformMainTab tab = new MultiPlatformMainTab();
        // The tab gets a dialog built as a dynamic proxy: getMode answers "run", getActiveTab
        // answers the tab itself, and every other method returns null.
        ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { ILaunchConfigurationDialog.class },
            (proxy, method, args) -> {
                if (method.getName().equals("updateButtons")) {
                    // Applying on each updateButtons call keeps wc in step with the widgets, so
                    // the isValid(wc) checks below see the latest edits.
                    tab.performApply(wc); // as the dialog's refresh does
                }
                return method.getName().equals("getMode") ? "run" : method.getName().equals("getActiveTab") ? tab : null;
            });
        tab.setLaunchConfigurationDialog(dialog);
        tab.createControl(shell);
        tab.initializeFrom(wc);
        // Before any edit, the default configuration holds no application ID override for the main
        // file.
        assertNull(new MultiPlatformLaunchConfiguration(wc).getModifiedAppId("src/Main.as"));
        assertTrue(tab.isValid(wc), tab.getErrorMessage());
        // Index 1 of the device combo is a device of the Android platform, as the assertions after
        // the save show.
        Widgets.after(tab.getControl(), "Device:", Combo.class).select(1);
        // In SWT, Combo.select sends no Selection event, so the listener is fired by hand to make
        // the tab react to the new device.
        Widgets.after(tab.getControl(), "Device:", Combo.class).notifyListeners(SWT.Selection, null);
        Widgets.click(Widgets.button(tab.getControl(), "Clear application data on each launch"));
        Text appId = Widgets.after(tab.getControl(), "Application ID:", Text.class);
        // Text.setText sends a Modify event, so the tab revalidates without an explicit notify;
        // the space and the exclamation mark fall outside the character set named in the message
        // below.
        appId.setText("bad id!");
        assertFalse(tab.isValid(wc));
        assertEquals("The application id \"bad id!\" is not valid: use letters, digits, dots and hyphens only (at most 212).", tab.getErrorMessage());
        appId.setText("com.example.TabApp");
        // An explicit apply makes sure the stored ID is the valid one, whatever edits earlier
        // updateButtons calls had already applied.
        tab.performApply(wc);

        // doSave stores the working copy and returns the saved configuration, so the checks that
        // follow read persisted values rather than widget state.
        MultiPlatformLaunchConfiguration applied = new MultiPlatformLaunchConfiguration(wc.doSave());
        assertEquals(MultiPlatformManager.ANDROID_PLATFORM_ID, applied.getPlatform().getPlatformId());
        assertEquals("Google Nexus One", applied.getDeviceName());
        assertTrue(applied.isClearApplicationData());
        assertEquals("com.example.TabApp", applied.getModifiedAppId("src/Main.as"));

        // A second tab on the same shell loads the saved configuration, proving the values read
        // back into the widgets.
        MultiPlatformMainTab reopened = new MultiPlatformMainTab();
        reopened.setLaunchConfigurationDialog(dialog);
        reopened.createControl(shell);
        reopened.initializeFrom(applied.getLaunchConfiguration());
        assertEquals("com.example.TabApp", Widgets.after(reopened.getControl(), "Application ID:", Text.class).getText());
        assertEquals("Google Nexus One", Widgets.after(reopened.getControl(), "Device:", Combo.class).getText());
        assertTrue(Widgets.button(reopened.getControl(), "Clear application data on each launch").getSelection());

        // Setting the launch-handler attribute to null removes it, leaving a configuration with no
        // launch method, which the tab reports as its error.
        ILaunchConfigurationWorkingCopy noMethod = applied.getLaunchConfiguration().getWorkingCopy();
        noMethod.setAttribute(MultiPlatformLaunchConfiguration.ATTR_LAUNCH_HANDLER, (String)null);
        reopened.initializeFrom(noMethod);
        assertFalse(reopened.isValid(noMethod));
        assertEquals("Choose a launch method.", reopened.getErrorMessage());
        shell.dispose();
    }

    @Test
    public void adlLaunchRunsTheSimulatorOnTheDescriptorWithTheDeviceScreen() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("AdlApp");
        ILaunchConfigurationWorkingCopy wc = newConfiguration(project);
        new MultiPlatformLaunchConfigurationWorkingCopy(wc).setPlatform(MultiPlatformManager.getManager().getPlatformByID(MultiPlatformManager.IOS_PLATFORM_ID));
        new MultiPlatformLaunchConfigurationWorkingCopy(wc).setDeviceName("Apple iPhone 4");
        // Launches in run mode and takes the first process, which the command-line check below
        // shows is the simulator.
        IProcess process = wc.launch("run", null).getProcesses()[0];
        // Waits at most ten seconds and dispatches UI events meanwhile, so work posted to the
        // display thread can run; the loop ends as soon as the process terminates.
        long deadline = System.currentTimeMillis() + 10000;
        while (!process.isTerminated() && System.currentTimeMillis() < deadline) {
            Display.getCurrent().readAndDispatch();
        }
        // Expected command line: the default SDK's adl with the mobileDevice profile, the chosen
        // device's screen size and DPI flags, then the descriptor in bin-debug and bin-debug
        // itself as the root folder.
        String output = project.getProject().getLocation() + "/bin-debug";
        assertEquals(FlexProjectCore.getDefault().getDefaultSDK().getLocation() + "/bin/adl -profile mobileDevice -screensize 640x920:640x960 -XscreenDPI 326 "
            + output + "/Main-app.xml " + output, process.getAttribute(IProcess.ATTR_CMDLINE));
        assertEquals(0, process.getExitValue());
        assertTrue(project.getProject().getFile("bin-debug/Main-app.xml").exists());
    }

    @Test
    public void shortcutLaunchesAValidConfigurationAndOpensTheDialogOnAnInvalidOne() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("ShortcutApp");
        IFile main = project.getProject().getFile("src/Main.as");
        MultiPlatformLaunchShortcut shortcut = new MultiPlatformLaunchShortcut();
        // Launch count taken before the shortcut runs, so the one new launch can be told apart
        // from launches left by earlier tests.
        int launches = DebugPlugin.getDefault().getLaunchManager().getLaunches().length;
        // An empty title list means the shortcut opened no modal dialog for the valid default
        // configuration.
        assertEquals(List.of(), closingDialogs(() -> shortcut.launch(new org.eclipse.jface.viewers.StructuredSelection(main), "run")));
        long deadline = System.currentTimeMillis() + 10000;
        ILaunch[] all = DebugPlugin.getDefault().getLaunchManager().getLaunches();
        // Keeps waiting while no new launch exists, while the newest launch has no process yet, or
        // while that process still runs, for up to ten seconds; the launch array is fetched again
        // on each pass because an array never grows.
        while ((all.length == launches || all[all.length - 1].getProcesses().length == 0 || !all[all.length - 1].isTerminated())
            && System.currentTimeMillis() < deadline) {
            Display.getCurrent().readAndDispatch();
            all = DebugPlugin.getDefault().getLaunchManager().getLaunches();
        }
        assertEquals(launches + 1, all.length);
        // The process label names the simulator and the descriptor file.
        assertEquals("adl Main-app.xml", all[all.length - 1].getProcesses()[0].getLabel());

        ILaunchConfiguration configuration = null;
        // Finds the configuration the shortcut saved by its project attribute; if several match,
        // the last one in the manager's list is kept.
        for (ILaunchConfiguration saved : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
            if ("ShortcutApp".equals(saved.getAttribute("com.adobe.flexide.launching.project", ""))) {
                configuration = saved;
            }
        }
        // Clears the launch method on the stored configuration, so validate fails and the shortcut
        // has to open the Run Configurations dialog instead of launching.
        ILaunchConfigurationWorkingCopy invalid = configuration.getWorkingCopy();
        invalid.setAttribute(MultiPlatformLaunchConfiguration.ATTR_LAUNCH_HANDLER, (String)null);
        invalid.doSave();
        assertFalse(new MultiPlatformLaunchConfiguration(configuration).validate());
        assertEquals(List.of("Run Configurations"), closingDialogs(() -> shortcut.launch(new org.eclipse.jface.viewers.StructuredSelection(main), "run")));
        // The count is still launches + 1, so the invalid configuration started nothing.
        assertEquals(launches + 1, DebugPlugin.getDefault().getLaunchManager().getLaunches().length);
    }

    @Test
    public void statusHandlersAnswerWhatTheLaunchingRaises() throws Exception {
        IMultiPlatformActionScriptProject project = MobileProjects.create("StatusApp");
        ILaunchConfigurationWorkingCopy wc = newConfiguration(project);
        // A handler ID that names no launch method; launching this configuration gives the first
        // asserted title, Launch Method.
        wc.setAttribute(MultiPlatformLaunchConfiguration.ATTR_LAUNCH_HANDLER, "no.such.method");
        ILaunchConfiguration noMethod = wc.doSave();
        ILaunchConfigurationWorkingCopy withoutApplication = newConfiguration(project);
        // Renamed so that the two saved configurations have different names.
        withoutApplication.rename("StatusApp2");
        // Points the application at a source file the project does not have, so this configuration
        // fails validation and gives the Run Configurations title.
        withoutApplication.setAttribute("com.adobe.flexide.launching.application", "src/Missing.as");
        ILaunchConfiguration invalid = withoutApplication.doSave();
        List<Object> answers = new ArrayList<Object>();
        List<String> titles = closingDialogs(() -> {
            try {
                noMethod.launch("run", null);
                invalid.launch("run", null);
                // Each raise call opens one dialog and returns the user's answer; the helper
                // closes each of these dialogs.
                answers.add(MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.INSTALL_AIR_RUNTIME, "", new RuntimeVersionInfo("3.1", true)));
                answers.add(MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.UPGRADE_AIR_RUNTIME, "", new RuntimeVersionInfo("3.1", false)));
                answers.add(MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.LAUNCH_METHOD_NOT_APPLICABLE_FOR_MODE, "", "On desktop"));
                answers.add(MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.NO_ATTACHED_DEVICE_FOUND, "", null));
                answers.add(MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.ATTACHED_DEVICE_IS_OFFLINE, "", null));
                answers.add(MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.LAUNCH_METHOD_NOT_VALIDATED, "",
                    new LaunchConfigurationNotValidInfo(invalid, "run")));
            } catch (Exception e) {
                // Any checked launch failure becomes an assertion error, so the test fails with
                // its cause.
                throw new AssertionError(e);
            }
        });
        // The two launches give the first two titles, then each raise call gives one title in call
        // order; both runtime statuses show the same title built from version 3.1.
        assertEquals(List.of("Launch Method", "Run Configurations", "AIR Runtime 3.1", "AIR Runtime 3.1", "Launch Method", "No Device",
            "Device Offline", "Run Configurations"), titles);
        // All six answers are false, because each dialog was closed rather than confirmed.
        assertEquals(List.of(false, false, false, false, false, false), answers);
    }
}
