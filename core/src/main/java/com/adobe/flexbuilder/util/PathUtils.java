package com.adobe.flexbuilder.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PathUtils {

    private PathUtils() {
    }

    /**
     * Turns a file URL (file:/C:/My%20Apps) into the path Windows programs take (C:/My Apps).
     *
     * @param decode whether escaped characters (%20) are decoded
     */
    public static String adjustUrlForWindowsEncodingProblem(String url, boolean decode) {
        String path = url.startsWith("file:") ? url.substring(5).replaceFirst("^/+([A-Za-z]:)", "$1") : url; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return decode ? URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8) : path; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
