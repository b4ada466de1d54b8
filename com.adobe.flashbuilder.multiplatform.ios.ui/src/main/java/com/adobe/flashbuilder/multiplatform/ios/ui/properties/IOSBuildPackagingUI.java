/*
 * Adds iOS provisioning and release-packaging options to the shared multiplatform build packaging
 * page: a provisioning-profile combo with a browse button, optional package-type radios, two
 * browser links, a permissions note and a deployment tab with runtime choices. initSigningSettings
 * loads the provisioning path and package type from the build target settings, plus a list of
 * remembered paths from the plugin's dialog settings. initSigningUI then pushes those values into
 * the widgets. Widget listeners write back into the fields, set change flags and call sendChanged.
 * validate, isSettingsChanged, doApplySettings and updateLatestFromUI all read those fields. The
 * hasPackageType flag, set by setParentType, decides whether the package radios are built, so it
 * has to be set before the signing controls are created.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.properties;

import com.adobe.flashbuilder.multiplatform.ios.ui.internal.IOSUIPlugin;
import com.adobe.flashbuilder.project.multiplatform.ui.properties.MultiPlatformProjectBuildPackagingUI;
import com.adobe.flexbuilder.project.actionscript.IActionScriptBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper;
import com.adobe.flexide.multiplatform.ios.IOSBuildTargetSettingsWrapper.IOSPackageType;
import com.adobe.flexide.multiplatform.ios.IOSMutableBuildTargetSettingsWrapper;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Builds on the inherited certificate controls; certGroup, signingTab, permissionsTab and
 * sendChanged come from the superclass, and every listener here ends by calling sendChanged.
 */
public class IOSBuildPackagingUI extends MultiPlatformProjectBuildPackagingUI
{
	/**
	 * Editable combo holding remembered provisioning paths; it is null until
	 * createProvisioningControls runs, which is why updateProvisioningCombo checks it first.
	 */
	private Combo provisioningCombo;
	private Button browseButton;
	
	
	/**
	 * Together with adhocRadio, exists only when hasPackageType was true while the signing
	 * controls were built.
	 */
	private Button applicationStoreRadio;
	private Button adhocRadio;
	/**
	 * Assigned by both createCertificateConvertLink and createHelpLink; each link registers its
	 * own listener during construction.
	 */
	private Link helpLink;
	protected static final String[] PROVISIONING_FILE_EXTENSIONS = new String[] {"*.mobileprovision"};

	/**
	 * Key for the remembered-path array inside the "ExportSigningOptions" dialog-settings section;
	 * the same section is read in initSigningSettings and written in doApplySettings.
	 */
	private static final String REMEMBERED_PROVISION_KEY = "provisioning";
	private static final int REMEMBERED_PROVISIONS_LIMIT = 5;
	
	/**
	 * Empty array after initSigningSettings unless a remembered list was found; it feeds the combo
	 * items.
	 */
	private String[] provisioningPathList;
	private String provisioningPath;
	private IOSPackageType releasePackageType;
	/**
	 * True only when setParentType received 2; it gates building, initialising, comparing,
	 * validating and applying the package type.
	 */
	private boolean hasPackageType;
	/**
	 * With packageTypeChanged, set by the listeners and read in updateLatestFromUI to decide which
	 * launch parameters to overwrite.
	 */
	private boolean provisioningPathChanged = false;
	private boolean packageTypeChanged = false;
	
	private Button captiveRuntime;
	private Button sharedRuntime;
	private Combo airDownloadUrlCombo;
	private Composite airDownloadComposite;
	private Label airDownloadURLLabel;
	private Label airDownloadDescriptionLabel;
	
	/**
	 * Turns off the timestamp option and turns on the create-certificate control before any UI is
	 * built.
	 */
	public IOSBuildPackagingUI()
	{
		super();
		setHasTimestamp(false);
		setHasCreateCertificateControl(true);
	}
	
	public IOSBuildPackagingUI(IMultiPlatformActionScriptProject airProject, String // $codepro.audit.disable largeNumberOfParameters
						 platformID, String buildTargetName)
	{
		super(airProject, platformID, buildTargetName);
		setHasTimestamp(false);
		setHasCreateCertificateControl(true);
	}
	
