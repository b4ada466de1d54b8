package com.adobe.flashbuilder.project.multiplatform.ui.devices;

import com.adobe.flashbuilder.project.multiplatform.ui.MultiPlatformProjectUI;
import com.adobe.flexide.project.multiplatform.devices.IDevicePreferencesWorkingCopy;
import com.adobe.flexide.project.multiplatform.devices.IVirtualDevice;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements the add devices dialog box used to retrieve and select ADC devices.
 * 
 * @private
 */
public class AddADCDevicesDialog extends StatusDialog implements Observer
{
	private ADCDeviceTable fDeviceTable;

	/** The composite that contains the header label. */
	private Composite headerComposite;

	/** Header label that tells the user what to do for this operation. */
	private Label fHeaderLabel;

	/** Button that can either refresh or cancel the retrieving of devices. */
	private Button fRefreshCancelButton;
	
	/**
	 * True from refreshDevices until the table's next notification or a cancel.
	 */
	private boolean fIsRefreshingDevices;
	
	/** true if the dialog is closing */
	private boolean fIsClosing;
	
	/** The working copy of the device preferences */
	private IDevicePreferencesWorkingCopy fDevicePreferences;

	private static final int HEIGHT_HINT = 300;
	
	public AddADCDevicesDialog(Shell parent, IDevicePreferencesWorkingCopy devicePreferences)
	{
		super(parent);
		fDevicePreferences = devicePreferences;
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setTitle(Messages.getString("AddADCDevicesDialog.title")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)                                                               
	{
		// Set the font for the panel
		applyDialogFont(parent);

		//	 Create the main composite.
		Composite mainComposite = (Composite)super.createDialogArea(parent);
		mainComposite.setLayout(new GridLayout());

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = HEIGHT_HINT;
		mainComposite.setLayoutData(gridData);

		// Create the panel that holds the header label and the button.
		headerComposite = new Composite(mainComposite, SWT.NONE);
		headerComposite.setLayout(new GridLayout(2, false));
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// create label
		fHeaderLabel = new Label(headerComposite, SWT.WRAP);
		fHeaderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// create button (Cancel vs Refresh)
		fRefreshCancelButton = new Button(headerComposite, SWT.NONE);
		fRefreshCancelButton.setText(Messages.getString("AddADCDevicesDialog.refreshButton")); //$NON-NLS-1$
		gridData = new GridData(SWT.END, SWT.CENTER, true, false);
		// The minimum width is given in dialog units so the button keeps a stable size when its
		// text switches between Refresh and Cancel.
		gridData.minimumWidth = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		fRefreshCancelButton.setLayoutData(gridData);
		fRefreshCancelButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The button's role is decided by comparing its current label to the localized
				// refresh text. The refresh and cancel strings must therefore differ.
				if (fRefreshCancelButton.getText().equals(Messages.getString("AddADCDevicesDialog.refreshButton")))
				{
					// refresh button clicked
					refreshDevices();
				}
				else
				{
					// cancel button clicked
					cancelRefreshDevices();
				}

				// must resize label because length of text might be different
				headerComposite.layout();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// create the panel that holds the table that shows the importable devices
		Composite pane = new Composite(mainComposite, SWT.NONE);
		pane.setLayout(new GridLayout());
		pane.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create the device table and observe it
		fDeviceTable = new ADCDeviceTable(pane, fDevicePreferences);
		fDeviceTable.addObserver(this);

		// set min size for parent shell to enable resizable functionality
		getShell().setMinimumSize(500, HEIGHT_HINT);

		return mainComposite;
	}

	/**
	 * Perform the steps necessary to cancel the refresh of devices.
	 */
	private void cancelRefreshDevices()
	{
		fDeviceTable.cancelRefresh();
		fIsRefreshingDevices = false;
		fHeaderLabel.setText(Messages.getString("AddADCDevicesDialog.retrievalCanceled")); //$NON-NLS-1$
		fRefreshCancelButton.setText(Messages.getString("AddADCDevicesDialog.refreshButton")); //$NON-NLS-1$
	}

	/**
	 * Perform the steps necessary to refresh the devices.
	 */
	public void refreshDevices()
	{
		fHeaderLabel.setText(Messages.getString("AddADCDevicesDialog.retrievingDevices")); //$NON-NLS-1$
		fRefreshCancelButton.setText(Messages.getString("AddADCDevicesDialog.cancelButton")); //$NON-NLS-1$
		// Set before the thread starts so the notification that ends retrieval is recognized in
		// update.
		fIsRefreshingDevices = true;
		fDeviceTable.refreshDevices();
	}

	/**
	 * @return The array of devices that is selected in the view.
	 */
	public IVirtualDevice[] getSelectedDevices()
	{
		return fDeviceTable.getSelectedDevices();
	}

	/**
	 * This method checks the current state of the selected/possible items in
	 * the device table and sets the status appropriately.
	 */
	private void updateStatusLine()
	{
		IVirtualDevice[] selectableDevices = fDeviceTable.getSelectableDevices();

		// OK is reported only when devices are listed and at least one is checked. StatusDialog
		// disables its OK button on ERROR.
		if (selectableDevices.length > 0)
		{
			if (fDeviceTable.getSelectedDevices().length == 0)
			{
				updateStatus(new Status(Status.ERROR, MultiPlatformProjectUI.getDefault().getBundle()
					.getSymbolicName(), 0, null, null));
			}
			else
			{
				updateStatus(new Status(Status.OK, MultiPlatformProjectUI.getDefault().getBundle()
					.getSymbolicName(), 0, null, null));
			}
		}
		else
		{
			updateStatus(new Status(Status.ERROR, MultiPlatformProjectUI.getDefault().getBundle()
				.getSymbolicName(), 0, null, null));
		}
	}
	
    public boolean isClosing()
    {
    	return fIsClosing;
    }

	@Override
	public boolean close()
	{
		// Set before the final notification so observers can query isClosing() while handling it.
		fIsClosing = true;
		// Cancel first so the background retrieval stops before the dialog's widgets are disposed.
		if (fIsRefreshingDevices)
		{
			// if refreshing devices, then cancel the refresh.
			cancelRefreshDevices();
		}
		
		// one last notification to the observers.
		fDeviceTable.notifyObservers();

		return super.close();
	}

	public void addObserver(Observer o)
    {
        // Observers registered on the dialog attach to the table and receive the same
        // notifications the dialog does.
        fDeviceTable.addObserver(o);
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable o, Object arg)
    {
    	// Only the notification that ends a refresh resets the header and button. Check-state
    	// notifications fall through to the status update alone. After a cancel this flag is
    	// already false, so a late notification cannot overwrite the "canceled" text.
    	if (fIsRefreshingDevices)
    	{
	    	fIsRefreshingDevices = false;
			fRefreshCancelButton.setText(Messages.getString("AddADCDevicesDialog.refreshButton")); //$NON-NLS-1$
			
			// Update the text to say whether devices were found or not.
			if (fDeviceTable.isExceptionEncountered())
			{
				fHeaderLabel.setText(Messages.getString("AddADCDevicesDialog.ioException")); //$NON-NLS-1$
			}
			else if (fDeviceTable.getSelectableDevices().length == 0)
			{
				fHeaderLabel.setText(Messages.getString("AddADCDevicesDialog.noDevices")); //$NON-NLS-1$
			}
			else
			{
				fHeaderLabel.setText(Messages.getString("AddADCDevicesDialog.select")); //$NON-NLS-1$
			}
			
			headerComposite.layout();
    	}
        updateStatusLine();
    }    

}
