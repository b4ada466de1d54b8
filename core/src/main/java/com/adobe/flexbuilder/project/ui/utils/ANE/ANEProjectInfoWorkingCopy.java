package com.adobe.flexbuilder.project.ui.utils.ANE;

import com.adobe.flexbuilder.project.actionscript.IActionScriptBuildTargetSettings;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.air.IMutableApolloBuildTargetSettings;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformBuildTargetSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The native extension settings of a project's build targets (platform SDK folder, whether to hide
 * the extensions' library symbols) while they are edited.
 */
public class ANEProjectInfoWorkingCopy {

    /**
     * The build target setting that tells whether to hide the library symbols (1) or not (0).
     */
    public static final String HIDE_ANE_LIB_SYMBOLS = "hideAneLibSymbols"; //$NON-NLS-1$

    private static final Pattern SDK_VERSION = Pattern.compile("<sdkVersion>\\s*(\\d+)"); //$NON-NLS-1$

    private final IActionScriptProject project;

    private final Map<String, String> values = new HashMap<String, String>();

    public ANEProjectInfoWorkingCopy(IActionScriptProject project) {
        this.project = project;
    }

    /**
     * @return the native extension files (.ane) on the project's library path.
     */
    public List<String> getExtensions() {
        List<String> extensions = new ArrayList<String>();
        for (String entry : ((ActionScriptProjectSettings)project.getProjectSettings()).getLibraryPath()) {
            if (entry.toLowerCase().endsWith(".ane")) { //$NON-NLS-1$
                extensions.add(entry);
            }
        }
        return extensions;
    }

    /**
     * @return the highest platform SDK version the extensions' platform options for iOS ask for
     *         (sdkVersion), 0 when none asks.
     */
    public int getHighestRequiredSDKVersion(String platformId, String buildTargetName) {
        int highest = 0;
        for (String extension : getExtensions()) {
            IPath path = new Path(extension);
            File file = path.isAbsolute() ? path.toFile() : project.getProject().getLocation().append(path).toFile();
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry options = zip.getEntry("META-INF/ANE/iPhone-ARM/platform.xml"); //$NON-NLS-1$
                if (options != null) {
                    try (InputStream in = zip.getInputStream(options)) {
                        Matcher matcher = SDK_VERSION.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (matcher.find()) {
                            highest = Math.max(highest, Integer.parseInt(matcher.group(1)));
                        }
                    }
                }
            } catch (IOException e) {
                // not a readable extension: it asks for nothing
            }
        }
        return highest;
    }

    private String get(String platformId, String buildTargetName, String name) {
        String key = platformId + '/' + buildTargetName + '/' + name;
        if (!values.containsKey(key)) {
            IActionScriptBuildTargetSettings settings = project.getProjectSettings().getBuildTargetSettings(platformId, buildTargetName);
            values.put(key, settings instanceof IApolloBuildTargetSettings ? ((IApolloBuildTargetSettings)settings).getStringSetting(name) : null);
        }
        return values.get(key);
    }

    private void set(String platformId, String buildTargetName, String name, String value) {
        values.put(platformId + '/' + buildTargetName + '/' + name, value);
    }

    public String getNativeSDKFolderPath(String platformId, String buildTargetName) {
        return get(platformId, buildTargetName, MultiPlatformBuildTargetSettings.NATIVE_SDK);
    }

    public void setNativeSDKFolderPath(String platformId, String buildTargetName, String path) {
        set(platformId, buildTargetName, MultiPlatformBuildTargetSettings.NATIVE_SDK, path == null || path.isEmpty() ? null : path);
    }

    /**
     * @return 1 to hide the library symbols, 0 not to.
     */
    public int getHideAneLibSymbolOption(String platformId, String buildTargetName) {
        return "1".equals(get(platformId, buildTargetName, HIDE_ANE_LIB_SYMBOLS)) ? 1 : 0; //$NON-NLS-1$
    }

    public void setHideAneLibSymbolOption(String platformId, String buildTargetName, int option) {
        set(platformId, buildTargetName, HIDE_ANE_LIB_SYMBOLS, Integer.toString(option));
    }

    /**
     * Takes the build target's values from its settings (those of a target the project does not
     * hold yet, such as a copy).
     */
    public void readFrom(IApolloBuildTargetSettings settings, String platformId, String buildTargetName) {
        set(platformId, buildTargetName, MultiPlatformBuildTargetSettings.NATIVE_SDK, settings.getStringSetting(MultiPlatformBuildTargetSettings.NATIVE_SDK));
        set(platformId, buildTargetName, HIDE_ANE_LIB_SYMBOLS, settings.getStringSetting(HIDE_ANE_LIB_SYMBOLS));
    }

    /**
     * Writes the build target's values into its settings.
     */
    public void applyTo(IMutableApolloBuildTargetSettings settings, String platformId, String buildTargetName) {
        settings.setStringSetting(MultiPlatformBuildTargetSettings.NATIVE_SDK, getNativeSDKFolderPath(platformId, buildTargetName));
        settings.setStringSetting(HIDE_ANE_LIB_SYMBOLS, Integer.toString(getHideAneLibSymbolOption(platformId, buildTargetName)));
    }
}
