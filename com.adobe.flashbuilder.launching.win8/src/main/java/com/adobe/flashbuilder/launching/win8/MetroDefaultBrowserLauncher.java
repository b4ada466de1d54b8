package com.adobe.flashbuilder.launching.win8;

import flash.tools.debugger.ILauncher;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Class that will be used to launch Metro default browser, currently IE.
 */
public class MetroDefaultBrowserLauncher implements ILauncher 
{
	/**
	 * Passed as the single format argument of the failure message.
	 */
	private static final Object GO_URL_FOR_METRO_LAUNCH_FAILURE = "";//$NON-NLS-1$
	
	/**
	 * launch the app in default Metro Browser
	 */
	@Override
	public Process launch(String url[]) throws IOException 
	{
		StringBuffer launchUrl= new StringBuffer();
		// Each element is followed by a space, e.g. {"a","b"} gives "a b ".
		for (int i = 0; i < url.length; i++) {
			launchUrl.append(url[i]);
			launchUrl.append(" ");
		}
		int pid = MetroDefaultBrowserHandler.launchMetroBrowser(launchUrl.toString());

        // Zero or a negative pid counts as failure, and no process object is returned.
        if (pid <= 0)
        {
            throw new IOException(MessageFormat.format(Messages.getString("FlexMetroLaunchHandler.launchFailedForMetroMode"),//$NON-NLS-1$
                    GO_URL_FOR_METRO_LAUNCH_FAILURE));
        }
		return new MetroIEProcess(pid);
	}

    /**
     * Only debugging is disabled here; MetroIEProcess.destroy is what terminates the browser.
     */
    public void terminate(Process process) throws IOException
    {
        MetroDefaultBrowserHandler.disableDebugging();
    }
}
