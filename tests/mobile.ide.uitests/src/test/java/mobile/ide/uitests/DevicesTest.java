/*
 * Exercises device profiles at three levels: parsing the device library into profiles, the
 * preference page's Add dialog that stores the profiles ticked in it, and the desktop launch
 * panel's device list that follows the stored profiles. All tests share PREFERENCES, the plugin's
 * DevicePreferences object, so stored-device changes made by one test are seen by the next. The
 * last test restores the previous array in its finally block, while the Add-dialog test leaves HTC
 * Desire stored.
 */
package mobile.ide.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flashbuilder.launching.multiplatform.ui.MultiPlatformADLLaunchHandlerUI;
import com.adobe.flashbuilder.project.multiplatform.ui.devices.DevicePreferencePage;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.MultiPlatformPlugin;
import com.adobe.flexide.project.multiplatform.devices.DeviceLibraryXMLModel;
import com.adobe.flexide.project.multiplatform.devices.DevicePreferences;
import com.adobe.flexide.project.multiplatform.devices.IDevicePreferencesWorkingCopy;
import com.adobe.flexide.project.multiplatform.devices.IVirtualDevice;
import com.adobe.flexide.project.multiplatform.devices.VirtualDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

public class DevicesTest {

    /**
     * Read once when the class loads; every test reads and writes the stored devices through this
     * same object.
     */
    private static final DevicePreferences PREFERENCES = MultiPlatformPlugin.getDefault().getDevicePreferences();

    @Test
    public void deviceLibraryIsReadIntoProfilesAndAnUnreadableOneIsReported() throws Exception {
        DeviceLibraryXMLModel library = new DeviceLibraryXMLModel(PREFERENCES.createWorkingCopy());
        library.retrieveAndParse();
        // findFirst().get() throws NoSuchElementException when no parsed device is named Motorola
        // Xoom, which fails the test before the count is checked.
        IVirtualDevice xoom = Arrays.stream(library.getDevices()).filter(d -> d.getName().equals("Motorola Xoom")).findFirst().get();
        assertEquals(5, library.getDevices().length);
        assertEquals(MultiPlatformManager.ANDROID_PLATFORM_ID, xoom.getPlatform().getPlatformId());
        // All seven measurements are compared as one list, so a mismatch shows every value at
        // once.
        assertEquals(List.of(800, 1280, 800, 1232, 1280, 752, 149), List.of(xoom.getScreenWidth(), xoom.getScreenHeight(),
            xoom.getStageWidth(), xoom.getStageHeight(), xoom.getLandscapeStageWidth(), xoom.getLandscapeStageHeight(), xoom.getPPI()));

        IDevicePreferencesWorkingCopy missing = PREFERENCES.createWorkingCopy();
        // The test relies on the model taking its library location from this property, so it is
        // set before retrieveAndParse and cleared in finally, letting later tests parse the real
        // library again.
        System.setProperty("com.adobe.flexide.devices.library", "/no/such/devicelibrary.xml");
        try {
            assertThrows(DeviceLibraryXMLModel.DeviceRetrievalException.class, () -> new DeviceLibraryXMLModel(missing).retrieveAndParse());
        } finally {
            System.clearProperty("com.adobe.flexide.devices.library");
        }
    }