	/**
	 * Wraps the current string in a Path, so isSettingsChanged and doApplySettings compare and
	 * store a path object rather than raw text.
	 */
	public IPath getProvisioningPath()
	{
		return new Path(provisioningPath);
	}
	
	/**
	 * After the superclass builds the certificate rows, appends blank spacer rows, the
	 * provisioning row, the package-type group (only when hasPackageType) and the help link into
	 * certGroup, in that order.
	 */
	protected Control createSigningControls(Composite parent)
	{
		Control control = super.createSigningControls(parent);
		
		createEmptyLine(certGroup,5);
		if (hasPackageType)
		{
			createEmptyLine(certGroup,5);
		}
		
		
		createProvisioningControls(certGroup);
		if (hasPackageType)
		{
			createEmptyLine(certGroup,5);
			createEmptyLine(certGroup,5);	
			createReleasePackageControls(certGroup); 
		}
		
		createHelpLink(certGroup);
		
		return control;
	}
	
	/**
	 * Zeroes the grid's vertical spacing so the conversion link sits directly under the
	 * certificate line, then adds that link.
	 */
	@Override
	protected void createCertificateLine(Composite parent) {
		super.createCertificateLine(parent);
		
		((GridLayout)parent.getLayout()).verticalSpacing = 0;
		
		createCertificateConvertLink(parent);
	}
	
