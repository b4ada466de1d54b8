package com.adobe.flashbuilder.launching.win8;

import com.adobe.flashbuilder.project.resource.deployer.ProjectResourceDeployerPlugin;
import com.adobe.flexbuilder.project.FlexServerType;
import com.adobe.flexbuilder.project.IFlexProjectSettings;
import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;
import com.adobe.flexbuilder.util.PlayerConfiguration;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.launching.FlexLaunchHandler;
import com.adobe.flexide.launching.FlexLaunchUtils;
import com.adobe.flexide.launching.IFlexLaunchConfiguration;

import flash.tools.debugger.ILaunchNotification;
import flash.tools.debugger.IProgress;
import flash.tools.debugger.Session;
import flash.tools.debugger.SessionManager;
import flash.tools.debugger.SessionManager2;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;

/**
 * This helper class provides all required functionality for launching app on Windows 8 Metro.
 *
 */
public class FlexMetroLaunchHandler extends FlexLaunchHandler
{
	private static final String EMPTY_STRING = "";//$NON-NLS-1$
	private static final String HTML = ".html";//$NON-NLS-1$
	private  MetroDefaultBrowserLauncher launcher;
	private WindowsLicenseHandler licenseHandler;
	
	/**
	 * override preLaunchCheck to validate the Windows developer license when debugging.
	 */
	@Override
	public boolean preLaunchCheck(IFlexLaunchConfiguration flexLaunchConfig, LaunchMode launchMode, IProgressMonitor monitor) throws CoreException 
	{
		// The developer license is checked only for debug launches; run and profile launches go
		// straight to the base check.
		if (launchMode == LaunchMode.DEBUG)
		{
			// The handler is created on the first debug launch and reused, so its remembered
			// dialog answer lasts as long as this launch handler.
			if (licenseHandler == null)
				initializeLicenseHandler();
			
			licenseHandler.validateWindowsLicence();
		}

		// Whatever validateWindowsLicence returns, the base check alone decides the result.
		return super.preLaunchCheck(flexLaunchConfig, launchMode, monitor);
	}
    
	/**
	 * override launch and callback super.launch to launch app in "Metro".
	 */
	@Override
	public Session launch(IFlexLaunchConfiguration launchConfiguration, LaunchMode launchMode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
	    // Set the debugger PID to the process ID of the running FlashBuilder instance.
		PlayerConfiguration playerConfiguration = null;
		if (LaunchMode.DEBUG == launchMode)
		{
			playerConfiguration = new PlayerConfiguration();
			playerConfiguration.configureDebuggerPID(FlexLaunchUtils.getFlashBuilderPid());
		}
		
		// Debugging is enabled before super.launch, so a failing launch must undo it in the catch;
		// the player configuration is restored in finally on every path.
		try
		{
			//enable the metro debugging	
			if (LaunchMode.DEBUG == launchMode || LaunchMode.PROFILE == launchMode)
			{
				MetroDefaultBrowserHandler.enableDebugging();
			}
			return super.launch(launchConfiguration, launchMode, launch, monitor);
		}
		catch (CoreException e)
		{
			// After logging and rolling back, the same exception is rethrown unchanged.
			GlobalLog.log(null, e);
			//exception occurred, roll-back the debugging changes
			if (LaunchMode.DEBUG == launchMode || LaunchMode.PROFILE == launchMode)
			{
				MetroDefaultBrowserHandler.disableDebugging();
			}
			throw e;
		}
		// Restore the debugger configuration.
		finally
		{
			// Null for every mode except DEBUG, so only debug launches restore the configuration.
			if (playerConfiguration != null)
			{
				playerConfiguration.unconfigure();
			}
		}
	}

