package com.adobe.flexide.editorcore.ui;

import com.adobe.flexbuilder.editors.derived.images.IImageProvider;
import com.adobe.flexbuilder.editors.derived.images.ImageLocator;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.net.MalformedURLException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The IDE's images: the core bundle's, those of the image providers contributed to the
 * imageProviders extension point, and the "errorOverlay" and "warningOverlay" decorations.
 */
public class FlexImageDatabase {

    private static ImageRegistry registry;

    private FlexImageDatabase() {
    }

    /**
     * @return the image, or the missing-image descriptor when the bundle has no such file.
     */
    public static ImageDescriptor getDescriptor(String path) {
        java.net.URL url = FileLocator.find(FlexProjectCore.getDefault().getBundle(), new Path(path), null);
        return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
    }

    private static synchronized ImageRegistry getRegistry() {
        if (registry == null) {
            registry = new ImageRegistry();
            ISharedImages shared = PlatformUI.getWorkbench().getSharedImages();
            registry.put("errorOverlay", shared.getImageDescriptor(ISharedImages.IMG_DEC_FIELD_ERROR)); //$NON-NLS-1$
            registry.put("warningOverlay", shared.getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING)); //$NON-NLS-1$
        }
        return registry;
    }

    /**
     * @return the image of the key, found through the image providers; the missing image when none has it.
     */
    public static synchronized Image get(String key) {
        if (getRegistry().getDescriptor(key) == null) {
            getRegistry().put(key, find(key));
        }
        return getRegistry().get(key);
    }

    private static ImageDescriptor find(String key) {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(FlexProjectCore.PLUGIN_ID + ".imageProviders")) { //$NON-NLS-1$
            try {
                ImageLocator locator = ((IImageProvider)element.createExecutableExtension("class")).getLocator(key); //$NON-NLS-1$
                if (locator != null) {
                    return ImageDescriptor.createFromURL(locator.getURL());
                }
            } catch (CoreException | MalformedURLException e) {
                FlexProjectCore.log(e);
            }
        }
        return getDescriptor(key);
    }

    /**
     * @return the image with the overlays drawn over it, made once for each combination.
     */
    public static synchronized Image getOverlayImage(ImageOverlay[] overlays, Image image) {
        StringBuilder key = new StringBuilder(String.valueOf(image.hashCode()));
        ImageDescriptor[] corners = new ImageDescriptor[5];
        for (ImageOverlay overlay : overlays) {
            key.append('+').append(overlay.getKey()).append('@').append(overlay.getQuadrant());
            get(overlay.getKey());
            corners[overlay.getQuadrant()] = getRegistry().getDescriptor(overlay.getKey());
        }
        if (getRegistry().getDescriptor(key.toString()) == null) {
            getRegistry().put(key.toString(), new DecorationOverlayIcon(image, corners));
        }
        return getRegistry().get(key.toString());
    }
}
