/*
 * A modal dialog lists the Android devices handed to it in a four-column table and lets the user
 * choose one to launch on. createContents first builds the dialog area and the customised button
 * bar, then initializeDeviceList sets the table input and reselects the device whose ID was saved
 * in the plugin's dialog settings. Every selection change runs the device's validate(), and the
 * resulting severity decides whether OK is enabled and which icon and message appear under the
 * table. The Refresh button searches for devices again in a forked progress dialog and replaces
 * fAndroidDevices, the array that also serves as the viewer's input. okPressed saves the chosen ID
 * for the next opening, and getDevice returns that choice once the dialog has closed.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidPlatformImages;
import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidUIPlugin;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.editorcore.ui.FlexImageDatabase;
import com.adobe.flexide.editorcore.ui.ImageOverlay;
import com.adobe.flexide.multiplatform.android.devices.AndroidDeviceFinder;
import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Version;

public class AndroidDeviceChooserDialog extends Dialog {
	
	/**
	 * Together with SETTINGS_DEVICE_ID, this names where the chosen device ID is kept between
	 * openings: okPressed writes it and initializeDeviceList reads it back.
	 */
	private static final String SETTINGS_SECTION = "AndroidDeviceChooserDialog";
	private static final String SETTINGS_DEVICE_ID = "device.id";
	
	// The table which contains the list of devices
	private Table fDevicesTable;
	/**
	 * The viewer's input is the fAndroidDevices array itself, so refreshing replaces the input
	 * rather than editing rows.
	 */
	private TableViewer fDevicesTableViewer;
	
	// The message label
	private Label fMessageLabel; 
	/**
	 * This is the icon half of the message row; handleSelectedDeviceChanged always sets it
	 * together with fMessageLabel.
	 */
	private Label fMessageImage;
	
	// Project used for opening the help
	private IMultiPlatformActionScriptProject fProject;
	
	// List of discovered android devices
	private IAndroidDevice[] fAndroidDevices;
	/**
	 * This stays null until okPressed sets it; after that getDevice returns it without reading the
	 * viewer, so the choice can still be read after the dialog closes.
	 */
	private IAndroidDevice fSelectedDevice;
	
	/**
	 * No widgets exist yet at this point; devices may be null or empty, and later code treats both
	 * cases as "no device found".
	 */
	protected AndroidDeviceChooserDialog(Shell parentShell, IMultiPlatformActionScriptProject project, IAndroidDevice[] devices) {
		super(parentShell);
		fProject = project;
		fAndroidDevices = devices;
	}
	
	/**
	 * Overrides createContents to initialize the table
	 */
	protected Control createContents(Composite parent) {
		// Must run after super.createContents, because initializeDeviceList needs both the viewer
		// and the OK button, and the button bar is built there.
		Control composite = super.createContents(parent);
		
		// Initialize the list of devices
		initializeDeviceList();
		
		return composite;
	}
	
	/**
	 * Creates the dialog content
	 * 
	 * @param parent 
	 * 	The parent composite 
	 */
	protected Control createDialogArea(Composite parent) {
		// A single column stacks three rows: a header with a label and the Refresh button, the
		// device table, and the status message.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// *************************************
		// Header section
		// *************************************
		Composite headerComposite = new Composite(composite, SWT.NONE);
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		GridLayout layoutHeader = new GridLayout(2, false);
		layoutHeader.marginHeight = 0;
		layoutHeader.marginWidth = 0;
		layoutHeader.marginLeft = 4;
		headerComposite.setLayout(layoutHeader);
		
		Label selectDeviceLabel = new Label(headerComposite, SWT.LEFT);
		selectDeviceLabel.setText(Messages.getString("AndroidDeviceChooserDialog.SelectDeviceLabel"));
		selectDeviceLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		
		Button refreshButton = new Button(headerComposite, SWT.PUSH);
		refreshButton.setText(Messages.getString("AndroidDeviceChooserDialog.RefreshButtonText"));
		refreshButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		// Both normal and default selection trigger a refresh, so activating the button from the
		// keyboard also works.
		refreshButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				refreshDeviceList();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				refreshDeviceList();
			}
		});
		
		// *************************************
		// Table content
		// *************************************
		fDevicesTable = new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		GridData tableLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		// The height hint gives the table a starting size, while the grab-both GridData lets it
		// grow with the dialog.
		tableLayoutData.heightHint = 100;
		fDevicesTable.setLayoutData(tableLayoutData);
		fDevicesTable.setLayout(new TableLayout());
		fDevicesTable.setHeaderVisible(true);
		fDevicesTable.setLinesVisible(true);
		
		// Serial number
		TableColumn serialColumn = new TableColumn(fDevicesTable, SWT.LEFT);
		serialColumn.setWidth(200);
		serialColumn.setText(Messages.getString("AndroidDeviceChooserDialog.DevicesTable.SerialColumn.Header"));
		
		// AIR runtime
		TableColumn airRuntimeColumn = new TableColumn(fDevicesTable, SWT.LEFT);
		airRuntimeColumn.setWidth(120);
		airRuntimeColumn.setText(Messages.getString("AndroidDeviceChooserDialog.DevicesTable.AirRuntimeColumn.Header"));
		
		// Android OS version
		TableColumn osVersionColumn = new TableColumn(fDevicesTable, SWT.LEFT);
		osVersionColumn.setWidth(100);
		osVersionColumn.setText(Messages.getString("AndroidDeviceChooserDialog.DevicesTable.OSVersionColumn.Header"));
		
		// Status : online /offline
		TableColumn stateColumn = new TableColumn(fDevicesTable, SWT.LEFT);
		stateColumn.setWidth(100);
		stateColumn.setText(Messages.getString("AndroidDeviceChooserDialog.DevicesTable.StateColumn.Header"));
		
		fDevicesTableViewer = new TableViewer(fDevicesTable);
		fDevicesTableViewer.setLabelProvider(new DevicesTableLabelProvider());
		fDevicesTableViewer.setContentProvider(new DevicesTableContentProvider());
		// An empty or missing selection becomes null, which handleSelectedDeviceChanged treats as
		// "disable OK". Otherwise the first selected device is validated.
		fDevicesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IAndroidDevice newElement = null;
				if (event.getSelection() != null)
				{
					// The cast relies on the TableViewer always reporting an IStructuredSelection.
					IStructuredSelection sel = (IStructuredSelection)event.getSelection();
					if (!sel.isEmpty())
						newElement = (IAndroidDevice)sel.getFirstElement();
				}
				handleSelectedDeviceChanged(newElement);
			}
		});
		// The device is extracted the same way as in the selection listener, so validation and
		// button state are up to date before the OK check below.
		fDevicesTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IAndroidDevice newElement = null;
				if (event.getSelection() != null)
				{
					IStructuredSelection sel = (IStructuredSelection)event.getSelection();
					if (!sel.isEmpty())
						newElement = (IAndroidDevice)sel.getFirstElement();
				}
				handleSelectedDeviceChanged(newElement);
				// A double-click closes the dialog only when validation left OK enabled, i.e. the
				// device is not in ERROR.
				if (newElement != null && getButton(IDialogConstants.OK_ID).isEnabled())
				{
					okPressed();
				}
			}
		});
		
		// *************************************
		// Status icon and message
		// *************************************
		Composite messageComposite = new Composite(composite, SWT.NONE );
		messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false ));
		GridLayout layoutMessage = new GridLayout( 2, false );
		layoutMessage.marginTop = 5;
		layoutMessage.marginWidth = 0;
		messageComposite.setLayout(layoutMessage);
		
		// The size is measured before the two labels are added, and the message label's width hint
		// further down is derived from it.
		Point size = messageComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		fMessageImage = new Label(messageComposite, SWT.NONE );
		GridData messageData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		fMessageImage.setLayoutData( messageData );
		fMessageImage.setImage(null);
		
		fMessageLabel = new Label( messageComposite, SWT.WRAP );
		fMessageLabel.setText( "" );
		messageData = new GridData(GridData.FILL, SWT.CENTER, true, true );
		// A fixed height keeps room for the message row even while its text is empty, so showing a
		// message does not move the table.
		messageData.heightHint = 30;
		messageData.widthHint = size.x - 20;
		fMessageLabel.setLayoutData( messageData );
		
		applyDialogFont(composite);
		return composite;
	}
	
	/**
	 * This replaces the default button bar with two columns: a help link on the left that takes up
	 * the spare width, and the standard buttons right-aligned in a nested composite.
	 */
	protected Control createButtonBar(Composite parent) {
        Composite composite = new Composite(parent, SWT.BORDER);
        // create a layout with spacing and margins appropriate for the font
        // size.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        layout.marginLeft = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setFont(parent.getFont());
        
		Link help = new Link(composite, SWT.NONE);
		help.setText(Messages.getString("AndroidDeviceChooserDialog.HelpLink.Label")); //$NON-NLS-1$
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		help.setLayoutData(gd);
		help.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The help URL comes from the multiplatform manager for the Android platform
					// ID and the "fb_device_help" key, in the context of fProject. If the browser
					// fails to open or the URL is malformed, the error is logged and the user sees
					// nothing.
					String helpURL = MultiPlatformManager
							.getManager()
							.getPlatformSpecificHelpURL(
									MultiPlatformManager
											.getManager()
											.getPlatformByID(
													"com.adobe.flexide.multiplatform.android.platform"),
									"fb_device_help",
									fProject);

					PlatformUI.getWorkbench().getBrowserSupport()
							.getExternalBrowser().openURL(new URL(helpURL));
				} catch (PartInitException e1) {
					GlobalLog.log(null, e1);
				} catch (MalformedURLException e1) {
					GlobalLog.log(null, e1);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
        
        Composite buttonsComposite = new Composite(composite, SWT.NONE);
        GridLayout layout2 = new GridLayout();
        layout2.numColumns = 0; // this is incremented by createButton
        layout2.makeColumnsEqualWidth = false;
        buttonsComposite.setLayout(layout2);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
        buttonsComposite.setLayoutData(data);
        buttonsComposite.setFont(parent.getFont());
        
        // Add the buttons to the button bar.
        createButtonsForButtonBar(buttonsComposite);
        return composite;
    }
	
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("AndroidDeviceChooserDialog.Title"));
        newShell.setImage(null);
    }
	
	/**
	 * On the first press fSelectedDevice is still null, so getDevice reads the table selection.
	 * With nothing selected the dialog stays open; otherwise the ID is saved, creating the
	 * settings section if needed, and super.okPressed closes the dialog with OK.
	 */
	protected void okPressed() {
		fSelectedDevice = getDevice();
		if (fSelectedDevice == null)
			return;
		
		IDialogSettings settings = AndroidUIPlugin.getDefault().getDialogSettings();
		if (settings != null) {
			IDialogSettings section = settings.getSection(SETTINGS_SECTION);
			if (section == null) {
				section = new DialogSettings(SETTINGS_SECTION);
				settings.addSection(section);
			}
			// Next time, initializeDeviceList compares this value with each device's getID() to
			// restore the choice.
			section.put(SETTINGS_DEVICE_ID, fSelectedDevice.getID());
		}
		
		super.okPressed();
			
	}
	
	/**
	 * After OK this returns the stored device. Before that it returns the first element of the
	 * live viewer selection, or null when nothing is selected or the element is not a device.
	 */
	public IAndroidDevice getDevice()
	{
		if (fSelectedDevice != null)
			return fSelectedDevice;
		else
		{
			ISelection selection = fDevicesTableViewer.getSelection();
			if (selection instanceof IStructuredSelection) {
				Object sel = ((IStructuredSelection)selection).getFirstElement();
				if (sel instanceof IAndroidDevice)
					return (IAndroidDevice)sel;
			}
		}
		return null;
	}
	
	/**
	 * Maps the current selection to the OK state and the message row. With null, OK is disabled
	 * and the message shows "no device found" with an error icon if the device array is null or
	 * empty, or is cleared otherwise. With a device, the severity of validate() decides: ERROR
	 * disables OK, WARNING enables it with a warning icon, and OK enables it and shows an info
	 * icon only when the message is non-empty.
	 */
	protected void handleSelectedDeviceChanged(IAndroidDevice newSelection) {
		if (newSelection == null)
		{
			getButton(IDialogConstants.OK_ID).setEnabled(false);	
			if (fAndroidDevices == null || fAndroidDevices.length == 0)
			{
				fMessageLabel.setText(Messages.getString("AndroidDeviceChooserDialog.NoDeviceFound"));
				fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
			}
			else
			{
				fMessageLabel.setText("");
				fMessageImage.setImage(null);
			}
			
			// The row is laid out again so that the new text and image sizes take effect.
			fMessageImage.getParent().layout();
			return;
		}
		else
		{
			IStatus status = newSelection.validate();
			switch (status.getSeverity())
			{
				case IStatus.ERROR:
					getButton(IDialogConstants.OK_ID).setEnabled(false);	
					fMessageLabel.setText(status.getMessage());
					fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
					break;
				case IStatus.WARNING:
					getButton(IDialogConstants.OK_ID).setEnabled(true);	
					fMessageLabel.setText(status.getMessage());
					fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
					break;
				case IStatus.OK:
					// State is ok, show the status message as information if there is one
					getButton(IDialogConstants.OK_ID).setEnabled(true);	
					if (status.getMessage() != null && status.getMessage().length() > 0)
					{
						fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK));
						fMessageLabel.setText(status.getMessage());
					}
					else
					{
						fMessageImage.setImage(null);
						fMessageLabel.setText("");
					}
					break;
				// For INFO, CANCEL or any other severity, the button state and message left by the
				// previous selection stay as they were.
				default:
					//Do nothing for now
					break;
			}
		}
		fMessageImage.getParent().layout();
		
	}
	
	/*
	 * Initialize the list of devices
	 */
	protected void initializeDeviceList() {
		
		// This sets the input first, so that the setSelection in the finally block can find the
		// device among the table's elements.
		fDevicesTableViewer.setInput(fAndroidDevices);
		
		// Is there a previously selected device ?
		// If so, we will select it by default if still available
		if (fAndroidDevices == null || fAndroidDevices.length == 0) {
			handleSelectedDeviceChanged(null);
			return;
		}
		
		IStructuredSelection defaultSelection = null;
		try {
			IDialogSettings settings = AndroidUIPlugin.getDefault().getDialogSettings();
			settings = settings.getSection(SETTINGS_SECTION);
			
			if (settings == null)
				return;
			
			String deviceID = settings.get(SETTINGS_DEVICE_ID);
			if (deviceID == null)
				return;
			
			
			for (IAndroidDevice device : fAndroidDevices) {
				// The first device whose ID equals the saved one becomes the default; for example,
				// if the second device matches, the loop stops there and that row is selected.
				if (device.getID().equals(deviceID))
				{
					defaultSelection = new StructuredSelection(device);
					return;
				}
			}
		} finally {
			// This runs on every exit from the try block, including the early returns. The table
			// gets the remembered device when one matched, and a null selection otherwise.
			fDevicesTableViewer.setSelection(defaultSelection);
		}
		
	}
	
	/**
	 * Refresh the status of the devices
	 */
	private void refreshDeviceList() {
		
		// The search runs forked and can be cancelled. The finder is given the project, the
		// arguments 1 and 3 and the monitor, whose task was started with 3 units of work.
		ProgressMonitorDialog dialog = null;
		try {
			dialog = new ProgressMonitorDialog(getShell());
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						monitor.beginTask(Messages
								.getString("AndroidDeviceChooserDialog.RefreshDeviceList.RetrievingDevices"),
								3);
						// Get the list of devices
						AndroidDeviceFinder deviceFinder = new AndroidDeviceFinder(
								fProject);
						IAndroidDevice[] newDevices = deviceFinder.getDevices(
								1, 3, monitor);
						if (!monitor.isCanceled()) {
							// The array is replaced only when the user did not cancel, so
							// cancelling keeps the old list. The field is written on the worker
							// thread and read on the UI thread once run has returned.
							fAndroidDevices = newDevices;
							monitor.done();
						}
					} catch (final CoreException e) {
						monitor.done();
						// The search runs forked, so the error is shown on the UI thread.
						getShell().getDisplay().syncExec(new Runnable() {
							public void run() {
								MessageDialog
										.openError(
												getShell(),
												Messages.getString("AndroidDeviceChooserDialog.RefreshDeviceList.ErrorTitle"),
												Messages.format(
														"AndroidDeviceChooserDialog.RefreshDeviceList.ErrorMessage",
														e.getLocalizedMessage()));
							}
						});
					}
				}
			});
		} catch (Exception e2) {
			// Any exception that escapes run, such as an InterruptedException or
			// InvocationTargetException, produces the same error dialog but with empty detail
			// text.
			MessageDialog
					.openError(
							getShell(),
							Messages.getString("AndroidDeviceChooserDialog.RefreshDeviceList.ErrorTitle"),
							Messages.format(
									"AndroidDeviceChooserDialog.RefreshDeviceList.ErrorMessage",
									""));

		} finally {
			// When the progress dialog's return code is 8, the method returns at this point and
			// the table is left unchanged.
			if (dialog != null && dialog.getReturnCode() == 8) {
				return;
			}
		}
		
		// If there is a selection, replace the list, otherwise, select the default one
		IStructuredSelection sel = (IStructuredSelection)fDevicesTableViewer.getSelection();
		
		// Without a current selection, initializeDeviceList sets the new input and restores the
		// remembered device. With a selection, only the input is replaced.
		if (sel == null || sel.isEmpty())
			initializeDeviceList();
		else
			fDevicesTableViewer.setInput(fAndroidDevices);
	}

	/**
	 * For each column, return the string representation of the device for this column
	 */
	class DevicesTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Only column 0 has an icon. It is the bundled device image, with an error or warning
		 * overlay at the bottom right for those severities, the plain image for OK, and no image
		 * for any other severity. validate() runs again every time the cell is labelled.
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			IAndroidDevice device = null;
			if (columnIndex == 0) {
				device = (IAndroidDevice) element;
				IStatus status = device.validate();
				// The image is looked up by the same path key that AndroidPlatformImages
				// registers.
				Image image = FlexImageDatabase.get(AndroidPlatformImages.DEVICE);
				switch (status.getSeverity()) {
				case IStatus.ERROR:
					return FlexImageDatabase.getOverlayImage(new ImageOverlay[] {new ImageOverlay("errorOverlay", IDecoration.BOTTOM_RIGHT)}, image);
				case IStatus.WARNING:
					return FlexImageDatabase.getOverlayImage(new ImageOverlay[] {new ImageOverlay("warningOverlay", IDecoration.BOTTOM_RIGHT)}, image);
				case IStatus.OK:
					return image;
				default:
					return null;
				}
			}

			return null;
		}

		/**
		 * Text for each column, in the order the columns were created: the device ID, the AIR
		 * version or a "not installed" message when it is null, the OS version, and the status.
		 * Any other index returns null.
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			IAndroidDevice device = (IAndroidDevice) element;
			switch (columnIndex) {
			case 0:
				return device.getID();
			case 1:
				Version airVersion = device.getAIRVersion();
				return (airVersion != null ? airVersion.toString() : Messages.getString("AndroidDeviceChooserDialog.DevicesTable.AirRuntimeColumn.NotInstalled"));
			case 2:
				return device.getOSVersion();
			case 3:
				// The message key is built from the boolean; for example, true gives
				// "AndroidDeviceChooserDialog.DevicesTable.StatusColumn.Online".
				return Messages.getString("AndroidDeviceChooserDialog.DevicesTable.StatusColumn." + (device.getStatus() ? "Online" : "Offline"));
			}
			return null;
		}

	}
	
	/**
	 *	Returns the android devices
	 */
	class DevicesTableContentProvider implements IStructuredContentProvider {
		
		/**
		 * The input is expected to be an IAndroidDevice array and is returned as it is, so the
		 * rows follow the array's order exactly.
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			return (IAndroidDevice[])inputElement;
		}

		@Override
		public void dispose() {			
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
}
