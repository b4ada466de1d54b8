package com.adobe.flashbuilder.launching.win8;

import com.adobe.flashbuilder.project.resource.deployer.ProjectResourceDeployerPlugin;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexbuilder.utils.osnative.OSNative;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;

/**
 * <p>Title: Adobe Flex IDE</p>
 * <p>Description: Helper class for metrodefaultbrowserlauncher.cpp</p>
 *
 */
public class MetroDefaultBrowserHandler 
{

	private static final String DEFAULT_IE_APP_USER_MODEL_ID_KEY = "Modern.UI.Default.IE.AppUserModelId"; //$NON-NLS-1$
	private static final String DEFAULT_BROWSER_REGISTRY_PATH_KEY = "Modern.UI.Default.Browser.Registry.Path"; //$NON-NLS-1$
	private static final String APP_USER_MODEL_ID = "AppUserModelId"; //$NON-NLS-1$
	
    private static final String DEFAULT_APPUSERMODELID_FOR_IE = "DefaultBrowser_NOPUBLISHERID!Microsoft.InternetExplorer.Default"; //$NON-NLS-1$

    private static final String METRO_DEFAULT_BROWSER_SERVER_REGISTRY_PATH = "HKEY_CURRENT_USER\\Software\\Classes\\ActivatableClasses\\Package\\DefaultBrowser_NOPUBLISHERID\\Server\\DefaultBrowserServer\\"; //$NON-NLS-1$

    private static Properties configurations;
    
	/**
	 * The native library must load before any native method runs; configurations are read once
	 * here for all later launches.
	 */
	static
	{
		System.loadLibrary("MetroDefaultBrowserLauncher"); //$NON-NLS-1$	
		loadRegConfigurations();
	}
	
	/**
	 * This method take care of launching URL in Metro mode Browser.
	 *
	 * @param url
	 * @return native process ID, 0 for error
	 */
    public static int launchMetroBrowser(String url)
    {
    	// The AUMID is resolved on every launch, so registry changes between launches take effect.
    	return launchMetroBrowser(getAppUserModelId(), url);
    }
	
    /**
     * Find default appUserModelId for Metro browser by reading windows registry. 
     * If not available, return AppuserModelId for built in Browser.
     * 
     * @return appUserModelId
     */
    private static String getAppUserModelId()
    {
        // This will try to find default AUMID for Metro browser.
    	String defaultBrowserRegistryKey = configurations.getProperty(DEFAULT_BROWSER_REGISTRY_PATH_KEY ,METRO_DEFAULT_BROWSER_SERVER_REGISTRY_PATH);
        // A path from the properties file overrides the built-in registry path; with no such key,
        // the constant is used.
        String appUserModelId = (String)OSNative.queryWindowsRegistry(defaultBrowserRegistryKey, APP_USER_MODEL_ID, 0);
        
        // If new Metro default browser doesn't provide AUMID, return Default App User Model Id for IE in Metro Mode.
        if (null == appUserModelId)
        {
        	// Used only when the registry gives no AUMID; the properties file may override this
        	// fallback too.
        	appUserModelId = configurations.getProperty(DEFAULT_IE_APP_USER_MODEL_ID_KEY,DEFAULT_APPUSERMODELID_FOR_IE); 
        }
        return appUserModelId;
    }

    /**
     * Currently does nothing.
     */
    private static void initializeFromConfiguration(Properties configuration)
	{
	}

    /**
     * configurations used to launch Windows Metro browser. 
     * The following keys can be set through a properties file.
     * 
     *   Modern.UI.Default.IE.AppUserModelId - AUMID for built in windows Metro Browser, IE, Launcher will used this, only if new Metro browser doesn't have AUMID
     *   Modern.UI.Default.Browser.Registry.Path - Registry path to query user selected/default browser AUMID
     */
	private static void loadRegConfigurations()
	{	
		// Created before the try, so a missing or unreadable file leaves an empty Properties and
		// every lookup falls back to the built-in defaults.
		configurations = new Properties();
		URL url;
		try 
		{
			// The file is read from the deployer plugin's bundle; FileLocator.toFileURL turns the
			// bundle entry into a file path that FileInputStream can open.
			url = ProjectResourceDeployerPlugin.getDefault().getBundle().getEntry("/regconfig.properties");  //$NON-NLS-1$
			String  path= FileLocator.toFileURL(url).getPath();
			FileInputStream stream = new FileInputStream(path);
			try
			{
				configurations.load(stream);
			}
			finally
			{
				stream.close();
			}
		} 
		catch (Exception e) 
		{
			// A load failure is only logged; launching still proceeds with the defaults.
			GlobalLog.log(e.getMessage(),e);
		}
	}
	
    /**
     * This method take care of launching default browser, IE, in Metro mode.
     * 
     * @param appUserModelId - Default App User Model Id for IE in Metro Mode        
     * @param url - url to load in Metro mode browser.
     * 
     * @return native process ID, 0 for error
     */
    public static native int launchMetroBrowser(String appUserModelId, String url);

    /**
     * This method enable socket based debugging in Metro IE.
     * 
     * @return true for success else false.
     */
    public static native boolean enableDebugging();

    /**
     * This method disable socket based debugging in IE, if already enabled.
     * 
     * @return true for success else false.
     */
    public static native boolean disableDebugging();

}
