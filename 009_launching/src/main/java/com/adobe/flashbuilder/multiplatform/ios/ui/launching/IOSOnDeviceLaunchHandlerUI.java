/*
 * Builds the on-device iOS section of a launch configuration tab: packaging radio buttons, a
 * device-connection help link, a packaging-settings link with an error icon, and, outside run
 * mode, a network-debugging link. createLaunchHandlerUI must run first because every other method
 * uses the widgets it stores in fields. initialize then loads the quick-packaging flag into the
 * radios, and applySettings writes it back and revalidates. updateUI enables the panel only for an
 * IOSOnDeviceLaunchHandler. Clicking either settings link opens a dialog and then notifies
 * Observable observers that settings may have changed.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flashbuilder.launching.multiplatform.ui.IMultiPlatformLaunchHandlerUI;
import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flashbuilder.multiplatform.ios.ui.properties.IOSBuildPackagingPropertyPage;
import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.editorcore.ui.controls.EnablingComposite;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;
import com.adobe.flexide.multiplatform.ios.launching.IOSLaunchConfiguration;
import com.adobe.flexide.multiplatform.ios.launching.IOSOnDeviceLaunchHandler;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Extends Observable so the hosting tab can be told when a settings dialog was closed and the
 * configuration should be rechecked.
 */
public class IOSOnDeviceLaunchHandlerUI extends Observable implements IMultiPlatformLaunchHandlerUI {

	/**
	 * Root of every widget built here; disposing it also disposes any children still alive.
	 */
	private Composite mainComposite;
	private Composite packagingTypeComp;
	private Button standardPackagingRadio;
	private Button quickPackagingRadio;
	private Link deviceConnectionHelpLink;
	private Label configurePackagingSettingsImage;
	private Link configurePackagingSettingsLink;
	/**
	 * Stays null when the UI was built in run mode, because the link is only created for other
	 * launch modes.
	 */
	private Link configureNetworkDebuggingLink;

	// ------------------------------------
    // Public Methods
    // ------------------------------------

