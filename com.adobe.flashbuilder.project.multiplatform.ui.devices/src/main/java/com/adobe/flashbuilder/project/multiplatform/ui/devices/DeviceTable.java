/*
 * Wraps a checkbox table viewer over an array of device profiles. buildControls makes a check
 * column plus six text columns, wires the providers and starts sorted by name. Clicking the name
 * or platform header re-sorts. Every check-state change notifies the observers. Callers fill the
 * table by setting an IVirtualDevice array as the viewer's input.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.devices;

import com.adobe.flexide.project.multiplatform.devices.IVirtualDevice;

import java.util.Comparator;
import java.util.Observable;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table of device profiles: a check column, then name, platform, resolution, stage sizes and
 * PPI. Observers hear of every change.
 */
public class DeviceTable extends Observable
{

	/**
	 * Protected so the preference page in this package can set the input and read the checked
	 * elements.
	 */
	protected CheckboxTableViewer fDeviceCheckboxTableViewer;

	/**
	 * Texts of the columns: 0 the check column, 1 name, 2 platform, 3 resolution, 4 stage size,
	 * 5 landscape stage size, 6 PPI.
	 */
	protected class DevicePreferenceLabelProvider extends LabelProvider implements ITableLabelProvider
	{

		public DevicePreferenceLabelProvider()
		{
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			// Every element is cast to IVirtualDevice, so the input array must hold only devices.
			// A missing platform shows an empty cell. A 480 by 800 screen, for example, shows as
			// "480 x 800".
			IVirtualDevice device = (IVirtualDevice)element;
			switch (columnIndex)
			{
				case 1:
					return device.getName();
				case 2:
					return device.getPlatform() == null ? "" : device.getPlatform().getName(); //$NON-NLS-1$
				case 3:
					return device.getScreenWidth() + " x " + device.getScreenHeight(); //$NON-NLS-1$
				case 4:
					return device.getStageWidth() + " x " + device.getStageHeight(); //$NON-NLS-1$
				case 5:
					return device.getLandscapeStageWidth() + " x " + device.getLandscapeStageHeight(); //$NON-NLS-1$
				case 6:
					return Integer.toString(device.getPPI());
				default:
					return ""; //$NON-NLS-1$
			}
		}
	}

	protected class DevicePreferenceContentProvider implements IStructuredContentProvider
	{

		public DevicePreferenceContentProvider()
		{
		}

		public Object[] getElements(Object inputElement)
		{
			// Any input other than an Object array, null included, yields no rows.
			return inputElement instanceof Object[] ? (Object[])inputElement : new Object[0];
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	public DeviceTable(Composite parent)
	{
		buildControls(parent);
	}

	protected void buildControls(Composite parent)
	{
		Table table = new Table(parent, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Column 0 is a narrow unlabeled column for the check boxes, which is why the label
		// provider's text columns start at index 1.
		new TableColumn(table, SWT.NONE).setWidth(24);
		String[] keys = { "name", "platform", "resolution", "stageSize", "stageSizeLandscape", "ppi" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		for (String key : keys)
		{
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(Messages.getString("DevicePreferencePage." + key)); //$NON-NLS-1$
			// Headers come from keys such as DevicePreferencePage.name. The name column is 160
			// pixels wide and the other five are 100.
			column.setWidth("name".equals(key) ? 160 : 100); //$NON-NLS-1$
		}
		// Indexes 1 and 2 are the name and platform columns made by the loop above; the other
		// headers do nothing when clicked.
		table.getColumn(1).addListener(SWT.Selection, e -> sortByName());
		table.getColumn(2).addListener(SWT.Selection, e -> sortByPlatform());
		fDeviceCheckboxTableViewer = new CheckboxTableViewer(table);
		fDeviceCheckboxTableViewer.setLabelProvider(new DevicePreferenceLabelProvider());
		fDeviceCheckboxTableViewer.setContentProvider(new DevicePreferenceContentProvider());
		fDeviceCheckboxTableViewer.addCheckStateListener(e -> notifyObservers());
		sortByName();
	}

	private void sortBy(Comparator<IVirtualDevice> order)
	{
		// Setting a new comparator replaces the previous order, and the viewer re-sorts right
		// away.
		fDeviceCheckboxTableViewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object first, Object second)
			{
				return order.compare((IVirtualDevice)first, (IVirtualDevice)second);
			}
		});
	}

	public void sortByName()
	{
		sortBy(Comparator.comparing(IVirtualDevice::getName, String.CASE_INSENSITIVE_ORDER));
	}

	public void sortByPlatform()
	{
		// Devices with no platform sort as an empty platform name, so they come before every named
		// platform. Platform names compare case-sensitively, and ties are ordered by device name
		// ignoring case.
		sortBy(Comparator.comparing((IVirtualDevice device) -> device.getPlatform() == null ? "" : device.getPlatform().getName()) //$NON-NLS-1$
			.thenComparing(IVirtualDevice::getName, String.CASE_INSENSITIVE_ORDER));
	}

	/**
	 * Tells the observers, whether or not setChanged was called.
	 */
	public void notifyObservers()
	{
		setChanged();
		super.notifyObservers();
	}
}
