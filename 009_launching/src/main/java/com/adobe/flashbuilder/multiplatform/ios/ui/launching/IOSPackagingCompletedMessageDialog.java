/*
 * Abstract message dialog shown after iOS packaging finishes, adding install instructions with a
 * link that opens the package folder in the system file browser. A further link beside the buttons
 * opens a localized deployment help page. Subclasses supply the folder through
 * getPackageFolderPath and choose, through isDebug, whether the instructions include an extra
 * launch step.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexbuilder.util.logging.GlobalLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public abstract class IOSPackagingCompletedMessageDialog extends MessageDialog {

	/**
	 * Constructor.
	 * 
	 * @param parentShell The parent shell.
	 * @param dialogTitle The dialog title text.
	 * @param dialogTitleImage The dialog title image.
	 * @param dialogMessage The dialog message text.
	 * @param dialogImageType The dialog image type.
	 * @param dialogButtonLabels The dialog button labels.
	 * @param defaultIndex The dialog default index.
	 */
	public IOSPackagingCompletedMessageDialog(
		Shell parentShell, 
		String dialogTitle, 
		Image dialogTitleImage,
		String dialogMessage, 
		int dialogImageType, 
		String[] dialogButtonLabels, 
		int defaultIndex) 
	{
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.MessageDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createCustomArea(Composite parent) {
		
		// The width hint of 560 pixels gives the wrapping instruction text a fixed width instead
		// of letting it stretch.
		Composite customArea = new Composite(parent, SWT.NONE);		
		GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, true);
		gd.widthHint = 560;
		customArea.setLayoutData(gd);
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		customArea.setLayout(layout);
		
    	Link revealPackageLink = new Link(customArea, SWT.NONE);
    	gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
    	gd.horizontalIndent = 55;
    	revealPackageLink.setLayoutData(gd);
    	// The instruction template takes two arguments: OS-specific wording for revealing the file
    	// (macOS or Windows), and a launch-application step that is filled in only in debug mode
    	// and is an empty string otherwise.
    	revealPackageLink.setText(Messages.format("IOSPackagingCompletedMessageDialog.InstallPackageInstructions", //$NON-NLS-1$
    		(Platform.getOS().equals(Platform.OS_MACOSX) ? Messages.getString("IOSPackagingCompletedMessageDialog.RevealFileOSX") : Messages.getString("IOSPackagingCompletedMessageDialog.RevealFileWin")), //$NON-NLS-1$ //$NON-NLS-2$
    		(isDebug() ? Messages.getString("IOSPackagingCompletedMessageDialog.LaunchApplicationStep") : ""))); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	revealPackageLink.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// On macOS the folder is opened with "open" and on every other OS with "explorer",
				// each given the folder path as its single argument.
				List<String> commands = new ArrayList<String>();
				if (Platform.getOS().equals(Platform.OS_MACOSX)) {
					commands.add("open"); //$NON-NLS-1$
				} else {
					commands.add("explorer"); //$NON-NLS-1$
				}

				// The path is fetched at click time, so the subclass value is read when the user
				// acts, not when the dialog is built.
				commands.add(getPackageFolderPath().toOSString());
				
				try {
					// Passing an array runs the command without shell word splitting, so a path
					// containing spaces stays one argument.
					Runtime.getRuntime().exec(commands.toArray(new String[] {}));
				} catch (IOException e) {
					// A failure to start the process is only logged; the dialog stays open.
					GlobalLog.log(e.getLocalizedMessage(), e);
				}
			}
    		
    		@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Do Nothing
			}
		});
		
		return customArea;
	}
	
	/**
	 * Gets the destination package folder path.
	 */
	protected abstract IPath getPackageFolderPath();
	
	/**
	 * Gets the debug mode. 
	 */
	protected abstract boolean isDebug();

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout)parent.getLayout()).numColumns++;
		((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
		((GridData)parent.getLayoutData()).horizontalAlignment = SWT.FILL;
		// The parent grid gains a non-equal-width column and fills horizontally before this link
		// is added, so the link can take the spare width on the left.
		Link moreAboutDeploymentLink = new Link(parent, SWT.NONE);
		moreAboutDeploymentLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		moreAboutDeploymentLink.setText(Messages.getString("IOSPackagingCompletedMessageDialog.LearnMoreAboutDeploymentLink")); //$NON-NLS-1$
		moreAboutDeploymentLink.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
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

		// Buttons are added after the link, so they appear to its right.
		super.createButtonsForButtonBar(parent);
	}
}