	/**
	 * A blank label spanning horizontalSpan columns; when the span equals the grid's column count
	 * it fills a whole row and acts as a spacer.
	 */
	private void createEmptyLine(Composite parent, int horizontalSpan)
	{
		Label label = new Label(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = horizontalSpan;
		label.setLayoutData(gd);
	}
	
	/**
	 * Create the convert certificate link
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createCertificateConvertLink(Composite parent) {
		// Add a label in between the passphrase text box and the help label to
		// give a bit of a separation
		Label label = new Label(parent, SWT.NONE);
		// This blank label takes two cells, so the link that follows starts after them in the
		// grid.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		
		helpLink = new Link(parent, SWT.NONE);
		// Shrinks every font height to 90% using integer arithmetic; for example, 10 becomes 9 and
		// 11 becomes 9 (99 / 10).
		FontData[] fontDatas = helpLink.getFont().getFontData();
		for (int i = 0; i < fontDatas.length; i++) {
			fontDatas[i]
					.setHeight(fontDatas[i].getHeight() * 9 / 10);
		}
		final Font font = new Font(helpLink.getDisplay(), fontDatas);
		helpLink.setFont(font);
		// The font is made for this link alone and goes with it.
		helpLink.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		helpLink.setText(Messages.getString("IOSBuildPackagingUI.certificateConvertInfo")); 
		// The link spans three columns, with a fixed 20-pixel height hint.
		GridData gd = new GridData(SWT.BEGINNING,SWT.TOP,true, false);
		gd.horizontalSpan = 3;
		gd.heightHint = 20;
		helpLink.setLayoutData(gd);	
		helpLink.addSelectionListener(new SelectionListener(){

			// Opens the localized page in the workbench's external browser; browser or URL errors
			// are only logged, so the user sees nothing.
			public void widgetSelected(SelectionEvent e) {
				try
				{
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb47_ios_cert")));
				} 
				catch (PartInitException e1) {
					GlobalLog.log(null, e1);
				} 
				catch (MalformedURLException e1) {
					GlobalLog.log(null, e1);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		});
	}
	
	/**
	 * Builds one grid row: a 20-pixel indent label, a caption, the stretching combo and a browse
	 * button spanning two cells.
	 */
	private void createProvisioningControls(Composite parent)
	{
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = 20;		
		label.setLayoutData(gridData);

		label = new Label(parent, SWT.NONE);
		label.setText(Messages.getString("IOSBuildPackagingUI.provisioningLabel"));
    	label.setLayoutData(new GridData());
		
    	provisioningCombo = new Combo(parent, SWT.NONE);
    	provisioningCombo.setData("name", "provisioningCombo"); 
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 300;
		gridData.grabExcessHorizontalSpace = true;
		provisioningCombo.setLayoutData(gridData);
		// Picking a remembered entry fires a selection event.
		provisioningCombo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e)
					{
						provisioningPath = provisioningCombo.getText();
						provisioningPathChanged = true;
						sendChanged();
					}
				});
		// Typing fires a modify event, as do programmatic setItems and setText calls (see
		// updateProvisioningCombo), so the field and flag track every text change.
		provisioningCombo.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e)
					{
						provisioningPath = provisioningCombo.getText();
						provisioningPathChanged = true;
						sendChanged();
					}
				});

		browseButton = new Button(parent, SWT.NONE);
		browseButton.setText(Messages.getString("IOSBuildPackagingUI.browse"));
		gridData = new GridData(); 
		gridData.horizontalSpan = 2;
		browseButton.setLayoutData(gridData);
		browseButton.addSelectionListener(new SelectionAdapter() {
			
					public void widgetSelected(SelectionEvent e)
					{
						browseProvisioningFile();
					}
				});
	}
	
	/**
	 * The group is indented 20 pixels and spans four columns under the provisioning row; it holds
	 * the two package-type radios.
	 */
	private void createReleasePackageControls(Composite parent)
	{
		Group packageGroup = new Group(parent, 1024);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.horizontalIndent = 20;
		gridData.horizontalSpan = 4;
		packageGroup.setLayoutData(gridData);
		packageGroup.setText(Messages.getString("IOSBuildPackagingUI.packageType"));
		packageGroup.setLayout(new GridLayout());

		
		applicationStoreRadio = new Button(packageGroup, SWT.RADIO);
		applicationStoreRadio.setText(Messages.getString("IOSBuildPackagingUI.packageApplicationStore"));
		applicationStoreRadio.setLayoutData(new GridData());
		applicationStoreRadio.addSelectionListener( new SelectionListener()
		{
			// SWT fires a radio's selection event both when it is selected and when it is
			// deselected, so the type is taken only from the newly selected button; the changed
			// flag is set either way.
			public void widgetSelected(SelectionEvent e) 
			{
				if ( applicationStoreRadio.getSelection() )
				{
					releasePackageType = IOSBuildTargetSettingsWrapper.IOSPackageType.APPSTORE;
				}
				packageTypeChanged = true;
				sendChanged();
			}

			public void widgetDefaultSelected(SelectionEvent e) {	
			}
		});
		
		adhocRadio = new Button(packageGroup, SWT.RADIO);
		adhocRadio.setText(Messages.getString("IOSBuildPackagingUI.packageAdhoc"));
		adhocRadio.setLayoutData(new GridData());		
		adhocRadio.addSelectionListener( new SelectionListener()
		{

			public void widgetSelected(SelectionEvent e) 
			{
				if ( adhocRadio.getSelection() )
				{
					releasePackageType = IOSBuildTargetSettingsWrapper.IOSPackageType.ADHOC;
				}
				packageTypeChanged = true;
				sendChanged();
			}

			public void widgetDefaultSelected(SelectionEvent e) {			
			}
		});
		
	}
	
	/**
	 * A spacer label takes two cells, then the link spans three; it aligns to the end when the
	 * package group is present and to the beginning otherwise.
	 */
	private void createHelpLink(Composite parent)
	{
		//add a label to separate the help label from the combo box
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		helpLink = new Link(parent, SWT.NONE);
		helpLink.setText(Messages.getString("IOSBuildPackagingUI.learnMoreAboutLink"));
		GridData gd = new GridData(hasPackageType? SWT.END : SWT.BEGINNING,SWT.CENTER,true, false); 
		gd.horizontalSpan = 3;
		helpLink.setLayoutData(gd);	
		helpLink.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				try
				{
					// Opens the localized help page externally; failures are logged only.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(LocalizationUtil.localizeGoURL("http://www.adobe.com/go/fb47_ios")));
				} 
				catch (PartInitException e1) {
					GlobalLog.log(null, e1);
				} 
				catch (MalformedURLException e1) {
					GlobalLog.log(null, e1);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		});
	}
	
	/**
	 * Keeps the inherited tab and only replaces its title.
	 */
	protected void createPermissionsTab(TabFolder tabFolder)
	{ 
		super.createPermissionsTab(tabFolder);
		permissionsTab.setText(Messages.getString("IOSPlatformPermissionsUI.permissionsTabTitle"));
	}
	
	/**
	 * The iOS permissions tab holds just a wrapping information label; the 480-pixel width hint
	 * makes the text wrap instead of widening the dialog.
	 */
	protected Control createPermissionsControls(Composite parent) 
	{
		Composite composite = new Composite(parent,SWT.NONE);
		
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(1, true));
		
		
		Label permissionsInfo = new Label(composite, SWT.WRAP);
		GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		gd.widthHint = 480;
		permissionsInfo.setLayoutData(gd);
		permissionsInfo.setText(Messages.getString("IOSPlatformPermissionsUI.permissionsInfo"));
		
		
		return composite;
	}
	
	/**
	 * Resets the path and remembered list, then loads from the given settings or, when null, from
	 * the current build target. If both are null, provisioningPath stays null and
	 * releasePackageType keeps its previous value.
	 */
	protected void initSigningSettings(IApolloBuildTargetSettings buildTargetSettings)
	{
		super.initSigningSettings(buildTargetSettings);
		
		provisioningPathList = new String[0];
		provisioningPath = null;
		
		if(buildTargetSettings == null)
		{
			buildTargetSettings = getCurrentBuildTargetSettings();
		}
		if (buildTargetSettings != null) 
		{
			IOSBuildTargetSettingsWrapper iosSettings = new IOSBuildTargetSettingsWrapper((IMultiPlatformBuildTargetSettings)buildTargetSettings);
			provisioningPath = iosSettings.getProvisioningPath().toOSString(); 
			releasePackageType = iosSettings.getReleasePackageType(); 
		}
		
		// A missing section or key leaves provisioningPathList as the empty array set above.
		IDialogSettings pluginSettings = IOSUIPlugin.getDefault().getDialogSettings();
		IDialogSettings settings = pluginSettings.getSection("ExportSigningOptions");
		if (settings != null)
		{
			String[] provisionings = settings.getArray(REMEMBERED_PROVISION_KEY);
			if (provisionings != null)
			{
				provisioningPathList = provisionings;
			}
		}		
	}
	
	/**
	 * Fills the combo first, then selects the radio matching the loaded type; a null type leaves
	 * both radios unselected, which validate later reports as an error.
	 */
	protected void initSigningUI()
	{
		updateProvisioningCombo();
		if (hasPackageType)
		{
			if (IOSPackageType.APPSTORE.equals(releasePackageType))
			{
				applicationStoreRadio.setSelection(true);
			}
			else if (IOSPackageType.ADHOC.equals(releasePackageType))
			{
				adhocRadio.setSelection(true);
			}
		}
		super.initSigningUI();
	}
	
	/**
	 * Shows a file dialog filtered to provisioning profiles. Choosing the same path as the current
	 * one, or cancelling (the dialog returns null), changes nothing.
	 */
	private void browseProvisioningFile()
	{
		FileDialog dialog = new FileDialog(getShell());
		dialog.setText(Messages.getString("IOSBuildPackagingUI.provisioningSelect")); 
		dialog.setFilterExtensions(PROVISIONING_FILE_EXTENSIONS);
		
		// Start at the current provisioning file, else at the certificate file,
		// else at the project location.
		String initialPath;
		if (provisioningPath != null && isFile(provisioningPath))
		{
			initialPath = provisioningPath;
		}
		else
		{
			IPath certificatePath = getCertificatePath();
	
			if(certificatePath != null && isFile(certificatePath.toOSString()))
			{
				initialPath = certificatePath.toOSString();
			}
			else 
			{
				// Last fallback is the project's file-system location.
				initialPath = this.getProject().getProject().getLocation().toOSString();
			}
		}

		dialog.setFilterPath(initialPath);
		String result = dialog.open();
		if (result != null && !result.equals(provisioningPath))
		{
			provisioningPathChanged = true;
			provisioningPath = result;
			updateProvisioningCombo();
			sendChanged();
		}			
	}
	
	
	/**
	 * Does nothing before the controls exist, because initSigningUI may be called either way. A
	 * null path is shown as empty text.
	 */
	private void updateProvisioningCombo()
	{
		if ( provisioningCombo == null)
		{
			return;
		}
		String origProvisioningPath = provisioningPath == null ? null: new String(provisioningPath); //needed because there is a bug where setItems automatically calls modifyText, and wipes out provisioningPath
		provisioningCombo.setItems(provisioningPathList);
		provisioningPath = origProvisioningPath; //restore the orig
		provisioningCombo.setText(provisioningPath == null ? "" : provisioningPath); //$NON-NLS-1$
	}
	
	/**
	 * Uses the passed settings only when they are Apollo settings; otherwise it compares against
	 * the current build target. A differing provisioning path reports a change at once.
	 */
	public boolean isSettingsChanged(IActionScriptBuildTargetSettings settingsPassed)
	{
		IApolloBuildTargetSettings settings = null;
		if (settingsPassed != null && settingsPassed instanceof IApolloBuildTargetSettings)
		{
			settings = (IApolloBuildTargetSettings)settingsPassed;
		}
		else
		{
			settings = getCurrentBuildTargetSettings();
		}	
		
		IOSBuildTargetSettingsWrapper iosSettings = new IOSBuildTargetSettingsWrapper((IMultiPlatformBuildTargetSettings)settings);

		if (!iosSettings.getProvisioningPath().equals(getProvisioningPath()))
		{
			return true;
		}
		
		// Package types are compared only when the radios exist. A change is reported when the
		// values differ or exactly one is null; two nulls count as equal.
		if(hasPackageType)
		{
			IOSPackageType settingsPackageType = iosSettings.getReleasePackageType();
			if ( settingsPackageType != null)
			{
				if(!settingsPackageType.equals(releasePackageType))
				{
					return true;
				}
			}
			else if (releasePackageType == null)
			{	//do nothing; both are null which is the same
			}
			else
			{
				return true;
			}
				
		}
		
		// When nothing iOS-specific differs, the superclass checks its own fields.
		return super.isSettingsChanged(settingsPassed);
	}


	/**
	 * Applies only when both the remembered list and the current path are non-null; otherwise it
	 * returns false and skips the superclass apply.
	 */
	protected boolean doApplySettings(IMutableApolloBuildTargetSettings buildTargetSettings)
	{	
		if(provisioningPathList != null && provisioningPath != null)
		{	
			if (buildTargetSettings != null)
			{
				IOSMutableBuildTargetSettingsWrapper iosSettings = new IOSMutableBuildTargetSettingsWrapper((IMutableMultiPlatformBuildTargetSettings)buildTargetSettings);
				iosSettings.setProvisioningPath(getProvisioningPath());
				if (hasPackageType)
				{
					iosSettings.setReleasePackageType(releasePackageType);
				}
				
			}
			else
			{
				GlobalLog.log("Failed to get build target settings: " + getPlatformId()); 	 //$NON-NLS-1$
			}
			
			// A path not yet remembered is appended through arrayAdd with the five-entry limit; an
			// existing entry is left where it is.
			if (indexOf(provisioningPathList, provisioningPath) == -1)
			{
				provisioningPathList = arrayAdd(provisioningPathList, provisioningPath, REMEMBERED_PROVISIONS_LIMIT);
			}
			// Persists the list into the shared section, creating the section on first use so
			// initSigningSettings can read it next time.
			IDialogSettings pluginSettings = IOSUIPlugin.getDefault().getDialogSettings();
			IDialogSettings dialogSettings = pluginSettings.getSection("ExportSigningOptions");
			if (dialogSettings == null)
			{
				dialogSettings = pluginSettings.addNewSection("ExportSigningOptions");
			}
			dialogSettings.put(REMEMBERED_PROVISION_KEY, provisioningPathList);			
		}
		else
		{
			assert(false);
			return false;
		}
		return super.doApplySettings(buildTargetSettings);		
	}

	/**
	 * Always false.
	 */
	public boolean isDeployApplication() 
	{
		return false;
	}

	/**
	 * Parent type 2 enables the deployment tab and the package-type controls, and parent type 1
	 * enables the permissions tab. In every case the timestamp option is off and the ANE tab is
	 * on.
	 */
	public void setParentType(int parentType)
	{
		super.setParentType(parentType);
		
		setHasDeploymentTab(parentType == 2);
		hasPackageType =  parentType == 2;	
		setHasPermissionsTab(parentType == 1);
		setHasTimestamp(false);
		setHasAneTab(true);
	}
	
	/**
	 * Returned id that the superclass uses to locate platform UI contributions.
	 */
	protected String getUILocationPlatformId()
	{
		return "com.adobe.flexide.multiplatform.ios.platform"; 
	}
	
	/**
	 * When the package type is not PLATFORM and the parent type is 2, only the superclass checks
	 * run.
	 */
	public IStatus validate(boolean requireCertificate)
	{
		if((getPackageType() != IApolloBuildTargetSettings.IPackageType.PLATFORM) && (getParentType() == 2))
		{
			return super.validate(requireCertificate);	
		}
		else
		{
			// In the other cases, filling in either the certificate or the provisioning path makes
			// the superclass require a certificate. For example, with requireCertificate false, a
			// provisioning path set and the certificate empty, super.validate receives true.
			boolean noProv  = provisioningPath == null || provisioningPath.trim().length() == 0;
			boolean noCert = getCertificatePath().isEmpty();
			IStatus superValidate = super.validate( requireCertificate ||  !noCert || !noProv );
			
			if (!superValidate.isOK())
			{
				return superValidate;
			}
			String errorMessage = null;
			String warnMessage = null;
			boolean requireProv = false;
			// Parent type 2 makes the provisioning profile mandatory; elsewhere a missing profile
			// is only a warning.
			if (getParentType() == 2)
			{
				requireProv = true;
			}
		
			try
			{
				if (!requireCertificate && noCert && noProv)
				{
					//nothing to check when neither certificate nor provisioning is set
				}
				else if (noProv) 
				{
					if (requireProv)
					{
						errorMessage = Messages.getString("IOSBuildPackagingUI.noProvisioning"); 
					}
					else
					{
						//warn the user that no provisioning file is set
						warnMessage = Messages.getString("IOSBuildPackagingUI.noProvisioningWarning");
					}
				}
				else if (!noProv)
				{
					// A path that is filled in must name an existing file.
					if (!isFile(provisioningPath))
					{
						errorMessage = Messages.getString("IOSBuildPackagingUI.noProvisioningExist");
					}
				}

				// The package type is checked only when no earlier error was found and the radios
				// exist.
				if (errorMessage == null && hasPackageType )
				{
					if (releasePackageType == null)
					{
						errorMessage = Messages.getString("IOSBuildPackagingUI.noPackageType"); 
					}
				}

				super.validateANEUsage();
			}
			finally
			{
				// The signing tab gets an error icon in preference to a warning icon.
				if (errorMessage != null)
				{
					signingTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				}
				else if (warnMessage != null)
				{
					signingTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
				}

				IStatus status;
				// A warning becomes the status only when there is no error; the second
				// getErrorStatus argument marks it as a warning.
				if(errorMessage == null && warnMessage != null)
				{
					status = super.getErrorStatus(warnMessage, true);
				}
				else
				{
					status = super.getErrorStatus(errorMessage, false);
				}
				// A status that is OK falls through to the final OK_STATUS return.
				if(!status.isOK())
				{
					return status;
				}
			}
		}
		
		return Status.OK_STATUS;
	}

	
	protected Control createDeploymentControls(TabFolder deploymentTab) {
		return createExportOptionsComposite(deploymentTab);
	}
	
	/**
	 * Builds a one-column composite with an indented heading, the captive and shared runtime
	 * radios, the reduced-packaging controls between them, and an indented two-column block for
	 * the download URL.
	 */
	private Composite createExportOptionsComposite(Composite parent)
	{
		// create outer layout
		Composite exportOptionsComposite = new Composite(parent, SWT.NONE);	
		exportOptionsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exportOptionsComposite.setLayout(new GridLayout(1, false));
		
		// create label
		GridData gd = new GridData();
		gd.verticalIndent = 20;
		gd.horizontalIndent = 15;
		Label exportOptionsLabel = new Label(exportOptionsComposite, SWT.NONE);
		exportOptionsLabel.setText(Messages.getString("IOSBuildPackagingUI.exportOptions"));
		exportOptionsLabel.setLayoutData(gd);
		
		// create captive runtime button
		gd = new GridData();
		gd.horizontalIndent = 15;
		gd.verticalIndent = 5;
		captiveRuntime = new Button(exportOptionsComposite, SWT.RADIO);
		captiveRuntime.setText(Messages.getString("IOSBuildPackagingUI.captiveRuntimeOption"));
		captiveRuntime.setLayoutData(gd);
		
		// create reduced packaging controls
		createReducedPackagingControls( exportOptionsComposite );
		
		// create shared runtime button
		sharedRuntime = new Button(exportOptionsComposite, SWT.RADIO);
		sharedRuntime.setText(Messages.getString("IOSBuildPackagingUI.sharedRuntimeOption"));
		gd = new GridData();
		gd.horizontalIndent = 15;
		sharedRuntime.setLayoutData(gd);
		
		// create composite to hold shared runtime options
		airDownloadComposite = new Composite(exportOptionsComposite, SWT.NONE);
		GridData airDownloadLayoutData = new GridData();
		airDownloadLayoutData.horizontalIndent = 45;
		airDownloadComposite.setLayoutData(airDownloadLayoutData);
		airDownloadComposite.setLayout(new GridLayout(2, false));
		
		// create air download url box
		airDownloadURLLabel = new Label(airDownloadComposite, SWT.NONE);
		airDownloadURLLabel.setText(Messages.getString("IOSBuildPackagingUI.airDownloadURL.Label"));
		
		airDownloadUrlCombo = new Combo(airDownloadComposite, SWT.NONE);
		gd = new GridData();
		gd.widthHint = 145;
		airDownloadUrlCombo.setLayoutData(gd);
		// URL edits only trigger sendChanged; this class keeps no field for the value.
		airDownloadUrlCombo.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e)
			{
				sendChanged();
			}
		});
		
		// create air download description label
		new Label(airDownloadComposite, SWT.NONE);
		airDownloadDescriptionLabel = new Label(airDownloadComposite, SWT.WRAP);
		airDownloadDescriptionLabel.setText( Messages.getString( "IOSBuildPackagingUI.airDownloadURL.Description" ) );
		
		// select defaults
		captiveRuntime.setSelection( true );
		updateSharedRuntimeControls( false );
		
		return exportOptionsComposite;
	}
	
	/**
	 * Enables or disables the shared-runtime radio and all of its URL widgets together.
	 */
	private void updateSharedRuntimeControls(boolean enabled)
	{
		sharedRuntime.setEnabled(enabled);
		airDownloadURLLabel.setEnabled(enabled);
		airDownloadUrlCombo.setEnabled(enabled);
		airDownloadDescriptionLabel.setEnabled(enabled);
	}
	
	/**
	 * After the superclass update, overwrites launch parameters by name, and only for values the
	 * user changed. The two lists must be the same size, because an index found in parameterNames
	 * is used directly into standardParameters.
	 */
	protected void updateLatestFromUI(
			ArrayList<ILaunchParameter> standardParameters,
			ArrayList<String> parameterNames)
	{
		super.updateLatestFromUI(standardParameters, parameterNames);
		if ((provisioningPathChanged || packageTypeChanged) && parameterNames != null && standardParameters != null 
				&& parameterNames.size() == standardParameters.size())
		{
			int index;
			
			if (provisioningPathChanged)
			{
				// The provisioning path goes into the "-provisioning-profile" parameter, and the
				// package type's string form goes into "-target". A parameter name that is absent
				// is skipped.
				index = parameterNames.indexOf("-provisioning-profile"); 
				if (index != -1)
				{
					standardParameters.get(index).setValue(provisioningPath);
				}
			}
			if (packageTypeChanged)
			{
				index = parameterNames.indexOf("-target"); 
				if (index != -1)
				{
					standardParameters.get(index).setValue(releasePackageType.toString());
				}
			}
		}
	}
}
