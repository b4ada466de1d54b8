package com.adobe.flexbuilder.project.sdks;

import java.io.File;

/**
 * An SDK folder on disk.
 */
public interface IFlexSDK {

    File getLocation();

    /**
     * @return the AIR mobile compiler configuration, frameworks/airmobile-config.xml.
     */
    File getAirMobileConfigFile();

    /**
     * @return the SDK's "accessible" compiler setting of its AIR configuration, or the given default
     *         when the configuration does not set it.
     */
    boolean getAirDefaultGenerateAccessibleSwf(boolean defaultValue);
}
