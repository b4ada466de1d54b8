/*
 * Turns bundled icon paths into image locators, using each path's resolved bundle URL, and stores
 * them in a map that the constructor fills once. getLocator returns null for any key that was not
 * registered there, and also for a registered path the bundle does not contain.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.internal;

import com.adobe.flexbuilder.editors.derived.images.IImageProvider;
import com.adobe.flexbuilder.editors.derived.images.ImageLocator;

import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

public class AndroidPlatformImages implements IImageProvider {
	private HashMap<String, ImageLocator> fMap;
	public static final String DEVICE = "/icons/device.png";

	private static ImageLocator create(String key) {
		URL url = FileLocator.find(AndroidUIPlugin.getDefault().getBundle(),
				new Path(key), null);
		if (url == null)
			return null;
		// The bundle-relative path serves as both the locator's key and its path; only the
		// protocol and host come from the resolved URL.
		return new ImageLocator(key, url.getProtocol(), url.getHost(), key);
	}

	public AndroidPlatformImages() {
		fMap = new HashMap<String, ImageLocator>();
		fMap.put(DEVICE, create(DEVICE));
	}

	public ImageLocator getLocator(String key) {
		return fMap.get(key);
	}

}
