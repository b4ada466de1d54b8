package com.adobe.flashbuilder.project.multiplatform.ui.devices;

import com.adobe.flexbuilder.project.AbstractXMLModel;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.project.multiplatform.devices.DeviceLibraryXMLModel;
import com.adobe.flexide.project.multiplatform.devices.IDevicePreferencesWorkingCopy;
import com.adobe.flexide.project.multiplatform.devices.IVirtualDevice;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table UI for showing retrieved devices from ADC
 * 
 * @private
 */
public class ADCDeviceTable extends DeviceTable
{
	/** 
	 * Model object used to retrieve list of ADC devices as well as parse and persist the devices 
	 */
	private DeviceLibraryXMLModel fDeviceModel;

	/** The devices that have been selected in the view table. */
	private Set<IVirtualDevice> fSelectedDevices;

	/** Thread that refresh devices press will kick off. */
	private Thread fRefreshThread;

	/** Flag indicating whether or not a device refresh was canceled. */
	private boolean fRefreshCanceled;
	
	/** Reference to working copy in order to perform device refresh */
	private IDevicePreferencesWorkingCopy fDevicePreferences;
	
	/** Flag to indicate if any exceptions occurred during refresh */
	private boolean fExceptionEncountered;
	
	/**
	 * An extension of the device preferences label provider that just ignores
	 * the first column.
	 */
	protected class ImportDeviceTableLabelProvider extends DevicePreferenceLabelProvider
	{
		protected ImportDeviceTableLabelProvider()
		{
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			// No column shows an image.
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			// The superclass's column 0 is never shown: table column 0 (Name) asks for superclass
			// column 1, table column 5 (PPI) for superclass column 6.
			return super.getColumnText(element, columnIndex + 1);
		}
	}

	/**
	 * Constructor
	 * @param parent - parent Composite
	 * @param devicePreferences - the working copy of the preferences for device management
	 */
	public ADCDeviceTable(Composite parent, IDevicePreferencesWorkingCopy devicePreferences)
	{
		super(parent);
		fDevicePreferences = devicePreferences;
		fSelectedDevices = new HashSet<IVirtualDevice>();
	}

