/*
 * Maps image path keys to ImageLocator entries resolved from the IOSUIPlugin bundle; the
 * constructor fills the map once and getLocator only reads it.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.internal;

import com.adobe.flexbuilder.editors.derived.images.IImageProvider;
import com.adobe.flexbuilder.editors.derived.images.ImageLocator;

import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Provides access to images used in Flash Builder for iOS features
 */
public class IOSPlatformImages implements IImageProvider
{
	private HashMap<String,ImageLocator> fMap = new HashMap<String,ImageLocator>();

	public static final String DEVICE = "/icons/device.png";

	private static ImageLocator create(String imagePath)
	{
		URL url = FileLocator.find(IOSUIPlugin.getDefault().getBundle(), new Path(imagePath), null);
		// When FileLocator.find finds nothing, null is stored under the key, so getLocator returns
		// null for it just as it does for an unknown key.
		return url == null ? null : new ImageLocator(imagePath, url.getProtocol(), url.getHost(), imagePath);
	}

	public IOSPlatformImages()
	{
		fMap.put(DEVICE, create(DEVICE));
	}

	public ImageLocator getLocator(String key)
	{
		return fMap.get(key);
	}
}
