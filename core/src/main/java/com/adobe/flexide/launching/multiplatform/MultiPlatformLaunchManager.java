package com.adobe.flexide.launching.multiplatform;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The launch methods of the platforms, from the platformLaunchHandler elements of the
 * launchHandlers extension point; one instance a platform and method.
 */
public class MultiPlatformLaunchManager {

    private static final String LAUNCH_HANDLERS_POINT = "com.adobe.flexide.launching.launchHandlers"; //$NON-NLS-1$

    private static final MultiPlatformLaunchManager MANAGER = new MultiPlatformLaunchManager();

    private final Map<String, IMultiPlatformLaunchHandler> handlers = new LinkedHashMap<String, IMultiPlatformLaunchHandler>();

    private final Map<String, String[]> modes = new LinkedHashMap<String, String[]>();

    private MultiPlatformLaunchManager() {
        for (IConfigurationElement element : elements()) {
            String key = element.getAttribute("platformID") + '/' + element.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                handlers.put(key, (IMultiPlatformLaunchHandler)element.createExecutableExtension("class")); //$NON-NLS-1$
                modes.put(key, element.getAttribute("modes").split(",")); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (CoreException e) {
                FlexProjectCore.log(e);
            }
        }
    }

    private static IConfigurationElement[] elements() {
        return Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor(LAUNCH_HANDLERS_POINT))
            .filter(element -> "platformLaunchHandler".equals(element.getName())).toArray(IConfigurationElement[]::new); //$NON-NLS-1$
    }

    public static MultiPlatformLaunchManager getManager() {
        return MANAGER;
    }

    /**
     * @return whether a launch method of that id is contributed.
     */
    public static boolean shouldAddLaunchHandler(String launchHandlerID) {
        return Arrays.stream(elements()).anyMatch(element -> element.getAttribute("id").equals(launchHandlerID)); //$NON-NLS-1$
    }

    /**
     * @param mode the launch mode the methods must support, or null for all methods.
     */
    public Collection<IMultiPlatformLaunchHandler> getPlatformLaunchHandlers(String platformId, String mode) {
        Collection<IMultiPlatformLaunchHandler> platformHandlers = new ArrayList<IMultiPlatformLaunchHandler>();
        for (String key : handlers.keySet()) {
            if (key.startsWith(platformId + '/') && (mode == null || Arrays.asList(modes.get(key)).contains(mode))) {
                platformHandlers.add(handlers.get(key));
            }
        }
        return platformHandlers;
    }

    /**
     * @return the platform's launch method of that id, or null.
     */
    public IMultiPlatformLaunchHandler getPlatformLaunchHandler(String platformId, String launchHandlerId) {
        return handlers.get(platformId + '/' + launchHandlerId);
    }
}
