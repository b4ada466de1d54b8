/*
 * A modal dialog that lists iOS devices in a table, checks the highlighted device and hands the
 * chosen one back to the caller. The first device array comes from the constructor, and the
 * Refresh button swaps it for the result of a new search before the table is filled again. Every
 * change of selection goes through handleSelectedDeviceChanged, which enables or disables OK and
 * sets the message line from the device's validation status. On OK the device's ID is saved in the
 * plug-in's dialog settings, and initializeDeviceList preselects the device with that ID the next
 * time the list is filled.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.editorcore.ui.FlexImageDatabase;
import com.adobe.flexide.editorcore.ui.ImageOverlay;
import com.adobe.flexide.multiplatform.ios.devices.IIOSDevice;
import com.adobe.flexide.multiplatform.ios.devices.IOSDeviceFinder;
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

public class IOSDeviceChooserDialog extends Dialog
{
   /**
    * Section and key under which okPressed stores the last accepted device ID and
    * initializeDeviceList reads it back.
    */
   private static final String SETTINGS_SECTION = "IOSDeviceChooserDialog";
   private static final String SETTINGS_DEVICE_ID = "device.id";
   
   private Table fDevicesTable;
   private TableViewer fDevicesTableViewer;
   private Label fMessageLabel;
   private Label fMessageImage;
   
   private IMultiPlatformActionScriptProject fProject;
   
   /**
    * Device list used as the table input; a refresh replaces it, and handleSelectedDeviceChanged
    * reads it to tell "no devices at all" apart from "nothing selected".
    */
   private IIOSDevice[] fIOSDevices;
   /**
    * Set only in okPressed; once it is non-null, getDevice returns it instead of reading the table
    * selection.
    */
   private IIOSDevice fSelectedDevice;
   
   /**
    * Keeps the project, which is used for the device search and the help URL, and the first device
    * array, which may be null or empty; the table is not filled until createContents.
    */
   protected IOSDeviceChooserDialog(Shell parentShell, IMultiPlatformActionScriptProject project, IIOSDevice[] devices)
   {
      super(parentShell);

      fProject = project;
      fIOSDevices = devices;
   }
   
   @Override
   protected Control createContents(Composite parent)
   {
      // The base call builds both the dialog area and the button bar, so the OK button already
      // exists when initializeDeviceList may disable it through handleSelectedDeviceChanged.
      Control composite = super.createContents(parent);
      initializeDeviceList();
      return composite;
   }

   protected Control createDialogArea(Composite parent)
   {
      Composite composite = new Composite(parent, SWT.NONE);
      
      GridLayout layout = new GridLayout(1, false);
      layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
      layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
      layout.verticalSpacing = 0;
      layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
      composite.setLayout(layout);
      composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
      
      Composite headerComposite = new Composite(composite, SWT.NONE);
      headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
      
      GridLayout layoutHeader = new GridLayout(2, false);
      layoutHeader.marginHeight = 0;
      layoutHeader.marginWidth = 0;
      layoutHeader.marginLeft = 4;
      
      headerComposite.setLayout(layoutHeader);
      
      Label selectDeviceLabel = new Label(headerComposite, SWT.LEFT);
      selectDeviceLabel.setText(Messages.getString("IOSDeviceChooserDialog.SelectDeviceLabel"));
      selectDeviceLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
      
      Button refreshButton = new Button(headerComposite, SWT.PUSH);
      refreshButton.setText(Messages.getString("IOSDeviceChooserDialog.RefreshButtonText"));
      refreshButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
      refreshButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				refreshDeviceList();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				refreshDeviceList();
			}
		});
      
      // SWT.SINGLE allows only one selected row, so the listeners below read just the first
      // element of the selection.
      fDevicesTable = new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
      GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
      tableLayoutData.heightHint = 100;
      fDevicesTable.setLayoutData(tableLayoutData);
      fDevicesTable.setLayout(new TableLayout());
      fDevicesTable.setHeaderVisible(true);
      fDevicesTable.setLinesVisible(true);
      
      // Four columns in the order handle, name, type, ID; DevicesTableLabelProvider uses the same
      // indexes 0 to 3.
      TableColumn handleColumn = new TableColumn(fDevicesTable, SWT.LEFT);
      handleColumn.setWidth(50);
      handleColumn.setText(Messages.getString("IOSDeviceChooserDialog.DevicesTable.HandleColumn.Header"));
      
      TableColumn deviceNameColumn = new TableColumn(fDevicesTable, SWT.LEFT);
      deviceNameColumn.setWidth(200);
      deviceNameColumn.setText(Messages.getString("IOSDeviceChooserDialog.DevicesTable.NameColumn.Header"));
      
      TableColumn deviceTypeColumn = new TableColumn(fDevicesTable, SWT.LEFT);
      deviceTypeColumn.setWidth(200);
      deviceTypeColumn.setText(Messages.getString("IOSDeviceChooserDialog.DevicesTable.TypeColumn.Header"));
      
      TableColumn uuidColumn = new TableColumn(fDevicesTable, SWT.LEFT);
      uuidColumn.setWidth(200);
      uuidColumn.setText(Messages.getString("IOSDeviceChooserDialog.DevicesTable.UUIDColumn.Header"));
      
      fDevicesTableViewer = new TableViewer(fDevicesTable);
      fDevicesTableViewer.setLabelProvider(new DevicesTableLabelProvider());
      fDevicesTableViewer.setContentProvider(new DevicesTableContentProvider());
      
      // Reduces any selection change, including one that leaves nothing selected, to one device or
      // null, so the OK button and message line always follow the table.
      fDevicesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IIOSDevice device = null;
				if(event.getSelection() != null)
				{
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					if(!selection.isEmpty())
					{
						device = (IIOSDevice)selection.getFirstElement();
					}
				}
				handleSelectedDeviceChanged(device);
			}
		});
      
      // A double click first updates the state as a selection change would, and then accepts the
      // device only if validation left OK enabled, so a device with an error status cannot be
      // chosen this way.
      fDevicesTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IIOSDevice device = null;
				if(event.getSelection() != null)
				{
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					if(!selection.isEmpty())
					{
						device = (IIOSDevice)selection.getFirstElement();
					}
				}
				
				handleSelectedDeviceChanged(device);
				
				if(device != null && getButton(IDialogConstants.OK_ID).isEnabled())
				{
					okPressed();
				}
				
			}
		});
      
      Composite messageComposite = new Composite(composite, SWT.NONE);
      messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      GridLayout layoutMessage = new GridLayout(2, false);
      layoutMessage.marginTop = 5;
      layoutMessage.marginWidth = 0;

      messageComposite.setLayout(layoutMessage);
      // Measured before the image and text labels are added, so the width covers only the empty
      // composite and its layout margins.
      Point size = messageComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
      
      fMessageImage = new Label(messageComposite, SWT.NONE);
      GridData messageData = new GridData(SWT.LEFT, SWT.TOP, false, false);
      fMessageImage.setLayoutData(messageData);
      fMessageImage.setImage(null);

      // Wrapping label with a height hint of 30 pixels, so a long validation message wraps inside
      // the label instead of running on in one line.
      fMessageLabel = new Label(messageComposite, SWT.WRAP);
      fMessageLabel.setText("");
      messageData = new GridData(SWT.FILL, SWT.CENTER, true, true);
      messageData.heightHint = 30;
      messageData.widthHint = size.x - 20;
      fMessageLabel.setLayoutData(messageData);

      applyDialogFont(composite);
      
      return composite;
   }
   
   /**
    * Replaces the standard button bar with a two-column grid: the help link fills the left column
    * and the dialog buttons sit right-aligned in the right one.
    */
   protected Control createButtonBar(Composite parent)
   {
   	Composite composite = new Composite(parent, SWT.BORDER);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      layout.makeColumnsEqualWidth = false;
      layout.marginLeft = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
      layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
      layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
      layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
      composite.setLayout(layout);
      composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
      composite.setFont(parent.getFont()); 

      Link helpLink = new Link(composite, SWT.NONE);
      helpLink.setText(Messages.getString("IOSDeviceChooserDialog.HelpLink.Label"));
      helpLink.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
      helpLink.addSelectionListener(new SelectionListener(){
			
			public void widgetSelected(SelectionEvent e) {
				try {
					// Asks the multiplatform manager for the iOS platform's help page for this
					// project and opens it in an external browser; a browser or URL failure is
					// only logged and the dialog stays open.
					String helpURL = MultiPlatformManager.getManager().getPlatformSpecificHelpURL(MultiPlatformManager.getManager().getPlatformByID("com.adobe.flexide.multiplatform.ios.platform"), "fb47_device_help", fProject);
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(helpURL));
				} catch (PartInitException e1) {
					GlobalLog.log(null, e1);
				} catch (MalformedURLException e1) {
					GlobalLog.log(null, e1);
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

      Composite buttonsComposite = new Composite(composite, SWT.NONE);
      GridLayout buttonsLayout = new GridLayout();
      // Starts at zero because the dialog's createButton adds one column to this layout for each
      // button it creates here.
      buttonsLayout.numColumns = 0;
      buttonsLayout.makeColumnsEqualWidth = false;
      buttonsComposite.setLayout(buttonsLayout);
      buttonsComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER));
      buttonsComposite.setFont(parent.getFont());
      
      createButtonsForButtonBar(buttonsComposite);

      return composite;
   }
   
   @Override
   protected void configureShell(Shell newShell)
   {
   	super.configureShell(newShell);
   	newShell.setText(Messages.getString("IOSDeviceChooserDialog.Title"));
   	newShell.setImage(null);
   }
   
   @Override
   protected void okPressed()
   {
   	// Caching the device lets callers keep reading it through getDevice after the dialog has
   	// closed.
   	fSelectedDevice = getDevice();
   	
   	//Don't do anything if no device is selected
   	if(fSelectedDevice == null)
   	{
   		return;
   	}

   	// If the plug-in gives no settings, nothing is saved but the dialog still closes; the section
   	// is created the first time it is needed.
   	IDialogSettings settings = IOSUIPlugin.getDefault().getDialogSettings();

      if(settings != null)
      {
         IDialogSettings section = settings.getSection(SETTINGS_SECTION);

         if(section == null)
         {
            section = new DialogSettings(SETTINGS_SECTION);
            settings.addSection(section);
         }

         // Only the ID is stored; initializeDeviceList compares it with getID of each listed
         // device.
         section.put(SETTINGS_DEVICE_ID, fSelectedDevice.getID());
      }      
   	
   	super.okPressed();
   }
   
   /**
    * Returns the device accepted with OK if there is one, else the first element of the current
    * table selection, or null when nothing is selected or that element is not a device.
    */
   public IIOSDevice getDevice()
   {
   	if(fSelectedDevice != null)
   	{
   		return fSelectedDevice;
   	}
   	else
   	{
   		ISelection selection = fDevicesTableViewer.getSelection();
   		if(selection instanceof IStructuredSelection)
   		{
   			Object element = ((IStructuredSelection)selection).getFirstElement();
   			if(element instanceof IIOSDevice)
   			{
   				return ((IIOSDevice)element);
   			}
   		}
   	}
   	
   	return null;
   }
   
   /**
    * Null disables OK and shows the no-device error only when the device list is null or empty,
    * otherwise it clears the message. A device is validated: ERROR disables OK with an error icon,
    * WARNING enables it with a warning icon, and OK enables it, showing an info icon only if the
    * status has a non-empty message. Any other severity, such as INFO or CANCEL, leaves the button
    * and message as they were.
    */
   protected void handleSelectedDeviceChanged(IIOSDevice device)
   {
   	if(device == null)
   	{
   		getButton(OK).setEnabled(false);
   		
   		if(fIOSDevices == null || fIOSDevices.length == 0)
   		{
   			fMessageLabel.setText(Messages.getString("IOSDeviceChooserDialog.NoDeviceFound"));
   			fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
   		}
   		else
   		{
   			fMessageLabel.setText("");
   			fMessageImage.setImage(null);
   		}
   		
   		// Lays out the message row again so the new image and text are sized and placed.
   		fMessageImage.getParent().layout();
   		return;
   	}
   	
		IStatus status = device.validate();
		
		switch(status.getSeverity())
		{
			case IStatus.ERROR:
			{
				getButton(OK).setEnabled(false);
				fMessageLabel.setText(status.getMessage());
				fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				break;
			}
			case IStatus.WARNING:
			{
				getButton(OK).setEnabled(true);
				fMessageLabel.setText(status.getMessage());
				fMessageImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
				break;
			}
			case IStatus.OK:
			{
				getButton(OK).setEnabled(true);
				if(status.getMessage() != null && status.getMessage().length() > 0)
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
			}
		}
		
		fMessageImage.getParent().layout();
   }
   
   protected void initializeDeviceList()
   {
   	// The input is always set first, even when the array is null or empty.
   	fDevicesTableViewer.setInput(fIOSDevices);
   	 
		if(fIOSDevices != null && fIOSDevices.length != 0)
   	{
   		//Attempt to select the same device that the user used last
   		StructuredSelection selection = null;
   		
   		// The finally block applies the selection on every path, including the early return once a
   		// matching ID is found; selection stays null when no ID was saved or no listed device has
   		// it. Example: saved ID "X", devices with IDs "A" and "X", so the loop stops at the second
   		// device and the finally block selects it.
   		try
   		{
   			IDialogSettings settings = IOSUIPlugin.getDefault().getDialogSettings().getSection(SETTINGS_SECTION);
            
            if(settings != null)
            {
               String deviceId = settings.get(SETTINGS_DEVICE_ID);
               
               if(deviceId != null)
               {
               	for(IIOSDevice device : fIOSDevices)
               	{
               		if(device.getID().equals(deviceId))
               			{
               			  selection = new StructuredSelection(device);
               			  return;
               			}
               	}
               }
            }

   		}
   		finally
   		{
   			fDevicesTableViewer.setSelection(selection);
   		}
   		
   	}
   	else
   	{
   		// With no devices there is no row to select, so OK is disabled and the no-device message
   		// is shown directly.
   		handleSelectedDeviceChanged(null);
   	}
   	
   }
   
   /**
    * Runs the device search in a progress dialog, and then refills the table either with the
    * current selection kept or by reapplying the saved device ID.
    */
   private void refreshDeviceList()
   {
		ProgressMonitorDialog dialog = null;
		try
		{
			dialog = new ProgressMonitorDialog(getShell());
			// The search runs forked off the UI thread and can be cancelled. The runnable reads and
			// assigns fIOSDevices and shows an error only through the UI thread.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
				{
					try
					{
						monitor.beginTask(Messages.getString("IOSDeviceChooserDialog.RefreshDeviceList.RetrievingDevices"), 3); //$NON-NLS-1$
						
						IIOSDevice[] devices = new IOSDeviceFinder(fProject).getDevices(monitor);
						// After a cancel the search result is dropped and fIOSDevices keeps the
						// old array.
						if(!monitor.isCanceled())
						{
							fIOSDevices = devices;
							monitor.done();
						}
					}
					catch(final CoreException e)
					{
						monitor.done();
						// The search runs forked, so the error is shown on the UI thread.
						getShell().getDisplay().syncExec(new Runnable() {
							public void run()
							{
								MessageDialog.openError(getShell(), Messages.getString("IOSDeviceChooserDialog.RefreshDeviceList.ErrorTitle"), Messages.format("IOSDeviceChooserDialog.RefreshDeviceList.ErrorMessage", e.getLocalizedMessage())); //$NON-NLS-1$ //$NON-NLS-2$ 
							}
						});
					}
				}
			});
		}
		catch(Exception e)
		{
			MessageDialog.openError(getShell(), Messages.getString("IOSDeviceChooserDialog.RefreshDeviceList.ErrorTitle"), Messages.format("IOSDeviceChooserDialog.RefreshDeviceList.ErrorMessage", "")); //$NON-NLS-1$ //$NON-NLS-2$ 
		}
		finally
		{
			// When the progress dialog's return code is 8 the method returns here and the table is
			// left as it was.
			if(dialog != null && dialog.getReturnCode() == 8)
			{
				return;
			}
		}
		
		IStructuredSelection selection = (IStructuredSelection)fDevicesTableViewer.getSelection();
		
		// With a row still selected only the input is replaced; otherwise initializeDeviceList
		// reapplies the saved device ID or shows the no-device message.
		if(selection != null && !selection.isEmpty())
		{
			//Simply refresh the table viewer input if there is a current selection
			fDevicesTableViewer.setInput(fIOSDevices); 	
		}
		else
		{
			//Try to re-select the same device the user has been working with in the last session
			initializeDeviceList();
		}
   }
   
   /**
    * Expects the input to be the IIOSDevice array passed to setInput and returns it unchanged as
    * the table rows.
    */
   class DevicesTableContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement) 
		{
			return (IIOSDevice[])inputElement;
		}

		public void dispose() 
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
		}
	}
	
	class DevicesTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * Only column 0 gets an image: the device icon, with a warning or error overlay at the
		 * bottom right depending on validate, and no image for other severities such as INFO;
		 * validate runs again each time a row's image is requested.
		 */
		public Image getColumnImage(Object element, int columnIndex) 
		{
			if(columnIndex == 0)
			{
				IIOSDevice device = (IIOSDevice)element;
				IStatus status = device.validate();
				
				Image baseImage = FlexImageDatabase.get("/icons/device.png"); //$NON-NLS-1$
				
				switch(status.getSeverity())
				{
					case IStatus.WARNING: 
						return FlexImageDatabase.getOverlayImage(new ImageOverlay[] { new ImageOverlay(
								"warningOverlay", IDecoration.BOTTOM_RIGHT) }, baseImage);
						
					case IStatus.ERROR: 
						return FlexImageDatabase.getOverlayImage(new ImageOverlay[] { new ImageOverlay(
								"errorOverlay", IDecoration.BOTTOM_RIGHT) }, baseImage);
					
					case IStatus.OK: 
							return baseImage;
						
					default: return null;
				}
			}
			
			return null;
		}

		public String getColumnText(Object element, int columnIndex) 
		{
			IIOSDevice device = (IIOSDevice)element;
			
			switch(columnIndex)
			{
				// The handle is turned into text with String.valueOf; the other columns show the
				// device's name, type and ID as returned.
				case 0: return String.valueOf(device.getHandle());
				case 1: return device.getName();
				case 2: return device.getDeviceType();
				case 3: return device.getID();
				default: return null;
			}
		}
	}
}
