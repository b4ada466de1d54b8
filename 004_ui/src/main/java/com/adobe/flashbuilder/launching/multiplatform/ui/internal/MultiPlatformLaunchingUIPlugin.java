/*
 * Plug-in activator that, on start, turns each "ui" element contributed to the launch handler UI
 * extension point into an IMultiPlatformLaunchHandlerUI. It indexes them in a two-level map, first
 * by platform ID and then by launch handler ID, and getLaunchHandlerUI resolves a pair of IDs
 * through that map. The shared instance exists only between start and stop, so getDefault returns
 * null outside that window. Static helpers return the active workbench window and its shell, or
 * null when there is none.
 */
package com.adobe.flashbuilder.launching.multiplatform.ui.internal;

import com.adobe.flashbuilder.launching.multiplatform.ui.IMultiPlatformLaunchHandlerUI;
import com.adobe.flexbuilder.util.logging.GlobalLog;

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
 * The activator class controls the plug-in life cycle
 */
public class MultiPlatformLaunchingUIPlugin extends AbstractUIPlugin
{
    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.adobe.flashbuilder.launching.multiplatform.ui.internal"; //$NON-NLS-1$
    /**
     * Only child elements named "ui" under this extension point are read; other element names are
     * skipped.
     */
    private static final String UI_EXTENSION_POINT =
            "com.adobe.flashbuilder.launching.multiplatform.ui.launchHandlerUI"; //$NON-NLS-1$

    // The shared instance
    private static MultiPlatformLaunchingUIPlugin plugin;

    // Map from platform IDs to a map between the launch handler IDs and the corresponding IMultiPlatformLaunchHandlerUI implementation
    private Map<String, Map<String, IMultiPlatformLaunchHandlerUI>> fHandlerUIs;

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static MultiPlatformLaunchingUIPlugin getDefault()
    {
        return plugin;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext
     * )
     */
    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // Handlers are loaded before the shared instance is published, so anyone reaching the
        // plug-in through getDefault already sees a filled map.
        loadLaunchHandlerUIExtensions();
        plugin = this;
    }

    /**
     * Load extensions to the com.adobe.flashbuilder.launching.multiplatform.ui.
     * launchHandlerUI extension point.
     */
    private void loadLaunchHandlerUIExtensions()
    {
        // The map is rebuilt on each start, dropping anything from an earlier run.
        fHandlerUIs = new HashMap<String, Map<String, IMultiPlatformLaunchHandlerUI>>();

        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = registry.getConfigurationElementsFor(UI_EXTENSION_POINT);
        for (int i = 0; i < elements.length; i++)
        {
            if (elements[i].getName().equals("ui")) //$NON-NLS-1$
            {
                try
                {
                    // A CoreException from one contribution is caught below, so the loop goes on
                    // with the remaining elements.
                    Object provider = elements[i].createExecutableExtension("class"); //$NON-NLS-1$
                    // Contributed objects that do not implement the interface are dropped without
                    // logging.
                    if (provider != null && provider instanceof IMultiPlatformLaunchHandlerUI)
                    {
                        String platformID = elements[i].getAttribute("platformID"); //$NON-NLS-1$
                        String launchHandlerID = elements[i].getAttribute("launchHandlerID"); //$NON-NLS-1$

                        // Contributions sharing a platform share one inner map. For example,
                        // platform "p" with handlers "a" and "b" gives {p={a, b}}. A repeated pair
                        // overwrites the earlier entry, so registry order decides which one wins.
                        Map<String, IMultiPlatformLaunchHandlerUI> pMap = fHandlerUIs.get(platformID);
                        if (pMap == null)
                        {
                            pMap = new HashMap<String, IMultiPlatformLaunchHandlerUI>();
                            fHandlerUIs.put(platformID, pMap);
                        }

                        pMap.put(launchHandlerID, (IMultiPlatformLaunchHandlerUI)provider);
                    }
                }
                catch (CoreException e)
                {
                    GlobalLog.log("Failure when loading launch handler UI extensions.", e);
                }
            }
        }
    }

    /**
     * Returns null when either ID is unknown. It relies on start having created fHandlerUIs.
     */
    public IMultiPlatformLaunchHandlerUI getLaunchHandlerUI(String platformID, String launchHandlerID)
    {
        Map<String, IMultiPlatformLaunchHandlerUI> pMap = fHandlerUIs.get(platformID);
        if (pMap != null)
        {
            return pMap.get(launchHandlerID);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        // The shared instance is cleared first, so no new lookups go through getDefault while
        // shutdown is in progress.
        plugin = null;
        super.stop(context);
        // The image registry is disposed after the superclass stop has run.
        MultiPlatformLaunchingImages.getDefault().dispose();
    }

    /**
     * Get the active shell
     * 
     * @return active Shell
     */
    public static Shell getShell()
    {
        // The result is null whenever no workbench window is active.
        IWorkbenchWindow window = getActiveWorkbenchWindow();
        if (window != null)
            return window.getShell();
        else
            return null;
    }

    /**
     * Get the active workbench window
     * 
     * @return active IWorkbenchWindow
     */
    public static IWorkbenchWindow getActiveWorkbenchWindow()
    {
        IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench != null)
        {
            return workbench.getActiveWorkbenchWindow();
        }
        else
        {
            return null;
        }
    }

}
