/*
 * Starts the UI bundle by reading the "ui" elements contributed to the launch handler UI extension
 * point. It creates each element's class and keeps those that implement
 * IMultiPlatformLaunchHandlerUI. They are stored in a two-level map keyed by platform ID and then
 * launch handler ID. getLaunchHandlerUI reads that map, which exists only once start has run. The
 * static instance is set at the end of start and cleared in stop, so getDefault returns null
 * before start finishes and after stop. getShell gives the status handlers a parent shell for
 * their dialogs, or null when no workbench window is active.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.internal;

import com.adobe.flashbuilder.launching.multiplatform.ui.IMultiPlatformLaunchHandlerUI;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * UI plugin for multi-platform launching. Loads the launch handler UIs
 * contributed through the
 * com.adobe.flashbuilder.launching.multiplatform.ui.launchHandlerUI extension
 * point.
 */

public class MultiPlatformLaunchingUIPlugin extends AbstractUIPlugin
{

    public static final String PLUGIN_ID = "com.adobe.flashbuilder.launching.multiplatform.ui.internal";

    /**
     * Extension point whose configuration elements are read at start; only elements named "ui" are
     * used.
     */
    private static final String UI_EXTENSION_POINT = "com.adobe.flashbuilder.launching.multiplatform.ui.launchHandlerUI";

    // The shared instance
    private static MultiPlatformLaunchingUIPlugin plugin;
    
    /* platformID -> Map<launchHandlerID, launchHandlerUI> */
    private Map<String, Map<String, IMultiPlatformLaunchHandlerUI>> fHandlerUIs;
    
    /**
     * Returns the shared instance
     */
    public static MultiPlatformLaunchingUIPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Loads the launch handler UI extensions and sets the shared instance.
     */
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        
        // load the extensions
        loadLaunchHandlerUIExtensions();

        // Assigned after the extensions load, so an exception thrown while loading leaves
        // getDefault returning null.
        plugin = this;
    }

    
    /**
     * Replaces fHandlerUIs with a new map on each call. For every "ui" element, the class named by
     * the "class" attribute is created. A CoreException is logged and that element is skipped,
     * while an object that does not implement IMultiPlatformLaunchHandlerUI is dropped without a
     * log. Elements are handled in registry order, so a later element with the same platform and
     * handler IDs replaces an earlier one.
     */
    private void loadLaunchHandlerUIExtensions()
    {
        fHandlerUIs = new HashMap<String, Map<String,IMultiPlatformLaunchHandlerUI>>();
        
        ArrayList<String> platformIDs = new ArrayList<String>();
        
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = registry
                .getConfigurationElementsFor(UI_EXTENSION_POINT);
        for (int i = 0; i < elements.length; i++)
        {
            if (elements[i].getName().equals("ui"))
            {
                Object provider = null;
                try
                {
                    // createExecutableExtension builds the object named by the "class" attribute;
                    // on failure provider stays null and the element is skipped.
                    provider = elements[i].createExecutableExtension("class");
                }
                catch (CoreException e)
                {
                    GlobalLog.log("Failure when loading launch handler UI extensions.", e);
                }
                if (provider != null
                        && provider instanceof IMultiPlatformLaunchHandlerUI)
                {
                    // The platformID and launchHandlerID attributes become the two map keys;
                    // getAttribute returns null for an absent attribute, and HashMap accepts null
                    // as a key.
                    String platformID = elements[i].getAttribute("platformID");
                    if (!platformIDs.contains(platformID))
                    {
                        platformIDs.add(platformID);
                    }

                    String launchHandlerID = elements[i]
                            .getAttribute("launchHandlerID");
                    
                    // Only add the UI if the launch manager accepts its launch handler.
                    if(MultiPlatformLaunchManager.shouldAddLaunchHandler(launchHandlerID))
                    {
                    	// A UI whose handler the launch manager rejects is never stored, so
                    	// getLaunchHandlerUI returns null for it just as for an unknown ID.
                    	addPlatformLaunchHandlerUI(launchHandlerID, platformID, (IMultiPlatformLaunchHandlerUI) provider);
                    }
                }
            }
        }
    }

    /**
     * Creates the inner map the first time a platform is seen; a repeated handler ID replaces the
     * stored UI. Example: adding (h1, p1, A) and then (h1, p1, B) leaves p1 -> {h1 -> B}.
     */
    private void addPlatformLaunchHandlerUI(String launchHandlerID, String platformID,IMultiPlatformLaunchHandlerUI launchHandlerUI)
    {
        // add launch handler
        Map<String, IMultiPlatformLaunchHandlerUI> pMap = fHandlerUIs.get(platformID);
        if(pMap == null)
        {
            pMap = new HashMap<String, IMultiPlatformLaunchHandlerUI>();
            fHandlerUIs.put(platformID, pMap);
        }
        pMap.put(launchHandlerID, launchHandlerUI);
    }
    
    /**
     * Returns null when either ID has no entry. Example: with p1 -> {h1 -> A}, the pair (p1, h1)
     * gives A, while (p1, h2) and (p2, h1) both give null.
     */
    public IMultiPlatformLaunchHandlerUI getLaunchHandlerUI(String platformID, String launchHandlerID)
    {
        Map<String, IMultiPlatformLaunchHandlerUI> pMap = fHandlerUIs.get(platformID);
        if(pMap != null)
            return pMap.get(launchHandlerID);
        return null;
    }
    
    /**
     * This method is called when the plug-in is stopped
     */
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop, so getDefault already returns null while the bundle shuts
        // down.
        plugin = null;
        super.stop(context);
        
        // dispose any active images
        MultiPlatformLaunchingImages.getDefault().dispose();

    }

	/**
	 * Parent shell for the status handlers' dialogs; returns null when there is no active
	 * workbench window.
	 */
	public static Shell getShell() {
		IWorkbenchWindow window = MultiPlatformLaunchingUIPlugin.getActiveWorkbenchWindow();
		return window != null ? window.getShell() : null;
	}

	/**
	 * Returns the workbench's active window, or null when none is active.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		return workbench != null ? 
				workbench.getActiveWorkbenchWindow() : null;
	}
    
    
}