	/**
	 * override launch(LaunchMode launchMode, String url, SessionManager mgr, ILaunchNotification launchNotification, IProgress launchProgressCallback) 
	 * method to launch app using ILauncher interface.
	 */
	@Override
	protected Session launch(LaunchMode launchMode, String url, 
			SessionManager mgr, ILaunchNotification launchNotification, IProgress launchProgressCallback) throws IOException
	{
		Session session = null;
		
		// Only SessionManager2 accepts a custom ILauncher; any other manager uses the base launch
		// without the Metro launcher.
		if (mgr instanceof SessionManager2)
		{
			if (launcher == null)
				initializeLauncher();
			
			// A RUN launch creates no session: the process goes into fSystemProcess and this
			// method returns null.
			if (launchMode == LaunchMode.RUN)
			{
				fSystemProcess = ((SessionManager2)mgr).launchForRun(url,
						null, launchProgressCallback, launchNotification,
						launcher);
			}
			else
			{
				// Reached for DEBUG and PROFILE; the flag is true only for DEBUG.
				session = ((SessionManager2)mgr).launch(url, null,
						launchMode == LaunchMode.DEBUG, launchProgressCallback,
						launchNotification, launcher);
			}
		}
		else
		{
			session = super.launch(launchMode, url, mgr, launchNotification, launchProgressCallback);
		}
		
		return session;
	}
	
	/**
	 * Creates instance of Launcher and validate that only single instance is created. 
	 * This method is synchronized to ensure only one launcher instance is created 
	 * if this method is called from multiple thread.
	 */
	private synchronized void initializeLauncher() 
	{
		// Checked again under the lock because the caller's null check runs unsynchronized.
		if (null == launcher)
			launcher = new MetroDefaultBrowserLauncher();
	}
	
	private synchronized void initializeLicenseHandler() 
	{
		if (null == licenseHandler)
			licenseHandler = new WindowsLicenseHandler();
	}
	
	@Override
	public String getDefaultLaunchURL(IActionScriptProject actionScriptProject, IFile application, LaunchMode launchMode)
	{
		String url = EMPTY_STRING;
		// A null project or application yields the empty string rather than the base URL.
		if ( actionScriptProject == null || application == null)
		{
			return url;
		}
		
		// Handle regular launches otherwise. If launching from Windows store mode, then get the URL of the project and append HTML file name.
		if (!actionScriptProject.isWebLaunchable() || !validProjectSettings(actionScriptProject))
			return super.getDefaultLaunchURL(actionScriptProject, application, launchMode);

		// For example, "Main.mxml" becomes "Main".
		IPath applicationName  = new Path(application.getName()).removeFileExtension();

		String baseURLString = ProjectResourceDeployerPlugin.getDefault().getProjectResourceDeploymentHandler().getBaseURLString();
		// For example, base "BASE", project "App" and application "Main.mxml" give
		// "BASE/App/Main.html"; a null base becomes the text "null".
		url = new StringBuilder(String.valueOf(baseURLString)).append('/').append(actionScriptProject.getProject().getName()).append('/').append(applicationName).append(HTML).toString();  
		return url;
	}

	/**
	 * valid project setting for Windows store to work is.
	 * 1) generate HTML wrapper should be checked.
	 * 2) Server type should be NO SERVER.
	 * 3) Root URL should not be set.
	 */
	private boolean validProjectSettings(IActionScriptProject actionScriptProject) 
	{
		IActionScriptProjectSettings projectSettings = actionScriptProject.getProjectSettings();
		
		// All three must hold; otherwise getDefaultLaunchURL falls back to the base URL.
		if ( projectSettings.isGenerateHTMLWrappers() && !isServerType(projectSettings) 
				&& !isRootUrlSpecified(projectSettings))
		{
			return true;
		}
		return false;
	}

	/**
	 * Return true if rootURL is not null
	 */
	private boolean isRootUrlSpecified(IActionScriptProjectSettings projectSettings) 
	{
		String rootURL = projectSettings.getRootURL();
		// An empty root URL still counts as specified; only null passes.
		if (rootURL != null)
		{
			return true;			
		}
		return false;
	}

	/**
	 * return true if server type is != NO_SERVER
	 */
	private boolean isServerType(IActionScriptProjectSettings projectSettings)
	{
		// Settings that are not Flex settings have no server type and are treated as NO_SERVER.
		if (!(projectSettings instanceof IFlexProjectSettings))
			return false;
		
		if (((IFlexProjectSettings)projectSettings).getFlexServerType() != FlexServerType.NO_SERVER)
		{
			return true;
		}
		return false;
	}
}
