/*
 * Checks for a Windows developer license through native calls and, when the check fails, may ask
 * the user in a Yes/No dialog with a remember toggle whether to acquire one. The remembered answer
 * and toggle are read from plugin preferences at construction and updated by the dialog. Once the
 * toggle is set, the dialog is skipped and the stored answer decides every later launch.
 * validateWindowsLicence is synchronized, so concurrent launches do not stack dialogs.
 */
package com.adobe.flashbuilder.launching.win8;

import com.adobe.flashbuilder.project.resource.deployer.ProjectResourceDeployerPlugin;
import com.adobe.flexbuilder.util.logging.GlobalLog;

import java.text.MessageFormat;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

public class WindowsLicenseHandler 
{
	static 
	{
		System.loadLibrary("WinDeveloperLicenseHandler");//$NON-NLS-1$
	}
	
	/**
	 * MessageDialogWithToggle reports the Yes button as id 2; the preference default of 3 is the
	 * No id.
	 */
	private static final int YES = 2;
	private static final String REMEMBER_USER_DECISION = "ms.developer.license.remember.user.decision";  //$NON-NLS-1$
	private static final String GET_MS_DEV_LICENSE = "get.ms.developer.license";  //$NON-NLS-1$
	
	/**
	 * Both fields are written on the UI thread inside syncExec and read afterwards on the calling
	 * thread, which syncExec blocks until the dialog closes.
	 */
	private boolean togglePreference;
	private int returnCode;
	
	public WindowsLicenseHandler()
	{
		intializeFromPreference();
	}

	private void intializeFromPreference() 
	{
        IEclipsePreferences node = ProjectResourceDeployerPlugin.getDefault().getPreferenceStore();
        togglePreference = node.getBoolean(REMEMBER_USER_DECISION, false);
		// defaults to the "No" answer
		returnCode = node.getInt(GET_MS_DEV_LICENSE, 3);
	}

    private native int checkDeveloperLicence();
    private native int acquireDeveloperLicence();

    /**
     * Validate if valid developer license available on user machine.
     * This method synchronized so that multiple launches doesn't popup dialogs.
     * It also stores user preference and depending on that it won't keep popping dialogs on each launch. 
     *  
     * @return true if a valid license is available or was acquired
     */
    public synchronized boolean validateWindowsLicence()
    {
    	boolean validLicense = true;

    	int checkDevLicense = checkDeveloperLicence();
    	WindowsErrorCodes code = getWinErrorCode(checkDevLicense);
    	// Any result other than S_OK counts as no license, including unknown codes mapped to
    	// OTHER.
    	if (WindowsErrorCodes.S_OK != code)
    	{
        	validLicense = false;
        	
        	ProjectResourceDeployerPlugin.log(MessageFormat.format((Messages.getString("WindowsLicenseHandler.licenseValidationError")), code.toString()), null);//$NON-NLS-1$
			
    		// Without the toggle, the dialog reappears on every failed check; with it, returnCode
    		// keeps the remembered answer.
    		if (!togglePreference)
    		{
    			showMessageDialog(code);
    			setUserPreference();
    		}
    		int acquireDeveloperLicence = -1;
    		// Only a Yes answer tries to acquire a license. A successful acquire returns true, and
    		// a failure is logged and false is returned.
    		if (YES == returnCode)
    		{
    			acquireDeveloperLicence = acquireDeveloperLicence();
    	    	WindowsErrorCodes winErrorCode = getWinErrorCode(acquireDeveloperLicence);
    	    	if (WindowsErrorCodes.S_OK == winErrorCode)
    	    		return true;
    	    	
	        	ProjectResourceDeployerPlugin.log(Messages.getString("WindowsLicenseHandler.acquiringValidationError", winErrorCode.toString()), null);//$NON-NLS-1$
    		}
    	}
        return validLicense;
    }

	private void showMessageDialog(final WindowsErrorCodes code) 
	{
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() 
		{
			public void run() 
			{
				String title = Messages.getString("WindowsLicenseHandler.messageDialogTitle");//$NON-NLS-1$
				String message = Messages.getString("WindowsLicenseHandler.messageDialogMessage",code.toString());//$NON-NLS-1$
				String toggleButtonMessage = Messages.getString("WindowsLicenseHandler.messageDialogToggleMessage");//$NON-NLS-1$
				
				MessageDialogWithToggle openYesNoQuestion = 
				          MessageDialogWithToggle.openYesNoQuestion(display.getActiveShell(), title, message, toggleButtonMessage, false, null, null);
				
				returnCode = openYesNoQuestion.getReturnCode();
				
				togglePreference = openYesNoQuestion.getToggleState();
			}
		});
	}
	
	/**
	 * The scan compares current codes, so after OTHER is set to 1234, a later 1234 matches OTHER
	 * directly and a later -1 matches UNKNOWN.
	 */
	private WindowsErrorCodes getWinErrorCode(int devLicense) 
	{
		WindowsErrorCodes[] values = WindowsErrorCodes.values();
		for (WindowsErrorCodes windowsErrorCodes : values) 
		{
			if (windowsErrorCodes.getErrorCode() == devLicense)
				return windowsErrorCodes;
		}
		
		WindowsErrorCodes other = WindowsErrorCodes.OTHER;
		other.setErrorCode(devLicense);
		return other;
	}

    private void setUserPreference()
    {
        IEclipsePreferences node = ProjectResourceDeployerPlugin.getDefault().getPreferenceStore();
    	node.putBoolean(REMEMBER_USER_DECISION, togglePreference);
    	// The answer is persisted only with the toggle on, so a Yes without remembering lasts only
    	// for this handler instance.
    	if (togglePreference)
    		node.putInt(GET_MS_DEV_LICENSE, returnCode);
    	try 
    	{
    		// A failed flush is only logged, and the in-memory values stay in effect for this
    		// handler.
    		node.flush();
		} 
    	catch (BackingStoreException e) 
		{
			GlobalLog.log(e.getMessage(), e);
		}
    }
}