	public void applySettings(IMultiPlatformLaunchConfigurationWorkingCopy launchConfiguration)
	{
		// The handler decides whether validation feedback is shown; the radio state is stored
		// whatever the handler is.
		IMultiPlatformLaunchHandler launchHandler = launchConfiguration.getLaunchHandler();
		IOSLaunchConfiguration iOSLaunchConfiguration = new IOSLaunchConfiguration(launchConfiguration.getLaunchConfiguration());
		// Quick packaging is recorded as a boolean from the second radio, so standard packaging is
		// simply the false case.
		iOSLaunchConfiguration.setQuickPackaging(quickPackagingRadio.getSelection());
		
		if (launchHandler instanceof IOSOnDeviceLaunchHandler)
		{
			// A non-OK status from the handler switches the link to its error text and shows the
			// workbench error icon beside it; an OK status clears the icon and restores the normal
			// text.
			IStatus validateStatus = launchHandler.validate(launchConfiguration);
			if (validateStatus.isOK()) {
				configurePackagingSettingsImage.setImage(null);
				configurePackagingSettingsLink.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.configurePackagingSettingsLink")); //$NON-NLS-1$
			} else {
				configurePackagingSettingsImage.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				configurePackagingSettingsLink.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.configurePackagingSettingsLinkError")); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Builds the widgets in a fixed top-to-bottom order inside a one-column grid; the network link
	 * is appended last only when the mode is not run.
	 */
	@Override
	public void createLaunchHandlerUI(Composite parent, final IMultiPlatformLaunchConfiguration launchConfiguration, String launchMode) {
		// Create main composite.
		mainComposite = new EnablingComposite(parent, SWT.NONE);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Zero side margins and spacing keep this panel flush with the surrounding tab content.
		GridLayout mainLayout = new GridLayout(1, false);
		mainLayout.marginWidth = 0;
		mainLayout.marginTop = 0;
		mainLayout.verticalSpacing = 0;
		mainComposite.setLayout(mainLayout);

		// Packaging Radio buttons.
		packagingTypeComp = new EnablingComposite(mainComposite, SWT.NONE);

		// The variable is reused for a second, separate layout belonging to the radio group.
		mainLayout = new GridLayout(1, false);
		mainLayout.marginBottom = 10;
		mainLayout.marginHeight = 3;
		mainLayout.verticalSpacing = 0;
		mainLayout.marginWidth = 0;
		packagingTypeComp.setLayout(mainLayout);
		// The packaging choice starts disabled, and updateUI keeps it disabled whatever handler is
		// passed.
		packagingTypeComp.setEnabled(false);

		Link label = new Link(packagingTypeComp, SWT.WRAP); 
		label.setData(new GridData());
		label.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.packagingMethod")); //$NON-NLS-1$
		
	    standardPackagingRadio = new Button(packagingTypeComp, SWT.RADIO);		    
	    standardPackagingRadio.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.standartPackaging")); //$NON-NLS-1$
	    // Standard packaging is the default until initialize loads the stored value.
	    standardPackagingRadio.setSelection(true);

	    quickPackagingRadio = new Button(packagingTypeComp, SWT.RADIO);		    
	    quickPackagingRadio.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.quickPackaging")); //$NON-NLS-1$
	    quickPackagingRadio.setSelection(false);

	    deviceConnectionHelpLink = new Link(mainComposite, SWT.NONE);
		deviceConnectionHelpLink.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.deviceConnectionHelpLink")); //$NON-NLS-1$
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		deviceConnectionHelpLink.setLayoutData(gd);
		deviceConnectionHelpLink.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// The go-URL is localized before opening; failures to open the browser or
					// build the URL are logged and the click does nothing else.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb_ios"))); //$NON-NLS-1$
				} catch (PartInitException e1) {
					GlobalLog.log(null, e1);
				} catch (MalformedURLException e1) {
					GlobalLog.log(null, e1);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Do Nothing
			}
		});

		// Configure Packaging Settings.
	    Composite packagingComposite = new EnablingComposite(mainComposite, SWT.NONE);
	    // Two columns keep the status icon immediately left of the link with no gap.
	    GridLayout gl = new GridLayout(2, false);
	    gl.marginWidth = 0;
	    gl.marginHeight = 1;
	    gl.horizontalSpacing = 0;
	    packagingComposite.setLayout(gl);
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		packagingComposite.setLayoutData(gd);
	    
	    configurePackagingSettingsImage = new Label(packagingComposite, SWT.NONE);
		configurePackagingSettingsImage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// No icon until applySettings reports a failed validation.
		configurePackagingSettingsImage.setImage(null);

		// Create the Configure Packaging Settings link.
		configurePackagingSettingsLink = new Link(packagingComposite, SWT.NONE);
		configurePackagingSettingsLink.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.configurePackagingSettingsLink")); //$NON-NLS-1$
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		configurePackagingSettingsLink.setLayoutData(gd);
		configurePackagingSettingsLink.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The cast assumes the launch configuration's project is a multiplatform
				// ActionScript project; any other type throws ClassCastException here.
				IMultiPlatformActionScriptProject project = (IMultiPlatformActionScriptProject) launchConfiguration.getProject();
				// Opens the project's property dialog preselected on the iOS build packaging page
				// for this project.
				PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(IOSUIPlugin.getShell(), project.getProject(), IOSBuildPackagingPropertyPage.getID(project), null, null);
				dialog.open();
				configurePackagingSettingsLink.setFocus();
				// Observable only notifies after setChanged, so both calls are needed for
				// observers to revalidate after the dialog closes.
				setChanged();
				notifyObservers();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}
		});

		// Create the network debugging link if not in run mode.
		if (!ILaunchManager.RUN_MODE.equals(launchMode))
		{
			// Configure network debugging link.
			configureNetworkDebuggingLink = new Link(mainComposite, SWT.NONE);
			// Reached only when the launch mode is not run mode, for example in debug mode.
			configureNetworkDebuggingLink.setText(Messages.getString("IOSOnDeviceLaunchHandlerUI.configureNetworkDebuggingLink")); //$NON-NLS-1$
			gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			configureNetworkDebuggingLink.setLayoutData(gd);
			configureNetworkDebuggingLink.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) 
				{
					// Opens workbench preferences preselected on the multiplatform preference page
					// rather than a project property page.
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(IOSUIPlugin.getShell(), "com.adobe.flashbuilder.multiplatform.preferences", null, null); //$NON-NLS-1$
					dialog.open();
					setChanged();
					notifyObservers();
				}
	
				public void widgetDefaultSelected(SelectionEvent e) {
					// do nothing
				}
			});
		}

		// Update the ui.
		// No handler is known at creation, so the panel starts disabled until initialize passes
		// the configuration's handler.
		updateUI(null, null);
	}
	
	/**
	 * Must follow createLaunchHandlerUI, since it writes into the radio buttons created there.
	 */
	public void initialize(IMultiPlatformLaunchConfiguration launchConfiguration) {
		// Get the launch handler.
		IMultiPlatformLaunchHandler launchHandler = launchConfiguration.getLaunchHandler();
		
		IOSLaunchConfiguration iOSLaunchConfiguration = new IOSLaunchConfiguration(launchConfiguration.getLaunchConfiguration());
		// Reads the stored flag through the same IOSLaunchConfiguration wrapper that applySettings
		// writes through.
		boolean selectQuickPackaging = iOSLaunchConfiguration.isQuickPackaging();
		// Both radios follow the stored value, since setting one does not clear the other.
		quickPackagingRadio.setSelection(selectQuickPackaging);
		standardPackagingRadio.setSelection(!selectQuickPackaging);
		
		// Update the ui.
		updateUI(launchConfiguration.getPlatform(), launchHandler);
	}
	
	/**
	 * The platform argument is not used; enablement depends only on the handler, and null disables
	 * the panel.
	 */
	public void updateUI(IPlatform platform, IMultiPlatformLaunchHandler launchHandler) {
		mainComposite.setEnabled(launchHandler instanceof IOSOnDeviceLaunchHandler);
		packagingTypeComp.setEnabled(false);
	}

	/**
	 * Each widget is null-checked because the network link is absent in run mode and all fields
	 * are null if the UI was never built.
	 */
	public void dispose() {
		if (deviceConnectionHelpLink != null && !deviceConnectionHelpLink.isDisposed()) {
			deviceConnectionHelpLink.dispose();
		}
		if (configurePackagingSettingsLink != null && !configurePackagingSettingsLink.isDisposed()) {
			configurePackagingSettingsLink.dispose();
		}
		if (configurePackagingSettingsImage != null && !configurePackagingSettingsImage.isDisposed()) {
			configurePackagingSettingsImage.isDisposed();
		}
		if (configureNetworkDebuggingLink != null && !configureNetworkDebuggingLink.isDisposed()) {
			configureNetworkDebuggingLink.dispose();
		}
		if (standardPackagingRadio != null && !standardPackagingRadio.isDisposed()) {
			standardPackagingRadio.dispose();
		}
		if (quickPackagingRadio != null && !quickPackagingRadio.isDisposed()) {
			quickPackagingRadio.dispose();
		}		
		if (mainComposite != null && !mainComposite.isDisposed()) {
			// Disposed last; this also disposes children without their own check, such as
			// packagingTypeComp and the packaging composite.
			mainComposite.dispose();
		}		
	}		
}
