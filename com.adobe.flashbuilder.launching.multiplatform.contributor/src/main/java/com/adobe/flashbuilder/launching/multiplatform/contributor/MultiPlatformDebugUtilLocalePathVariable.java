/*
 * Resolves a path variable to the utilswcs/locale folder inside the installed contributor bundle,
 * ending in a literal {locale} segment, or returns null when the bundle root cannot be converted
 * to a local file.
 */
package com.adobe.flashbuilder.launching.multiplatform.contributor;

import com.adobe.flexbuilder.project.IPathVariable;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class MultiPlatformDebugUtilLocalePathVariable implements IPathVariable {
	
	private static final String DEBUG_UTIL_LOCALE_LIB_PATH = "utilswcs/locale"; //$NON-NLS-1$
	
	public IPath resolvePath(IActionScriptProjectSettings contextSettings) {
		final Bundle bundle = Platform.getBundle("com.adobe.flashbuilder.launching.multiplatform.contributor"); //$NON-NLS-1$
		final URL rootURL = bundle.getEntry("/");
		final File pluginFile;
		try {
			// FileLocator.toFileURL gives a file: URL, extracting packed bundle contents to a
			// local cache when needed, so getPath yields a real directory.
			pluginFile = new File(FileLocator.toFileURL(rootURL).getPath());
			// For a bundle root at /opt/plugin this returns /opt/plugin/utilswcs/locale/{locale}.
			return new Path(pluginFile.getAbsolutePath()).append(DEBUG_UTIL_LOCALE_LIB_PATH).append("{locale}"); //$NON-NLS-1$
		} catch (IOException e) {
			//Swallow the exception
		}
		// Reached only when the file URL conversion throws IOException.
		return null;
	}

}