    @Test
    public void devicesTickedInTheAddDialogAreStoredByThePage() throws Exception {
        Display display = Display.getCurrent();
        Shell shell = new Shell(display);
        DevicePreferencePage page = new DevicePreferencePage();
        page.init(null);
        page.createControl(shell);
        List<Boolean> okEnabled = new ArrayList<Boolean>();
        // The first lambda handles the Add dialog once it opens, and the second presses Add...,
        // which opens it. Each OK-button state is appended to okEnabled so the assertions below
        // can check the sequence: before refresh, after refresh, after ticking.
        Widgets.answering(dialog -> {
            Table table = (Table)Widgets.all(dialog).stream().filter(Table.class::isInstance).findFirst().get();
            okEnabled.add(Widgets.button(dialog, "OK").getEnabled());
            Widgets.click(Widgets.button(dialog, "Refresh"));
            // Refresh fills the table after a delay, so the UI thread is pumped for up to 10
            // seconds (now + 10000 ms) until rows appear; if none do, the loop simply ends with an
            // empty table.
            long deadline = System.currentTimeMillis() + 10000;
            while (table.getItemCount() == 0 && System.currentTimeMillis() < deadline) {
                display.readAndDispatch();
            }
            okEnabled.add(Widgets.button(dialog, "OK").getEnabled());
            for (TableItem item : table.getItems()) {
                if (item.getText(0).equals("HTC Desire")) {
                    item.setChecked(true);
                    // setChecked alone raises no event, so the Selection event with detail CHECK
                    // that a user's tick would send is fired by hand, letting the dialog update
                    // its OK button.
                    Event event = new Event();
                    event.item = item;
                    event.detail = SWT.CHECK;
                    table.notifyListeners(SWT.Selection, event);
                }
            }
            okEnabled.add(Widgets.button(dialog, "OK").getEnabled());
            Widgets.click(Widgets.button(dialog, "OK"));
        }, () -> Widgets.click(Widgets.button(shell, "Add...")));
        // Entry 1 is the state after refresh with nothing ticked, which must be disabled; entry 2,
        // after ticking HTC Desire, must be enabled.
        assertEquals(List.of(false), okEnabled.subList(1, 2));
        assertTrue(okEnabled.get(2));
        // The dialog's choice reaches PREFERENCES only when the page is applied here.
        page.performOk();
        assertTrue(Arrays.stream(PREFERENCES.getDevices()).anyMatch(d -> d.getName().equals("HTC Desire")));
        shell.dispose();
    }

    @Test
    public void desktopMethodDeviceListFollowsTheStoredProfiles() throws Exception {
        IVirtualDevice[] before = PREFERENCES.getDevices();
        // A working copy named devices of the multiplatform launch type, filled with defaults for
        // a new mobile project so the launch panel has a configuration to show.
        ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com.adobe.flexbuilder.debug.launchConfigurationType.multiplatform").newInstance(null, "devices");
        MultiPlatformLaunchConfigurationWorkingCopy config = new MultiPlatformLaunchConfigurationWorkingCopy(wc);
        config.populateDefaultLaunchConfiguration(MobileProjects.create("DevicesApp"));
        Shell shell = new Shell(Display.getCurrent());
        MultiPlatformADLLaunchHandlerUI ui = new MultiPlatformADLLaunchHandlerUI();
        ui.createLaunchHandlerUI(shell, config, "run");
        ui.initialize(config);
        // The combo placed after the Device: label lists the stored profiles; Samsung Tab must be
        // absent at first so that its later appearance proves the list followed the change.
        Combo devices = Widgets.after(shell, "Device:", Combo.class);
        assertFalse(Arrays.asList(devices.getItems()).contains("Samsung Tab"));
        try {
            List<IVirtualDevice> changed = new ArrayList<IVirtualDevice>(Arrays.asList(before));
            changed.add(new VirtualDevice(MultiPlatformManager.ANDROID_PLATFORM_ID, "Samsung Tab", 600, 1024, 600, 986, 1024, 562, 170));
            PREFERENCES.setDevices(changed.toArray(new IVirtualDevice[0]));
            // Nothing refreshes the panel between setDevices and this check, so the combo has to
            // update on its own; the message shows the actual items when it does not.
            assertTrue(Arrays.asList(devices.getItems()).contains("Samsung Tab"), Arrays.toString(devices.getItems()));
        } finally {
            // Restores the original profiles even when the check fails, then disposes the panel
            // before its shell.
            PREFERENCES.setDevices(before);
            ui.dispose();
            shell.dispose();
        }
    }
}
