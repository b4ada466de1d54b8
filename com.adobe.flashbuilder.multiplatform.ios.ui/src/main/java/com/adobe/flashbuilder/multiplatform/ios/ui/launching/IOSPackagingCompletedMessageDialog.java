/*
 * Builds the packaging-completed message dialog and adds to it a link with install instructions
 * plus a Learn More link next to the buttons. Subclasses answer the abstract queries, and those
 * answers pick the instruction text. Clicking the instruction link opens the package folder in the
 * system file browser. The Learn More link opens a localized help page in an external browser.
 * Failures from either action are logged and never rethrown.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.launching;

import com.adobe.flexbuilder.project.air.export.MultiPlatformProcessBuilder;
import com.adobe.flexbuilder.util.LocalizationUtil;
import com.adobe.flexbuilder.util.PathUtils;
import com.adobe.flexbuilder.util.logging.GlobalLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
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

/**
 * Common base class for "Packaging completed" dialog.
 * Calls "Reveal file" command for the package folder and handles showing "Learn More" link.
 */
public abstract class IOSPackagingCompletedMessageDialog extends MessageDialog
{
	/**
	 * @see MessageDialog#MessageDialog(Shell, String, Image, String, int, String[], int)
	 */
	public IOSPackagingCompletedMessageDialog(Shell parentShell, String dialogTitle,
            Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex)
	{
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
	}

	/*
	 * @see MessageDialog#createCustomArea()
	 */
	@Override
	protected Control createCustomArea(Composite parent)
	{
		Composite customArea = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, true);
		// Fixes the preferred width so long instruction text wraps instead of stretching the
		// dialog.
		gd.widthHint = 560;
		customArea.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		customArea.setLayout(layout);
	
		Link revealPackageLink = new Link(customArea, SWT.NONE);
		gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
		// Indents the link so it lines up with the message text to the right of the dialog image.
		gd.horizontalIndent = 55;
		revealPackageLink.setLayoutData(gd);

		// Four cases pick the text. A simulator launch that also deploys on device gets no text,
		// so the link stays empty.
		if (isSimulator())
		{
			if (!isDeployOnDevice()) 
				revealPackageLink.setText(Messages.getString("IOSSimulatorPackagingCompletedMessageDialog.InstallPackageInstructions"));
		}
		else
		{
			if (isDeployOnDevice())
			{
				if (isUSBDebugging())
					revealPackageLink.setText(Messages.getString("IOSPackagingCompletedMessageDialog.InstallFinishedPackageInstructionsUSB"));
				else
					revealPackageLink.setText(Messages.getString("IOSPackagingCompletedMessageDialog.InstallFinishedPackageInstructionsWIFI"));
			}
			else
			{
				// On macOS the reveal step names the Mac command, and on every other OS it names
				// the Windows one.
				String revealCommand = Platform.getOS().equals(Platform.OS_MACOSX)
										? Messages.getString("IOSPackagingCompletedMessageDialog.RevealFileOSX")
										: Messages.getString("IOSPackagingCompletedMessageDialog.RevealFileWin");
				// A debug launch adds the launch-application step to the instructions, and any
				// other launch passes an empty string, so that step drops out.
				String launchCommand = isDebug() 
										? Messages.getString("IOSPackagingCompletedMessageDialog.LaunchApplicationStep")
										: ""; 
				revealPackageLink.setText(
						Messages.format("IOSPackagingCompletedMessageDialog.InstallPackageInstructions", //$NON-NLS-1$
											revealCommand,
											launchCommand));
			}
		}
		
		// The same listener is attached in every case, whatever text was set.
		revealPackageLink.addSelectionListener(new SelectionListener() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				List<String> commands = new ArrayList<String>();
				// Builds a two-item command: "open" plus the folder on macOS, or "explorer" plus
				// the adjusted folder elsewhere.
				String folderPath = getPackageFolderPath().toOSString();
				if (Platform.getOS().equals(Platform.OS_MACOSX))
				{
					commands.add("open");
				}
				else 
				{
					folderPath = PathUtils.adjustUrlForWindowsEncodingProblem(folderPath, true);
					commands.add("explorer");
				}
				commands.add(folderPath);
				
				// Only IOException and InterruptedException are caught, and they are logged, so a
				// failed reveal never reaches the user.
				try {
					(new MultiPlatformProcessBuilder()).execute(commands, new NullProgressMonitor());
				} catch (IOException ex) {
					GlobalLog.log(ex.getLocalizedMessage(), ex);
				} catch (InterruptedException ex) {
					GlobalLog.log(ex.getLocalizedMessage(), ex); 
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});
		
		return customArea;
	}

	/**
	 * Returns the folder to reveal, not the package file itself.
	 */
	protected abstract IPath getPackageFolderPath();
	
	/*
	 * @see Dialog#createButtonsForButtonBar()
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		((GridLayout) parent.getLayout()).numColumns++;
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        ((GridData) parent.getLayoutData()).horizontalAlignment = SWT.FILL;
        
		// The column count was raised by one above, so this link takes the extra column to the
		// left of the buttons that super adds next. Unequal column widths let it grow.
		Link moreAboutDeploymentLink = new Link(parent, SWT.NONE);
		moreAboutDeploymentLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		moreAboutDeploymentLink.setText(Messages.getString("IOSPackagingCompletedMessageDialog.LearnMoreAboutDeploymentLink"));
		moreAboutDeploymentLink.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e)
			{
				try 
				{
					// Errors from opening the browser or from a malformed URL are logged without a
					// message and are not shown to the user.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
						.openURL(new URL(LocalizationUtil.localizeGoURL("http://www.docs.example/go/fb47_ios")));
				} 
				catch (PartInitException e1) 
				{
					GlobalLog.log(null, e1);
				}
				catch (MalformedURLException e1)
				{
					GlobalLog.log(null, e1);
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});

		// Must run after the link is created so the standard buttons land in the columns to its
		// right.
		super.createButtonsForButtonBar(parent);
	}

	/**
	 * These four answers are read while the custom area is built, so they must be valid before the
	 * dialog opens.
	 */
	protected abstract boolean isDebug();
	protected abstract boolean isSimulator();
	protected abstract boolean isDeployOnDevice();
	protected abstract boolean isUSBDebugging();
}
