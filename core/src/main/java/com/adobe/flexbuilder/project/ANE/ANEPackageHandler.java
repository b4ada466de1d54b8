package com.adobe.flexbuilder.project.ANE;

import com.adobe.flexbuilder.project.air.IANEPackageHandler;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.utils.ANE.ANEPathPackagingPageControl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The platforms' native extension packaging rules and controls, contributed to the point
 * com.adobe.flexbuilder.project.nativeExtensions (elements packageHandler and pageControl, each
 * with platformID and class).
 */
public class ANEPackageHandler {

    private static final String POINT = FlexProjectCore.PLUGIN_ID + ".nativeExtensions"; //$NON-NLS-1$

    private static final ANEPackageHandler HANDLER = new ANEPackageHandler();

    public static ANEPackageHandler getHandler() {
        return HANDLER;
    }

    private Object create(String element, String platformId) {
        for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
            if (contribution.getName().equals(element) && contribution.getAttribute("platformID").equals(platformId)) { //$NON-NLS-1$
                try {
                    return contribution.createExecutableExtension("class"); //$NON-NLS-1$
                } catch (CoreException e) {
                    FlexProjectCore.log(e);
                }
            }
        }
        return null;
    }

    /**
     * @return the platform's rules, or null when it has none.
     */
    public IANEPackageHandler getPlatformANEHandlder(String platformId) {
        return (IANEPackageHandler)create("packageHandler", platformId); //$NON-NLS-1$
    }

    /**
     * @return a new control of the platform's native extension settings, or null when it has none.
     */
    public ANEPathPackagingPageControl createPageControl(String platformId) {
        return (ANEPathPackagingPageControl)create("pageControl", platformId); //$NON-NLS-1$
    }
}
