/*
 * A message dialog that collects three inputs: a name for a new build target, the standard target
 * it is based on, and optionally an existing target to copy from. Listeners write each input into
 * a field as the user types or selects, and callers read the fields through getters after the
 * dialog closes. The name is checked on every edit and again when OK is pressed. A blank name, or
 * one that matches any name in existingBuildTargets regardless of case, keeps the dialog open and
 * shows an error row below the inputs.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.properties;

import com.adobe.flexide.project.multiplatform.IPlatform;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultiPlatformNewBuildTargetDialog extends MessageDialog {

	IPlatform currentPlatform;
	/**
	 * Starts as the caller's value. It is overwritten from the base combo when the combo is filled
	 * and on each selection.
	 */
	String currentStandardBuildTargetName;
	/**
	 * Set from the text field on each edit and on OK; it stays null until the field first changes.
	 */
	String newBuildTargetName;
	/**
	 * Null means no copy. This is also the value while the placeholder entry is selected.
	 */
	String copyFromBuildTargetName = null;
	boolean toCopyFromBuildTarget = false;
	/**
	 * Holds lower-cased names that may not be reused; validation compares the lower-cased, trimmed
	 * input against this list.
	 */
	ArrayList<String> notAllowedBuildTargetNames;
	ArrayList<String> existingBuildTargetNames;
	ArrayList<String> standardBuildTargetNames;
	private Text buildTargetNameText;
	private Combo baseTargetOptionsCombo;
	private Combo copyFromTargetOptionsCombo;
	private Composite messageComposite;
	/**
	 * Localized placeholder that stands for "no copy". It is the first item of the copy combo, and
	 * selecting it sets the copy source back to null.
	 */
	private final String NOCOPY;
	private Label errorMessageLabel;

	public MultiPlatformNewBuildTargetDialog(Shell parentShell,
			String dialogTitle, Image dialogTitleImage, String dialogMessage,
			int dialogImageType, String[] dialogButtonLabels,
			int defaultIndex, IPlatform platform, String currentStandardBuildTargetName,
			String[] existingBuildTargets, ArrayList<String> existingBuildTargetNames, ArrayList<String> existingBuildTargetStandardNames) {

		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
		this.currentPlatform = platform;
		this.currentStandardBuildTargetName = currentStandardBuildTargetName;
		this.initializeNotAllowedBuildTargetNameList(existingBuildTargets);
		this.existingBuildTargetNames = existingBuildTargetNames;
		NOCOPY = Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.NoCopy");
		// The list passed in is changed in place, so the caller's own list gains the placeholder
		// as its first element.
		this.existingBuildTargetNames.add(0, NOCOPY);
		this.standardBuildTargetNames = existingBuildTargetStandardNames;
	}

	public String getCopyFromBuildTargetName()
	{
		return copyFromBuildTargetName;
	}

	/**
	 * Computed from copyFromBuildTargetName rather than stored: true exactly when a real target,
	 * not the placeholder, was last selected.
	 */
	public boolean isToCopyFromBuildTarget() 
	{
		if (copyFromBuildTargetName != null)
		{
			return true;
		}
		return false;
	}

	private void initializeNotAllowedBuildTargetNameList(
			String[] notAllowedNameList) {

		this.notAllowedBuildTargetNames = new ArrayList<String>();
		if(notAllowedNameList != null)
		{
			for (String target : notAllowedNameList) {
				// Lower-casing here lets validation reject "Release" when "release" is already
				// taken.
				notAllowedBuildTargetNames.add(target.toLowerCase());
			}
		}
	}
	
	private void initializePresentTargetList()
	{
		copyFromTargetOptionsCombo.setItems(this.existingBuildTargetNames.toArray(new String[0]));
		// select() fires no selection event, so copyFromBuildTargetName stays null and the default
		// is no copy.
		copyFromTargetOptionsCombo.select(0);
	}

	public String getStandardBuildTargetName()
	{
		return currentStandardBuildTargetName;
	}
	
	private void setStandardBuildTargetNameInternal() {
		if(this.baseTargetOptionsCombo != null)
		{
			this.currentStandardBuildTargetName = baseTargetOptionsCombo.getText();
		}
	}
	
	private void setCopyFromBuildTargetNameInternal() {
			if(this.copyFromTargetOptionsCombo != null)
			{
				String selection = this.copyFromTargetOptionsCombo.getText();
				// If the placeholder text is selected, the copy source is cleared instead of
				// storing the placeholder as a target name.
				if(!selection.equals(this.NOCOPY)){
					this.copyFromBuildTargetName = this.copyFromTargetOptionsCombo.getText();
				}
				else{
					this.copyFromBuildTargetName = null;
				}
			}
	}

	public String getNewBuildTargetName() {
		return newBuildTargetName;
	}
	
	protected Control createCustomArea(Composite parent)
	{
		/*element scheme:
		 * Main composite with 1 column
		 * row composites with 6 columns: label, input element (text field or combo box), spacer label
		 * message display part.
		 */

		Composite mainComposite = createMainComposite(parent);

		//header
		createLabel(parent, "", 1);
		
		// build target name input element
		createBuildTargetNameElements(mainComposite);

		//base target options composite: 6 columns: label, combo box, spacer label
		createBaseBuildTargetElements(mainComposite);
		// Must follow createBaseBuildTargetElements, because it fills the combo created there. The
		// same ordering holds for initializePresentTargetList below.
		this.initializeBaseTargets();
		
		//create an options combo to copy
		this.createCopyOptionElements(mainComposite);
		this.initializePresentTargetList();

		// message display elements 
		createMessageElements(mainComposite);
		
		return parent;
	}
	
	private void createBuildTargetNameElements(Composite parent) {
		// Six equal columns are split as label 2, input 3, spacer 1, the same split the combo rows
		// use so their inputs line up.
		Composite elementComposite = createComposite(parent, 6);
		createLabel(elementComposite, Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.BuildTargetName"), 2);
		buildTargetNameText = createText(elementComposite, 3);
		// Attaches the modify listener that revalidates the name on every keystroke.
		addTextFieldFocusListener(buildTargetNameText);
		createLabel(elementComposite, "", 1);
	}

	private void createBaseBuildTargetElements(Composite parent) {
		Composite elementComposite = createComposite(parent, 6);
		createLabel(elementComposite, Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.BuildTargetBase"), 2);
		baseTargetOptionsCombo = createCombo(elementComposite, 3);
		createLabel(elementComposite, "", 1);
		// Identifier 0 sends this combo's selections to the standard-name field.
		addComboSelectionListener(baseTargetOptionsCombo, 0);
	}

	private void createCopyOptionElements(Composite parent) 
	{
		Composite elementComposite = createComposite(parent, 6);
		createLabel(elementComposite, Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.CopyBuildTarget"), 2);
		copyFromTargetOptionsCombo = createCombo(elementComposite, 3);
		createLabel(elementComposite, "", 1);
		// Identifier 1 sends this combo's selections to the copy-source field.
		addComboSelectionListener(copyFromTargetOptionsCombo, 1);
	}

	private void createMessageElements(Composite parent) 
	{
		// The icon takes one of the fourteen columns and the message label the other thirteen.
		messageComposite = createComposite(parent, 14); //columns - error icon, message
		// create a default error image
		createErrorImageLabel(messageComposite, 1);
		errorMessageLabel = createLabel(messageComposite, Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.InvalidNameMessage"), 13);
		// The row starts hidden. Only its children are hidden, so the composite still keeps its
		// place in the layout.
		clearErrorMessage();
	}

	private void clearErrorMessage() {
		setCompositeChildrenVisibility(messageComposite, false);
	}
	
	/**
	 * Option 0 sets the message used for a name already taken; any other value sets the one used
	 * for a blank name.
	 */
	private void showErrorMessage(int messageOption) {
		if (messageOption == 0) {
			errorMessageLabel.setText(Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.InvalidNameMessage"));
		} else {
			errorMessageLabel.setText(Messages.getString("MultiPlatformProjectBuildPackagingUI.NewBuildTargetDialog.InvalidNameMessage1"));
		}
		setCompositeChildrenVisibility(messageComposite, true);
	}

	private void setCompositeChildrenVisibility(Composite composite, boolean show) {
		Control[] children = composite.getChildren();
		if (children != null)
		{
			for (Control child : children)
			{
				child.setVisible(show);
			}
		}
	}

	private void addComboSelectionListener(Combo control, final int listenerIdentifier) {

		// Both events call the same setter, so mouse selection and keyboard confirmation update
		// the field alike.
		control.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				if (listenerIdentifier == 0)
				{
					setStandardBuildTargetNameInternal();
				}
				else if (listenerIdentifier == 1)
				{
					setCopyFromBuildTargetNameInternal();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) 
			{
				if (listenerIdentifier == 0)
				{
					setStandardBuildTargetNameInternal();
				}
				else if (listenerIdentifier == 1)
				{
					setCopyFromBuildTargetNameInternal();
				}
			}
		});
	}

	private void addTextFieldFocusListener(Text currentTextField) {
		currentTextField.addModifyListener(new ModifyListener () {
				public void modifyText(ModifyEvent e) {
					newBuildTargetName = buildTargetNameText.getText();
					// Validation here only shows or hides the error row; it never blocks or
					// reverts what is typed.
					validateNewBuildTargetName();
				}
			});

		currentTextField.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) 
			{
			}
			
			public void focusGained(FocusEvent e) 
			{
			}
		});
	}

	private Composite createMainComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.FILL);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, true);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gd);

		return composite;

	}

	private Composite createComposite(Composite parent, int colCount) {

		Composite composite = new Composite(parent, SWT.FILL);
		GridLayout gridLayout = new GridLayout(colCount, false);
		gridLayout.horizontalSpacing = 2;
		// With equal widths the spans are proportional, e.g. a 3-column input in a 6-column row
		// takes half the width.
		gridLayout.makeColumnsEqualWidth = true;
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gd.grabExcessHorizontalSpace = true;
		composite.setLayout(gridLayout);
		composite.setLayoutData(gd);

		return composite;
	}

	private Label createLabel(Composite parent, String labelString, int span) {

		Label label = new Label(parent, SWT.LEFT);
		GridData gridDataLabel = new GridData(SWT.LEFT, SWT.CENTER, true, true);
		gridDataLabel.horizontalSpan = span;
		label.setLayoutData(gridDataLabel);
		label.setText(labelString);

		return label;
	}

	private Text createText(Composite parent, int span) {

		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		GridData gridDataTF = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gridDataTF.horizontalSpan = span;
		text.setLayoutData(gridDataTF);
		
		return text;
	}

	private Combo createCombo(Composite parent, int span) {
	
		// READ_ONLY limits the combo to its listed items, so getText gives a listed item rather
		// than free text.
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		GridData gridDataCombo = new GridData(SWT.LEFT, SWT.CENTER, true, true);
		gridDataCombo.horizontalSpan = span;
		combo.setLayoutData(gridDataCombo);
		
		return combo;
	}

	private Label createErrorImageLabel(Composite parent, int span) {
		Label imageLabel = null;
		Image image = getErrorImage();
		if (image != null) {
			imageLabel = new Label(messageComposite, SWT.NONE);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			GridData gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
			gridData.horizontalSpan = span;
			imageLabel.setLayoutData(gridData);
		}
		return imageLabel;
	}
	
	private void initializeBaseTargets()
	{
		if(this.currentPlatform != null)
		{
		     this.baseTargetOptionsCombo.setItems(this.currentPlatform.getSupportedBuildtargetNames());
		}

		// select() here fires no selection event, so the shown item is taken as the standard name
		// below. If the constructor's name is missing or null, the first item is shown.
		int index = this.findCurrentStandardBuildTargetIndex();
		if(index != -1)
		{
			this.baseTargetOptionsCombo.select(index);
		}
		else
			this.baseTargetOptionsCombo.select(0);
		setStandardBuildTargetNameInternal();
	}
	
	/**
	 * Returns the position of the caller's standard name among the platform's supported names. It
	 * returns -1 when there is no platform, either value is null, or there is no exact
	 * case-sensitive match. For example, names {debug, release} with current "release" give 1.
	 */
	private int findCurrentStandardBuildTargetIndex()
	{
		int index = 0;
		String[] supportedBuildtargetNames = this.currentPlatform == null ? null : this.currentPlatform.getSupportedBuildtargetNames();
		
		if(supportedBuildtargetNames != null && this.currentStandardBuildTargetName!= null)
		{
			for (String buildTargetName : supportedBuildtargetNames) {
				if(buildTargetName.equals(this.currentStandardBuildTargetName))
				{
					return index;
				}
				index++;
			}
			
			return -1;
		}
		else
		 return -1;
	}
	
	@Override
	protected void buttonPressed(int buttonId) 
	{
		// Only OK is gated: the text is read again, and the dialog closes only if the name passes.
		// Other buttons close without any check.
		if (buttonId == OK)
		{
			newBuildTargetName = buildTargetNameText.getText();
			if (validateNewBuildTargetName()) 
			{
				super.buttonPressed(buttonId);
			}
		} 
		else 
		{
			super.buttonPressed(buttonId);
		}
	}
	
	private boolean validateNewBuildTargetName() 
	{
		boolean retValue = true;
		
		// Clearing first ensures that a name which now passes leaves no old error on screen.
		clearErrorMessage();
		
		// A blank name shows the blank-name message; a later match against taken names in this
		// method replaces it with the other message.
		if(newBuildTargetName == null || newBuildTargetName.trim().length() == 0)
		{
			retValue = false;
			showErrorMessage(1);
		}
			
		// Because the input is trimmed and lower-cased, " Release " is rejected when "release" was
		// passed in as an existing target.
		if(this.notAllowedBuildTargetNames.contains(newBuildTargetName.toLowerCase().trim()))
		{
			showErrorMessage(0);
			retValue = false;
		}

		return retValue;
	}
}
