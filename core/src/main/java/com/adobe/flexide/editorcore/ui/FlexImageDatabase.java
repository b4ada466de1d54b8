package com.adobe.flexide.editorcore.ui;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The IDE's images, by their path in the core bundle.
 */
public class FlexImageDatabase {

    private FlexImageDatabase() {
    }

    /**
     * @return the image, or the missing-image descriptor when the bundle has no such file.
     */
    public static ImageDescriptor getDescriptor(String path) {
        java.net.URL url = FileLocator.find(FlexProjectCore.getDefault().getBundle(), new Path(path), null);
        return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
    }
}
