package com.adobe.flexbuilder.project.air.export;

import java.util.ArrayList;

/**
 * Makes a package of an application with the AIR SDK's packager.
 */
public interface IPackager {

    /**
     * @return the packager's parameters the user can change, with the values the build target gives.
     */
    ArrayList<ILaunchParameter> getStandardPackagingParameters();
}
