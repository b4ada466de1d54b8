/*
 * Wraps an SDK folder and answers two things from files in its frameworks folder: where the AIR
 * mobile configuration file is, and which accessible setting the AIR configuration holds.
 */
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.sdks.IFlexSDK;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An SDK folder: bin/ holds its tools, frameworks/ its compiler configurations.
 */
public class FlexSDK implements IFlexSDK {

    /**
     * Finds an accessible element holding true or false, with optional whitespace around the
     * value, matched case-sensitively.
     */
    private static final Pattern ACCESSIBLE = Pattern.compile("<accessible>\\s*(true|false)\\s*</accessible>"); //$NON-NLS-1$

    private final File location;

    public FlexSDK(File location) {
        this.location = location;
    }

    public File getLocation() {
        return location;
    }

    public File getAirMobileConfigFile() {
        return new File(location, "frameworks/airmobile-config.xml"); //$NON-NLS-1$
    }

    public boolean getAirDefaultGenerateAccessibleSwf(boolean defaultValue) {
        try {
            // Reads the whole file as UTF-8; a missing, unreadable or undecodable file falls
            // through to the default.
            Matcher matcher = ACCESSIBLE.matcher(Files.readString(new File(location, "frameworks/air-config.xml").toPath())); //$NON-NLS-1$
            // The first match decides: <accessible> true </accessible> gives true, and a file
            // without the element gives the default.
            return matcher.find() ? Boolean.parseBoolean(matcher.group(1)) : defaultValue;
        } catch (IOException e) {
            return defaultValue;
        }
    }
}
