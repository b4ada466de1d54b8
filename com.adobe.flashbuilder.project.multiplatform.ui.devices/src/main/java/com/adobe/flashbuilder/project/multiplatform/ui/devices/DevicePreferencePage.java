/*
 * Preference page that edits the simulator's device profiles on a working copy taken in init.
 * createContents builds the device table with Add and Remove buttons. Each change replaces the
 * copy's device array and refreshes the table. performOk applies the copy, so edits reach the
 * stored preferences only through OK or Apply. The page has no Restore Defaults button.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.devices;

import com.adobe.flexide.project.multiplatform.MultiPlatformPlugin;
import com.adobe.flexide.project.multiplatform.devices.IDevicePreferencesWorkingCopy;
import com.adobe.flexide.project.multiplatform.devices.IVirtualDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The device profiles of the desktop simulator: Add... takes profiles from the device library,
 * Remove drops the ticked ones; OK or Apply stores them.
 */
public class DevicePreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{

	private IDevicePreferencesWorkingCopy fWorkingCopy;

	private DeviceTable fTable;

	public void init(IWorkbench workbench)
	{
		fWorkingCopy = MultiPlatformPlugin.getDefault().getDevicePreferences().createWorkingCopy();
		noDefaultButton();
		setDescription(Messages.getString("DevicePreferencePage.description")); //$NON-NLS-1$
	}

	protected Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		fTable = new DeviceTable(composite);
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		Button add = new Button(buttons, SWT.PUSH);
		add.setText(Messages.getString("DevicePreferencePage.add")); //$NON-NLS-1$
		add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		add.addListener(SWT.Selection, e -> addDevices());
		Button remove = new Button(buttons, SWT.PUSH);
		remove.setText(Messages.getString("DevicePreferencePage.remove")); //$NON-NLS-1$
		remove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Drops every checked device from the working copy. removeAll relies on equals, so any
		// profile equal to a checked one also goes. With nothing checked, the list stays the same.
		remove.addListener(SWT.Selection, e -> {
			List<IVirtualDevice> kept = new ArrayList<IVirtualDevice>(Arrays.asList(fWorkingCopy.getDevices()));
			kept.removeAll(Arrays.asList(fTable.fDeviceCheckboxTableViewer.getCheckedElements()));
			fWorkingCopy.setDevices(kept.toArray(new IVirtualDevice[kept.size()]));
			refresh();
		});
		refresh();
		return composite;
	}

	/**
	 * Opens the Add Devices dialog and adds the devices ticked there that have no profile of their
	 * name yet.
	 */
	private void addDevices()
	{
		AddADCDevicesDialog dialog = new AddADCDevicesDialog(getShell(), fWorkingCopy);
		// Cancelling or closing the dialog leaves the working copy unchanged.
		if (dialog.open() != Window.OK)
		{
			return;
		}
		List<IVirtualDevice> devices = new ArrayList<IVirtualDevice>(Arrays.asList(fWorkingCopy.getDevices()));
		for (IVirtualDevice added : dialog.getSelectedDevices())
		{
			// Names are compared exactly, case included. A selected device whose name is already
			// listed is skipped, and so is one whose name appeared earlier in the same selection,
			// because each added device joins the list at once.
			if (devices.stream().noneMatch(device -> device.getName().equals(added.getName())))
			{
				devices.add(added);
			}
		}
		fWorkingCopy.setDevices(devices.toArray(new IVirtualDevice[devices.size()]));
		refresh();
	}

	private void refresh()
	{
		// The content provider returns this array as the rows, so the table shows exactly the
		// working copy's current devices.
		fTable.fDeviceCheckboxTableViewer.setInput(fWorkingCopy.getDevices());
	}

	public boolean performOk()
	{
		fWorkingCopy.apply();
		return true;
	}
}
