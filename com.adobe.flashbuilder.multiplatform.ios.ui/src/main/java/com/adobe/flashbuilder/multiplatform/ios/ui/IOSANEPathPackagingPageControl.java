/*
 * Builds the iOS-specific rows of a native extension path page and keeps them in step with a
 * shared controller. The rows are a native SDK folder field, a checkbox for hiding extension
 * library symbols, an error line and a clear button. Edits made through the field, its browse
 * dialog or the checkbox are written straight to aneController under the iOS platform id and the
 * current build target. updateAnyControl loads stored values back into the widgets, and the
 * inInitialization flag marks those writes as not made by the user. showHideError turns each path
 * change into one of the numbered messages handled by showError(int). updateLatestFromUI copies
 * the widget state into parallel launch parameter lists.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui;

import com.adobe.flexbuilder.editors.derived.ui.DialogField;
import com.adobe.flexbuilder.editors.derived.ui.IDialogFieldListener;
import com.adobe.flexbuilder.editors.derived.ui.IStringButtonAdapter;
import com.adobe.flexbuilder.editors.derived.ui.StringButtonDialogField;
import com.adobe.flexbuilder.project.ANE.ANEPackageHandler;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IANEPackageHandler;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.export.AIRPackageParameterModificationHelper;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexbuilder.project.ui.parameterui.UIUtilsBase;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEPathPackagingPageControl;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEProjectInfoWorkingCopy;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEpathControl;
import com.adobe.flexbuilder.project.ui.utils.ANE.Messages;
import com.adobe.flexbuilder.project.ui.utils.FlexUIUtils;
import com.adobe.flexide.editorcore.ui.FlexImageDatabase;
import com.adobe.flexide.project.multiplatform.IMultiPlatformBuildTargetSettings;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class IOSANEPathPackagingPageControl extends ANEPathPackagingPageControl
		implements IDialogFieldListener, IStringButtonAdapter
{
	/**
	 * Created only in the EXPORTING and PACKAGING display contexts, so it stays null in any other
	 * context.
	 */
	private StringButtonDialogField sdkField;

	/**
	 * Label and icon for the current message; both are hidden until showError makes them visible.
	 */
	private Label errorInfo;
	/**
	 * Hidden filler cells that keep the error composite in the middle column of the three-column
	 * grid.
	 */
	private Label tempLabel;
	private Label tempLabel1;
	private Label imageLabel;
	/**
	 * Created only when native SDK packaging is unsupported; updateSDKField shows it in that same
	 * case, so it is never reached while null.
	 */
	private Button clearButton;
	
	/**
	 * Stays null when the project's AIR version does not need the -hideAneLibSymbols parameter.
	 */
	private Button hideAneLibSymbols;
	
	public IOSANEPathPackagingPageControl()
	{
		super();
	}

	public IOSANEPathPackagingPageControl(IActionScriptProject project, ANEpathControl.DisplayContext context)
	{
		super(project, context);
	}
	
	@Override
	public void createAnePathButtonArea(Composite anePathGroup) {
		// The group uses three columns, and every row added below fills exactly three cells: the
		// SDK field spans 3, the filler label plus a 2-column help link make 3, and the checkbox
		// plus a 2-column link make 3.
		Group buttonComposite = new Group(anePathGroup, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;

		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.verticalSpacing = 0;

		buttonComposite.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.minimumHeight = 0; // this will make sure that composite is squished vertically
		gridData.grabExcessVerticalSpace = false;
		buttonComposite.setLayoutData(gridData);

		// The SDK path is only edited when exporting or packaging; other contexts get no SDK row.
		if ((uiDisplayContext == ANEpathControl.DisplayContext.EXPORTING)
				|| (uiDisplayContext == ANEpathControl.DisplayContext.PACKAGING)) {

			sdkField = new StringButtonDialogField(this);
			sdkField.setDialogFieldListener(this);
			sdkField.setLabelText(Messages.getString("ANE.iOSUI.iOSSDK")); // $NON-NLS-1$
			sdkField.setButtonLabel(FlexProjectUI
					.getString("wizard.browseButton.desc")); //$NON-NLS-1$
			sdkField.setEnabled(true);
			sdkField.doFillIntoGrid(buttonComposite, 3);

			FlexUIUtils.setGrabExcessHorizontalSpace(sdkField
					.getTextControl(null));
			new Label(buttonComposite, SWT.NONE); // Fake label
												// for column
												// filling
			// help link next to the SDK field
			UIUtilsBase.createHelpLink(buttonComposite,
					Messages.getString("ANE.iOSUI.iOSSDKMessage"),
					"http://www.adobe.com/go/fb47_packaging_iOS5", true, 2);
		}
		
		// Order matters: the iOS rows come first, then the base class adds its own controls, then
		// the error and clear rows. Disabling runs last so it can act on widgets that already
		// exist.
		createHideANELibSymbolsControls(buttonComposite);
		
		super.createAnePathButtonArea(anePathGroup);

		// now have an empty line with error on it
		createErrorLine(buttonComposite);
		
		// line for clear
		if (!isNativeSDKPackagingSupported()) {
			// A blank cell pushes the clear button into the middle column. The button starts
			// hidden and only appears once a stored, non-empty path is loaded.
			new Label(buttonComposite, SWT.NONE);
			clearButton = new Button(buttonComposite, SWT.PUSH);
			clearButton.setText(Messages.getString("ANE.iOSUI.iOSSDK_CLEAR")); // $NON-NLS-1$
			clearButton.setVisible(false);
			clearButton.addSelectionListener(getClearListener());
		}
		
		disableComponentsWhenNotApplicable();
	}
	
	private void createHideANELibSymbolsControls(Group buttonComposite)
	{
		// let's create a checkbox here
		if (doesAirVersionSupport("-hideAneLibSymbols"))
		{
			hideAneLibSymbols = new Button(buttonComposite, SWT.CHECK);
			hideAneLibSymbols.setText(Messages.getString("ANE.iOSUI.iOSANEHideLibSymbolString"));
			UIUtilsBase.createHelpLink(buttonComposite,
					Messages.getString("ANE.iOSUI.iOSANEHideLibSymbolMessage"),
					"http://www.adobe.com/go/ane_hide_lib_symbols", true, 2);
			addHideANELibSymbolControlListeners();
		}
	}
	
	/**
	 * Reused as a feature check: a parameter the project's AIR version needs means the matching
	 * option can be offered.
	 */
	private boolean doesAirVersionSupport(String parameterName)
	{
		return AIRPackageParameterModificationHelper.isParameterNeededInAirVersion(parameterName, project);
	}
	
	private void addHideANELibSymbolControlListeners()
	{
		hideAneLibSymbols.addSelectionListener(getHideANESymbolsControlListener());
	}
	
	private SelectionListener getHideANESymbolsControlListener()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Each toggle is saved at once as the integer 1 or 0, and passing true marks it as
				// a user change.
				int hideANELibSymbolsOption = getHideANELibSymbolsValue();
				if (aneController != null)
				{
					aneController.setHideAneLibSymbols(project, "com.adobe.flexide.multiplatform.ios.platform", getCurrentBuildTargetName(), hideANELibSymbolsOption, true);
				}
			}
		};
	}
	
	// 1 = hide, 0 = don't hide
	private int getHideANELibSymbolsValue()
	{
		if (hideAneLibSymbols.getSelection())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Gives the same state as getHideANELibSymbolsValue, but as the yes/no text that
	 * updateLatestFromUI writes into the launch parameter.
	 */
	private String getHideANELibSymbolsValueString()
	{
		if (hideAneLibSymbols.getSelection())
		{
			return "yes";
		}
		else
		{
			return "no";
		}
	}

	private SelectionListener getClearListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearSDKFieldContents();
			}
		};
	}
	
	private void clearSDKFieldContents()
	{
		// Clearing is recorded as a non-user change. Because the path is now empty, updateSDKField
		// skips its own message, so the "not supported" info message (type 3) is shown here
		// instead.
		updateSDKField("", false);
		if (clearButton != null) {
			clearButton.setVisible(false);
		}
		showError(3); // not supported
		
		
	}

	private void disableComponentsWhenNotApplicable()
	{
		// When packaging with a native SDK is unsupported, the field is enabled and then disabled,
		// which always leaves it disabled. The info message then explains why.
		if (!isNativeSDKPackagingSupported())
		{
			// resetting to default
			sdkField.setEnabled(true);
			
			//disabling the controls
			sdkField.setEnabled(false);
			
			// showing error
			showError(3); // not supported
		}
	}	
	
	private void createErrorLine(Composite buttonComposite)
	{
		// blankLabel
		tempLabel = new Label(buttonComposite, SWT.NONE); // Fake label for
															// column filling
		tempLabel.setVisible(false);

		// this will create a composite to have icon and error
		// information
		Composite imageStringComposite = new Composite(buttonComposite,
				SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;

		// Negative margins and spacing pull the icon and text tight so the error line adds little
		// height to the group.
		layout.marginBottom = -2;
		layout.marginTop = -2;
		layout.verticalSpacing = -5;

		imageStringComposite.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessVerticalSpace = false;
		imageStringComposite.setLayoutData(gridData);

		// the error page will be having an icon
		imageLabel = new Label(imageStringComposite, SWT.LEFT);
		imageLabel.setImage(FlexImageDatabase.get("/icons/project/ane/anefile_general_error.png"));
		imageLabel.setVisible(false);

		errorInfo = new Label(imageStringComposite, SWT.LEFT);
		// The "mandatory" text is only an initial value; showError replaces it before the label is
		// made visible.
		errorInfo.setText(Messages.getString("ANE.iOSUI.iOSSDK_MANDATORY")); //$NON-NLS-1$
		errorInfo.setVisible(false);

		// blank Label2
		tempLabel1 = new Label(buttonComposite, SWT.NONE); // Fake label for
															// column filling
		tempLabel1.setVisible(false);
	}


	public void changeControlPressed(DialogField field) {

		// The dialog opens at the folder currently typed in the field. Cancelling returns null and
		// leaves the path unchanged, while a chosen folder is stored as a user change.
		DirectoryDialog dialog = new DirectoryDialog(fShell);

		dialog.setText(Messages.getString("ANE.iOSUI.selectiOSSDK"));
		dialog.setFilterPath(this.sdkField.getText());

		String selectedItem = dialog.open();

		if (selectedItem != null) {
			updateSDKField(selectedItem, true);
		}

	}

	public void dialogFieldChanged(DialogField field) {
		// The trimmed text is stored, so "  /sdk " is saved as "/sdk". A change is counted as the
		// user's unless updateAnyControl is loading values at that moment.
		String newPath = sdkField.getText().trim();
		
		// set the value in the controller
		if (aneController != null) {
			aneController.setNativeSDKFolderPath(project,
					"com.adobe.flexide.multiplatform.ios.platform", getCurrentBuildTargetName(),
					newPath, !inInitialization);
		}

		showHideError(newPath);

	}
	
	private void showHideError(String newPath) {
		boolean errorFound = false;

		// Each outcome in turn: an empty path is an error only when required. A non-empty path is
		// checked only when packaging is supported; a path that is not a directory is an error,
		// and a directory hides the message.
		if (newPath.length() == 0) {
			// show an error message, only if the path is mandatory
			if (isPathMandatory()) {
				errorFound = true;
				showError(1); // mandatory
			}

		} else {
			// valid only if the path is valid
			if (isNativeSDKPackagingSupported()) {
				if (isPathValid(newPath)) {
					hideError();
				} else {
					errorFound = true;
					showError(2); // invalid
				}
			}
		}
		// When exporting, the base class's ignore-error button is enabled only if this check found
		// no error.
		if (uiDisplayContext == ANEpathControl.DisplayContext.EXPORTING)
		{
			// this will clear/set the ignorerror button
			if (errorFound)
			{
				enableIgnoreErrorButton(false);
			}
			else
			{
				enableIgnoreErrorButton(true);
			}
		}
	}

	private boolean isNativeSDKPackagingSupported()
	{
		IANEPackageHandler iOSHandler =
			ANEPackageHandler.getHandler().getPlatformANEHandlder("com.adobe.flexide.multiplatform.ios.platform");
		if (iOSHandler != null)
		{
			return iOSHandler.isNativeSDKPackagingSupported(project);
		}
		// If no iOS handler is registered, packaging is treated as supported.
		return true;
	}
	
	private boolean isPathValid(String newPath) {
		if (newPath != null) {
			if (newPath.trim().length() != 0) {
					Path passedPath = new Path(newPath);
					File file = passedPath.toFile();
					if (file != null) {
						// The path is valid only if it exists on disk and is a directory; a
						// missing path or a plain file gives false.
						return file.isDirectory();
					}
			}
		}
		return false;
	}

	private boolean isPathMandatory() {
		ANEProjectInfoWorkingCopy projectInfo = aneController
				.getANEProjectInfoWorkingCopy(project, false);
		if (projectInfo != null) {
			int sdkHighestVersion = projectInfo.getHighestRequiredSDKVersion(
					"com.adobe.flexide.multiplatform.ios.platform", this.getCurrentBuildTargetName());
			// The path is required once any extension in the working copy needs a highest SDK
			// version of 5 or more for this platform and build target; for example, 5 makes it
			// mandatory and 4 does not.
			if (sdkHighestVersion >= 5) {
				return true;
			}
		}
		return false;
	}

	private void hideError() {
		errorInfo.setVisible(false);
		imageLabel.setVisible(false);
	}

	// 1 = mandatory, 2 = invalid, 3 = not supported,
	// 4 = not supported and ignored for packaging
	private void showError(int type) {
		String messageString = "";
		// Types 1, 2 and 4 use the error icon, and type 3 uses the standard info icon. Any other
		// number leaves messageString empty, so nothing is shown.
		switch (type) {
		case 2:
			messageString = Messages.getString("ANE.iOSUI.iOSSDK_INVALID");
			imageLabel.setImage(FlexImageDatabase.get("/icons/project/ane/anefile_general_error.png"));
			break;
		case 1:
			messageString = Messages.getString("ANE.iOSUI.iOSSDK_MANDATORY");
			imageLabel.setImage(FlexImageDatabase.get("/icons/project/ane/anefile_general_error.png"));
			break;
		case 3 :
			messageString = Messages.getString("ANE.iOSUI.iOSSDK_NOT_SUPPORTED_ON_WIN");
			imageLabel.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_INFO));
			break;
		case 4 :
			messageString = Messages.getString("ANE.iOSUI.iOSSDK_NOT_SUPPORTED_ON_WIN_AND_IGNORED_FOR_PACKAGING");
			imageLabel.setImage(FlexImageDatabase.get("/icons/project/ane/anefile_general_error.png"));
			break;
		default:
			break;
		}
		
		if (messageString.trim().length() != 0)
		{
			showError(messageString);
		}
	}
	

	private void showError(String message) {
		errorInfo.setText(message);
		errorInfo.setVisible(true);
		imageLabel.setVisible(true);

		// needed to update information
		errorInfo.pack();
		imageLabel.pack();
	}	

	/**
	 * True only while updateAnyControl writes stored values into the widgets, so any field change
	 * during that time is not counted as a user change.
	 */
	boolean inInitialization = false;

	protected void updateAnyControl(ANEProjectInfoWorkingCopy projectInfo) {
		inInitialization = true;
		String sdkPath = projectInfo.getNativeSDKFolderPath(
				"com.adobe.flexide.multiplatform.ios.platform", getCurrentBuildTargetName());
		updateSDKField(sdkPath, false);
		inInitialization = false;
		
		// Stored hide-symbol values are applied with changedByUser false, the same as the SDK path
		// above.
		updateHideANELibSymbols(projectInfo.getHideAneLibSymbolOption("com.adobe.flexide.multiplatform.ios.platform", getCurrentBuildTargetName()), false);
	}
	
	// updateSDkFIeld sets the value in controls
	private void updateSDKField(String pathValue, boolean changedByUser) {
		// A null path is treated as empty, so the field and the controller never receive null.
		if (pathValue == null) {
			pathValue = "";
		}
		sdkField.setText(pathValue);
		// set the value in the controller
		if (aneController != null) {
			aneController.setNativeSDKFolderPath(project,
					"com.adobe.flexide.multiplatform.ios.platform", getCurrentBuildTargetName(),
					pathValue, changedByUser);
		}
		// Only a loaded, non-empty path that cannot be used on this system reveals the clear
		// button and message 4, which says the path will be ignored for packaging. Paths the user
		// picks skip this branch.
		if (!changedByUser) {
			if (pathValue != null) {
				if (pathValue.trim().length() != 0) {
					if (!isNativeSDKPackagingSupported())
					{
						// this means we are running on windows, and we have non empty pathValue
						clearButton.setVisible(true);
						
						// show appropriate msg.
						showError(4); // not supported and ignored for packaging
					}
				}

			}
		}
	}
	
	private void updateHideANELibSymbols(int hideOption, boolean changedByUser)
	{
		// Returns early if the project's AIR version gave no checkbox or the widget is already
		// disposed.
		if ((hideAneLibSymbols == null) || (hideAneLibSymbols.isDisposed()))
		{
			return;
		}
		
		// Only 1 checks the box; 0 or any other value unchecks it. The original number is still
		// passed to the controller unchanged.
		if (hideOption == 1)
		{
			hideAneLibSymbols.setSelection(true);
		}
		else
		{
			hideAneLibSymbols.setSelection(false);
		}
		if (aneController != null) {
			aneController.setHideAneLibSymbols(project, "com.adobe.flexide.multiplatform.ios.platform",
					getCurrentBuildTargetName(), hideOption, changedByUser);
		}
	}

	public void applyBuildSettings(
			IMutableApolloBuildTargetSettings buildTargetSettings,
			String platformId, String buildTargetName, boolean clearWorkingCopy) {
		super.applyBuildSettings(buildTargetSettings, platformId, buildTargetName, clearWorkingCopy);
	}

	protected void setEnabledAllChildren(Composite composite, boolean enable) {
		// After the base class enables or disables every child, the SDK field is disabled again
		// where native packaging is unsupported, so a bulk enable cannot turn it back on.
		super.setEnabledAllChildren(composite, enable);
		disableComponentsWhenNotApplicable();
	}
	
	public boolean isBuildTargetSettingsChanged(IApolloBuildTargetSettings settings)
	{
		// null is compared as "", so a missing stored path equals an empty field. If the paths
		// differ, the result is true at once; otherwise the base class decides. Settings of any
		// other type always count as unchanged.
		if (settings instanceof IMultiPlatformBuildTargetSettings)
		{
			// check for native sdk path change
			String sdkPathInSettings = 
				((IMultiPlatformBuildTargetSettings)settings).getNativeSDKPathString();
			String currentSDKFieldString = sdkField.getText();
			
			if (sdkPathInSettings == null)
			{
				sdkPathInSettings = "";
			}
			if (currentSDKFieldString == null)
			{
				currentSDKFieldString = "";
			}
			
			if (currentSDKFieldString.equals(sdkPathInSettings))
			{
				return super.isBuildTargetSettingsChanged(settings);
			}
			return true;
		}
		return false;
	}

	public void updateLatestFromUI(ArrayList<ILaunchParameter> standardParameters,
			ArrayList<String> parameterNames)
	{
		// The two lists are parallel, so the index found in parameterNames selects the matching
		// entry in standardParameters. A parameter that is absent is skipped.
		int index = parameterNames.indexOf("-hideAneLibSymbols");
		if (index != -1)
		{
			standardParameters.get(index).setValue(getHideANELibSymbolsValueString());
		}
		
		index = parameterNames.indexOf("-platformsdk");
		if (index != -1)
		{
			// A missing field, an empty path or a blank path all give null as the value; for
			// example, "   " becomes null, while " /sdk " becomes "/sdk".
			String sdk = (sdkField != null) ? sdkField.getText().trim() : null;
			if (sdk != null)
			{
				if (sdk.trim().length() == 0)
				{
					sdk = null;
				}
			}
			standardParameters.get(index).setValue(sdk);
		}
	}
}
