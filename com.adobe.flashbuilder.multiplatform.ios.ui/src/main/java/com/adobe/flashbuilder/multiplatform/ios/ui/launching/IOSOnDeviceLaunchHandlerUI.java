/*
 * Builds and drives the SWT settings panel for launching an iOS project on a device: packaging
 * choice, a configure-packaging link that also shows validation errors, a debugging-method combo
 * and a network-debugging link outside run mode, and a deploy-on-device checkbox.
 * createLaunchHandlerUI must run first, because the other methods dereference its widgets.
 * initialize then copies the stored IOSLaunchConfiguration values into the widgets. applySettings
 * writes them back, validates, and rewrites the link text. updateUI sets which widgets are
 * enabled. Every user change calls setChanged and notifyObservers so Observable listeners hear of
 * it. The go-URL field, set in applySettings and read by the link listener, decides what that link
 * opens.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.launching.multiplatform.ui.IMultiPlatformLaunchHandlerUI;
import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flashbuilder.multiplatform.ios.ui.properties.IOSBuildPackagingPropertyPage;
import com.adobe.flexbuilder.project.FlexProjectConstants;
import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexbuilder.util.ProjectUtil;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.editorcore.ui.controls.EnablingComposite;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.multiplatform.ios.IOSPlatformManager;
import com.adobe.flexide.multiplatform.ios.launching.IOSDeviceDebuggingMethod;
import com.adobe.flexide.multiplatform.ios.launching.IOSLaunchConfiguration;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDeviceLaunchHandler;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDeviceLaunchHandler.ErrorInfo;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class IOSOnDeviceLaunchHandlerUI extends Observable implements IMultiPlatformLaunchHandlerUI 
{
	/**
	 * Fixed identifier that getId returns.
	 */
	private final String ID = "com.adobe.flashbuilder.multiplatform.ios.ui.launching.IOSOnDeviceLaunchHandlerUI"; //$NON-NLS-1$
	private Composite mainComposite;
	private Composite packagingTypeComp;
	private Button standardPackagingRadio;
	private Button quickPackagingRadio;
	private Link deviceConnectionHelpLink;
	private Label configurePackagingSettingsImage;
	private Link configurePackagingSettingsLink;
	/**
	 * When null, the packaging link opens the project's packaging property page; when set, it
	 * opens this URL in the external browser. Only applySettings assigns it.
	 */
	private String configurePackagingSettingsLinkLocalizedGoURL = null;  
	private Link configureNetworkDebuggingLink;
	/**
	 * Stored and returned as given; nothing else in this class reads it.
	 */
	private String launchHandlerID;
	/**
	 * Read once when the object is built. In debug mode with USB debugging, this flag alone
	 * decides whether the deploy-on-device checkbox can be enabled.
	 */
	private boolean isUSBDebuggingWithoutPackagingEnabled = IOSPlatformManager.getManager().isUSBDebuggingWithoutPackagingEnabled();
	/**
	 * Created only when the launch mode is not run, so every use checks for null. Index 0 is USB
	 * and index 1 is network debugging.
	 */
	private Combo debuggingMethodCombo; 
	private Button deployOnDeviceCheckbox;
	/**
	 * Stays null until createLaunchHandlerUI parses the mode identifier.
	 */
	private LaunchMode launchMode;
	
	public void setLaunchHandlerID(String launchHandlerID)
	{
		this.launchHandlerID = launchHandlerID;
	}
	
	public String getLaunchHandlerID()
	{
		return launchHandlerID;
	}
	
	/**
	 * Wraps the underlying launch configuration in an IOSLaunchConfiguration, writes the widget
	 * state into it, and always marks the launch as non-simulator. It then validates, but only for
	 * an IOSOnDeviceLaunchHandler, and maps a non-OK status code to an ErrorInfo that picks the
	 * link text and action. It needs the widgets from createLaunchHandlerUI, because the radio,
	 * image and link are used without null checks.
	 */
	public void applySettings(final IMultiPlatformLaunchConfigurationWorkingCopy launchConfiguration) 
	{	
		IMultiPlatformLaunchHandler launchHandler = launchConfiguration.getLaunchHandler();
		IOSLaunchConfiguration iosLaunchConfiguration = new IOSLaunchConfiguration(launchConfiguration.getLaunchConfiguration());
		
		iosLaunchConfiguration.setQuickPackaging( quickPackagingRadio.getSelection() );
		iosLaunchConfiguration.setIsSimulator(false);
		// Falls back to USB when there is no combo. The guarded setter below then skips writing it
		// anyway.
		IOSDeviceDebuggingMethod method = getChosenDeviceDebuggingMethod();
		// Run mode has no debugging-method combo: the stored method is kept for the debug launches.
		if (debuggingMethodCombo != null && !debuggingMethodCombo.isDisposed())
			iosLaunchConfiguration.setDeviceDebuggingMethod(method);
		
		if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
			iosLaunchConfiguration.setIsDeployOnDevice(deployOnDeviceCheckbox.getSelection());
		
		// Stays NONE for a non-iOS handler or an OK status, which brings back the default link
		// text and image below.
		ErrorInfo errorInfo = ErrorInfo.NONE;
		
		if (launchHandler instanceof IOSOnDeviceLaunchHandler)
		{
			IStatus validationStatus = launchHandler.validate(launchConfiguration, launchMode);
			
			if (!validationStatus.isOK())
			{
				errorInfo = ((IOSOnDeviceLaunchHandler)launchHandler).getErrorInfo(validationStatus.getCode());
				
			}
		}
		
		String errorMessage = null;
		// Reset on every call so a cleared error also restores the link's default action, the
		// property dialog.
		configurePackagingSettingsLinkLocalizedGoURL = null;
		
		// A missing build configuration leaves the URL null, so clicking the link opens the
		// packaging property page where it can be set. The two SDK errors below set the help URL
		// instead.
		if (errorInfo == ErrorInfo.BUILD_CONFIGURATION_MISSING)
		{
			errorMessage = Messages.getString("IOSOnDeviceLaunchHandlerUI.configurePackagingSettingsLinkError");
		}
		else if (errorInfo == ErrorInfo.SDK_DOES_NOT_SUPPORT_INSTALL_ON_DEVICE)
		{
			errorMessage = Messages.getString("IOSOnDeviceLaunchHandlerUI.DeployOnDeviceNotSupported");
			configurePackagingSettingsLinkLocalizedGoURL = LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb_ios_launch_sdkhelp"); //$NON-NLS-1$;
		}
		else if (errorInfo == ErrorInfo.SDK_DOES_NOT_SUPPORT_USB_DEBUGGING &&
			(launchMode != null && launchMode == LaunchMode.DEBUG))
		{
			errorMessage = Messages.getString("IOSOnDeviceLaunchHandlerUI.USBDebuggingNotSupported");
			configurePackagingSettingsLinkLocalizedGoURL = LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb_ios_launch_sdkhelp"); //$NON-NLS-1$;
		}
					
		// The icon and text always change together, so the error icon appears only beside an error
		// message.
		if (errorMessage != null)
		{
			// Show the error icon with the error message in the link
			configurePackagingSettingsImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
			configurePackagingSettingsLink.setText( errorMessage );
		}		
		else
		{
			configurePackagingSettingsImage.setImage(null);
			configurePackagingSettingsLink.setText( Messages.getString("IOSOnDeviceLaunchHandlerUI.configurePackagingSettingsLink") );
		}
	}
	
	/**
	 * Returns WIFI_DEBUGGING only when the combo exists and index 1 is selected. Index 0, no
	 * selection (-1), or a missing or disposed combo all give USB_DEBUGGING. In run mode, for
	 * example, there is no combo, so the result is USB.
	 */
	private IOSDeviceDebuggingMethod getChosenDeviceDebuggingMethod()
	{
		IOSDeviceDebuggingMethod method = IOSDeviceDebuggingMethod.USB_DEBUGGING;
		
		if (debuggingMethodCombo != null && !debuggingMethodCombo.isDisposed())
		{
			if (	debuggingMethodCombo.getSelectionIndex() == 1)
				method = IOSDeviceDebuggingMethod.WIFI_DEBUGGING;
		}
		
		return method;
	}
	
	/**
	 * Stores the parsed mode, then builds the packaging section, the device section and the
	 * checkbox in that order. It ends with updateUI(null, null): null is not an
	 * IOSOnDeviceLaunchHandler, so the panel starts disabled until initialize passes the real
	 * handler.
	 */
	public void createLaunchHandlerUI(Composite parent, final IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode)
	{
		this.launchMode = LaunchMode.fromModeIdentifier( launchMode );

		mainComposite = new EnablingComposite(parent, SWT.NONE);
		mainComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
		// One column, with 20 pixels between the packaging section, the device section and the
		// checkbox.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginTop = 0;
		layout.verticalSpacing = 20;
		mainComposite.setLayout(layout);
		
		createPackagingTypeUI(mainComposite, launchConfiguration, launchMode);
		createDeviceConnectionUI(mainComposite, launchConfiguration, launchMode);
		
		deployOnDeviceCheckbox = new Button(mainComposite, SWT.CHECK);
		deployOnDeviceCheckbox.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		deployOnDeviceCheckbox.setText(Messages.getString( "IOSOnDeviceLaunchHandlerUI.deployOnDeviceCheckBox" )); //$NON-NLS-1$
		// A toggle only notifies observers. The value is read back in applySettings.
		deployOnDeviceCheckbox.addSelectionListener(new SelectionListener() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				setChanged();
				notifyObservers();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{
			}
		});

		updateUI(null, null);
	}
	
	/**
	 * Lays out the packaging-method label with two radios, then an icon-and-link row.
	 * applySettings later fills that row with either the default text or an error.
	 */
	private void createPackagingTypeUI(Composite parent, final IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode)
	{
		Composite parentComposite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.verticalSpacing = 5;
		
		parentComposite.setLayout(gl);
		parentComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
		
		packagingTypeComp = new EnablingComposite(parentComposite, SWT.NONE);
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 3;
		layout.marginWidth = 0;
		packagingTypeComp.setLayout(layout);
		
		Link label = new Link(packagingTypeComp, SWT.WRAP);
		label.setData(new GridData());
		label.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.packagingMethod")); //$NON-NLS-1$
		
		// Both radios share packagingTypeComp, so SWT keeps them mutually exclusive. applySettings
		// reads only the quick radio, so standard means "quick not selected".
		standardPackagingRadio = new Button(packagingTypeComp, SWT.RADIO);
		standardPackagingRadio.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.standartPackaging")); //$NON-NLS-1$
		standardPackagingRadio.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				setChanged();
				notifyObservers();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{}
		});
		
		quickPackagingRadio = new Button(packagingTypeComp, SWT.RADIO);
		quickPackagingRadio.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.quickPackaging")); //$NON-NLS-1$
		quickPackagingRadio.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				setChanged();
				notifyObservers();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{}
		});
		
		// Two columns put the error icon directly left of the link text.
		Composite packagingComposite = new EnablingComposite(parentComposite, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		layout.marginTop = 0;
		
		packagingComposite.setLayout(layout);
		
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		packagingComposite.setLayoutData(gd);
		
		configurePackagingSettingsImage = new Label(packagingComposite, SWT.NONE);
		configurePackagingSettingsImage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));		
		configurePackagingSettingsImage.setImage(null);
		
		configurePackagingSettingsLink = new Link(packagingComposite, SWT.NONE);
		configurePackagingSettingsLink.setText( Messages.getString("IOSOnDeviceLaunchHandlerUI.configurePackagingSettingsLink") );
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		configurePackagingSettingsLink.setLayoutData(gd);
		// The action depends on the URL left by the last applySettings: null opens the packaging
		// property page, anything else opens the help page.
		configurePackagingSettingsLink.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if (configurePackagingSettingsLinkLocalizedGoURL == null)
				{
					// The launch configuration's project must be an
					// IMultiPlatformActionScriptProject for this cast.
					final IMultiPlatformActionScriptProject project = (IMultiPlatformActionScriptProject)launchConfiguration.getProject();
					
					PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(IOSUIPlugin.getShell(), project.getProject(), IOSBuildPackagingPropertyPage.getID(project), null, null);
					dialog.open();
					// After the modal dialog closes, focus returns to the link and observers are
					// told the packaging settings may have changed.
					configurePackagingSettingsLink.setFocus();
					
					setChanged();
					notifyObservers();
				}
				else
				{
					try 
					{
						// A failure to open the browser or to build the URL is only logged. The
						// click then does nothing visible.
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( new URL(configurePackagingSettingsLinkLocalizedGoURL) );
					} 
					catch (PartInitException e1) 
					{
						GlobalLog.log( null, e1 );
					}
					catch (MalformedURLException e1) 
					{
						GlobalLog.log( null, e1 );
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{
				
			}
		});
		
	}
	
	/**
	 * In run mode the device row holds just the help link in one column. Otherwise it holds the
	 * label, the method combo and the help link in three columns, and a network-debugging link
	 * goes on its own row below.
	 */
	private void createDeviceConnectionUI(Composite parent, final IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode)
	{
		Composite parentComposite = new Composite(parent, SWT.NONE);
		
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.verticalSpacing = 5;
		
		parentComposite.setLayout(gl);		
		parentComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
		
		Composite deviceComposite = new Composite(parentComposite, SWT.NONE);
		deviceComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
		// The column count matches the widgets added below: 1 in run mode and 3 otherwise, so the
		// label, combo and help link share one row.
		GridLayout layout = new GridLayout(ILaunchManager.RUN_MODE.equals(launchMode) ? 1 : 3, false);
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0 ;
		layout.marginWidth = 0;
		deviceComposite.setLayout(layout);
		
		// Debugging method - combo box
		if (!ILaunchManager.RUN_MODE.equals(launchMode))
		{
			Label debuggingMethodLabel = new Label(deviceComposite, SWT.NONE);
			debuggingMethodLabel.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.DebuggingMethod"));
			
			// READ_ONLY limits the choice to the two entries. Their order matters, because index 1
			// means WIFI_DEBUGGING in getChosenDeviceDebuggingMethod and initialize.
			debuggingMethodCombo = new Combo(deviceComposite, SWT.READ_ONLY);
			debuggingMethodCombo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true ));
			debuggingMethodCombo.add( Messages.getString("IOSOnDeviceLaunchHandlerUI.deviceDebugMethodUSB") );
			debuggingMethodCombo.add( Messages.getString("IOSOnDeviceLaunchHandlerUI.deviceDebugMethodNetwork") );
			debuggingMethodCombo.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) 
				{					
					// Changing the method resets the checkbox to whether the SDK supports
					// on-device deployment. The checkbox is enabled if the USB-without-packaging
					// flag is on or network debugging is chosen. For example, with the flag false,
					// index 0 disables it and index 1 enables it.
					if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
					{
						deployOnDeviceCheckbox.setSelection( isOnDeviceDeploymentSupported(launchConfiguration) );
						deployOnDeviceCheckbox.setEnabled(isUSBDebuggingWithoutPackagingEnabled || debuggingMethodCombo.getSelectionIndex() == 1);
					}
					
					setChanged();
					notifyObservers();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) 
				{}
			});
		}
		
		deviceConnectionHelpLink = new Link(deviceComposite, SWT.NONE);
		deviceConnectionHelpLink.setText( Messages.getString("IOSOnDeviceLaunchHandlerUI.deviceConnectionHelpLink") );
		deviceConnectionHelpLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		deviceConnectionHelpLink.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				try 
				{
					// The help address goes through LocalizationUtil before it is opened. Failures
					// are logged like those of the packaging link.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb47_ios")));
				} 
				catch (PartInitException e1) 
				{
					GlobalLog.log( null, e1 );
				}
				catch (MalformedURLException e1) 
				{
					GlobalLog.log( null, e1 );
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{}
		});	
		
		if (!ILaunchManager.RUN_MODE.equals(launchMode))		
		{
			// Added to parentComposite rather than the three-column deviceComposite, so it sits on
			// its own row under the combo.
			configureNetworkDebuggingLink = new Link(parentComposite, SWT.NONE);
			configureNetworkDebuggingLink.setText( Messages.getString("IOSOnDeviceLaunchHandlerUI.configureNetworkDebuggingLink") );
			configureNetworkDebuggingLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));			
			configureNetworkDebuggingLink.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) 
				{
					// Opens the multiplatform preference page by its ID. Observers are notified
					// once the modal dialog closes.
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(IOSUIPlugin.getShell(),
							"com.adobe.flashbuilder.multiplatform.preferences", null, null);
					dialog.open();
					
					setChanged();
					notifyObservers();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) 
				{
					
				}
			});
		}
	}
	
	/**
	 * True unless the project's AIR SDK is older than the FLASHSDK_VERSION_34 threshold.
	 */
	private boolean isOnDeviceDeploymentSupported(final IMultiPlatformLaunchConfiguration launchConfiguration) 
	{
		return !ProjectUtil.isAIRSdkVersionLess(launchConfiguration.getProject(), FlexProjectConstants.FLASHSDK_VERSION_34);
	}

	/**
	 * Copies stored configuration values into each widget, guarding every widget so it still works
	 * in run mode without the combo. It finishes with updateUI for the real platform and handler.
	 */
	public void initialize(IMultiPlatformLaunchConfiguration launchConfiguration) 
	{
		IMultiPlatformLaunchHandler launchHandler = launchConfiguration.getLaunchHandler();
		
		if (quickPackagingRadio != null && standardPackagingRadio != null && !quickPackagingRadio.isDisposed() && !standardPackagingRadio.isDisposed())
		{
			// The radios get opposite values, so exactly one of them is selected.
			boolean isQuickPackaging = new IOSLaunchConfiguration(launchConfiguration.getLaunchConfiguration()).isQuickPackaging();
			quickPackagingRadio.setSelection( isQuickPackaging );
			standardPackagingRadio.setSelection( !isQuickPackaging );
		}
		
		if (debuggingMethodCombo != null && !debuggingMethodCombo.isDisposed())
		{
			IOSDeviceDebuggingMethod method = new IOSLaunchConfiguration(launchConfiguration.getLaunchConfiguration()).getDeviceDebuggingMethod();
			
			// Every method other than WIFI_DEBUGGING maps to index 0, USB.
			int comboIndex = 0;
			if (method.equals(IOSDeviceDebuggingMethod.WIFI_DEBUGGING))
				comboIndex = 1;
			
			debuggingMethodCombo.select(comboIndex);
		}
		
		if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
		{
			IOSLaunchConfiguration iosLaunchConfiguration = new IOSLaunchConfiguration(launchConfiguration.getLaunchConfiguration());
			// The enabled state is computed here only for an iOS on-device handler. For any other
			// handler the updateUI call below disables the checkbox.
			boolean isEnabled = launchHandler instanceof IOSOnDeviceLaunchHandler;
			deployOnDeviceCheckbox.setSelection(iosLaunchConfiguration.isDeployOnDevice());
			
			if (isEnabled)
			{
				// This uses the stored method, which matches the combo just selected above. The
				// updateUI call at the end reapplies the same rule from the combo's selection.
				if (launchMode != null && launchMode == LaunchMode.DEBUG &&
					iosLaunchConfiguration.getDeviceDebuggingMethod() == IOSDeviceDebuggingMethod.USB_DEBUGGING)
				{
					deployOnDeviceCheckbox.setEnabled( isUSBDebuggingWithoutPackagingEnabled );
				}
				else
				{
					deployOnDeviceCheckbox.setEnabled( true );
				}
			}
		}
					
		// Runs last, so its enable and disable decisions override those made above.
		updateUI(launchConfiguration.getPlatform(), launchHandler);	
	}

	/**
	 * Enables the whole panel only when the handler is an IOSOnDeviceLaunchHandler; a null handler
	 * gives false. On Windows it also switches the panel's foreground to gray when disabled.
	 */
	public void updateUI(IPlatform platform, IMultiPlatformLaunchHandler launchHandler) 
	{
		boolean isEnabled = launchHandler instanceof IOSOnDeviceLaunchHandler;
		
		mainComposite.setEnabled(isEnabled);
		if (Platform.getOS().equals(Platform.WS_WIN32))
			mainComposite.setForeground(Display.getDefault().getSystemColor(isEnabled ? SWT.COLOR_WIDGET_FOREGROUND : SWT.COLOR_GRAY));
			
		if (deployOnDeviceCheckbox != null && !deployOnDeviceCheckbox.isDisposed())
		{
			deployOnDeviceCheckbox.setEnabled(isEnabled);
			
			// Debug mode with an enabled panel and USB chosen (or no combo) hands the decision to
			// the flag. For example, with the flag false, debug mode and index 0, the checkbox
			// ends up disabled.
			if (launchMode == LaunchMode.DEBUG && isEnabled &&
				getChosenDeviceDebuggingMethod() == IOSDeviceDebuggingMethod.USB_DEBUGGING)
			{
				deployOnDeviceCheckbox.setEnabled( isUSBDebuggingWithoutPackagingEnabled );
			}
		}
	}

	/**
	 * Disposes the named child widgets and then mainComposite. In SWT that also disposes the
	 * remaining children, such as the combo and checkbox. Each widget is checked first, so the
	 * missing run-mode link and repeated calls cause no error.
	 */
	public void dispose() 
	{
		if (deviceConnectionHelpLink != null && !deviceConnectionHelpLink.isDisposed())
			deviceConnectionHelpLink.dispose();
		
		if (configurePackagingSettingsLink != null && !configurePackagingSettingsLink.isDisposed())
			configurePackagingSettingsLink.dispose();
		
		if (configurePackagingSettingsImage != null && !configurePackagingSettingsImage.isDisposed())
			configurePackagingSettingsImage.dispose();
		
		if (configureNetworkDebuggingLink != null && !configureNetworkDebuggingLink.isDisposed())
			configureNetworkDebuggingLink.dispose();
			
		if (standardPackagingRadio != null && !standardPackagingRadio.isDisposed())
			standardPackagingRadio.dispose();
		
		if (quickPackagingRadio != null && !quickPackagingRadio.isDisposed())
			quickPackagingRadio.dispose();
		
		if (mainComposite != null && !mainComposite.isDisposed())
			mainComposite.dispose();
	}

	/**
	 * Returns the fixed ID constant, not the launch handler ID set through setLaunchHandlerID.
	 */
	public String getId() 
	{
		return ID;
	}

}