	/** 
	 * @see com.adobe.flashbuilder.project.multiplatform.ui.devices.DeviceTable#buildControls(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void buildControls(final Composite parent)
	{
		Composite tableComposite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		tableComposite.setLayout(layout);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableComposite.setFont(parent.getFont());
		
		// create the checkbox table
		Table table = new Table(tableComposite, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setFont(tableComposite.getFont());
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// create columns
		TableColumn column1 = new TableColumn(table, SWT.NONE);
		column1.setText(Messages.getString("DevicePreferencePage.name"));
		column1.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				sortByName();
			}
		});
		column1.setWidth(120);

		TableColumn column2 = new TableColumn(table, SWT.NONE);
		column2.setText(Messages.getString("DevicePreferencePage.platform"));
		column2.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				sortByPlatform();
			}
		});
		column2.setWidth(110);

		TableColumn column3 = new TableColumn(table, SWT.NONE);
		column3.setText(Messages.getString("DevicePreferencePage.resolution"));
		column3.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
			}
		});
		column3.setWidth(90);

		TableColumn column4 = new TableColumn(table, SWT.NONE);
		column4.setText(Messages.getString("DevicePreferencePage.stageSize"));
		column4.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
			}
		});
		column4.setWidth(110);

		TableColumn column5 = new TableColumn(table, SWT.NONE);
		column5.setText(Messages.getString("DevicePreferencePage.stageSizeLandscape"));
		column5.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
			}
		});
		column5.setWidth(120);

		TableColumn column6 = new TableColumn(table, SWT.NONE);
		column6.setText(Messages.getString("DevicePreferencePage.ppi"));
		column6.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
			}
		});
		column6.setWidth(110);

		// now create the check-box table viewer
		fDeviceCheckboxTableViewer = new CheckboxTableViewer(table);
		fDeviceCheckboxTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// this is so that the buttons will be updated
				notifyObservers();
			}
		});
		fDeviceCheckboxTableViewer.setLabelProvider(new ImportDeviceTableLabelProvider());
		fDeviceCheckboxTableViewer.setContentProvider(new DevicePreferenceContentProvider());

		fDeviceCheckboxTableViewer.addCheckStateListener(new ICheckStateListener()
		{
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				boolean checked = event.getChecked();
				IVirtualDevice element = (IVirtualDevice)event.getElement();

				if (checked)
				{
					// The set holds each device once, so checking a device again does not
					// duplicate it.
					fSelectedDevices.add(element);
				}
				else
				{
					fSelectedDevices.remove(element);
				}

				notifyObservers();
			}
		});

	}

	void refreshDevices()
	{
		// Flags are reset before each run, so an earlier failure or cancel does not affect this
		// one.
		fExceptionEncountered = false;
		fRefreshCanceled = false;

		// Create a new model for every retrieval. The worker keeps its own, which a cancel or a
		// later refresh does not take from it.
		final DeviceLibraryXMLModel deviceModel = new DeviceLibraryXMLModel(fDevicePreferences);
		fDeviceModel = deviceModel;

		Runnable refresh = new Runnable()
		{
			public void run()
			{
				try
				{
					// retrieve devices from ADC
					deviceModel.retrieveAndParse();

					// update UI
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							// Input and selection are cleared before the cancel and dispose check,
							// so a canceled refresh leaves an empty table with no stale checked
							// devices.
							fDeviceCheckboxTableViewer.setInput(null);
							fSelectedDevices.clear();

							// cancelRefresh sets this flag on the UI thread.
							if (fRefreshCanceled ||
								fDeviceCheckboxTableViewer.getTable().isDisposed())
								return;

							fDeviceCheckboxTableViewer.setInput(deviceModel.getDevices());

							// notify observers after UI is updated
							notifyObservers();				
						}
					});
				}
				catch (AbstractXMLModel.FileReadException fre)
				{
					// On this path the table is not updated and observers are not notified.
					GlobalLog.log(fre.getMessage(), fre);
				}
				catch (DeviceLibraryXMLModel.DeviceRetrievalException e)
				{
		        	// update UI
		        	Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							// The retrieval may have been canceled, or the dialog closed, while the
							// worker thread was retrieving. Writing to a disposed table would fail.
							if (fRefreshCanceled ||
								fDeviceCheckboxTableViewer.getTable().isDisposed())
								return;
							
							// Devices parsed before the failure are still shown. The flag is set
							// before notifyObservers so observers see isExceptionEncountered() as
							// true.
							fDeviceCheckboxTableViewer.setInput(deviceModel.getDevices());
							fExceptionEncountered = true;
							
							// notify observers after UI is updated
							notifyObservers();				
						}
					});		            
		        }
			}
		};

		// Only one retrieval thread may run at a time. This is checked only when assertions are
		// enabled.
		assert fRefreshThread == null || !fRefreshThread.isAlive();

		fRefreshThread = new Thread(refresh);
		fRefreshThread.start();
	}

	/**
	 * Cancels the refresh of devices.
	 */
	void cancelRefresh()
	{
		fRefreshCanceled = true;
		// Requires an earlier refreshDevices call, because fDeviceModel is null before the first
		// one.
		fDeviceModel.cancelRetrieveAndParse();
		// After this, getSelectableDevices returns an empty array.
		fDeviceModel = null;
	}

	/**
	 * @return The set of selected devices.
	 */
	IVirtualDevice[] getSelectedDevices()
	{
		// Array order follows HashSet iteration, not table order.
		return fSelectedDevices.toArray(new IVirtualDevice[fSelectedDevices.size()]);
	}

	/**
	 * @return The set of selectable devices.
	 */
	IVirtualDevice[] getSelectableDevices()
	{
		// Before the first refresh or after a cancel the model is null, and an empty array is
		// returned.
		return fDeviceModel != null ? fDeviceModel.getDevices() : new IVirtualDevice[0];
	}
	
	/**
	 * @return boolean true if device retrieval failed
	 */
	boolean isExceptionEncountered()
	{
		return fExceptionEncountered;
	}
}
