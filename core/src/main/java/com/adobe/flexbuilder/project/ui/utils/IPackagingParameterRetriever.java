package com.adobe.flexbuilder.project.ui.utils;

/**
 * Where a packaging UI gets the packager's parameters from.
 */
public interface IPackagingParameterRetriever {

    /**
     * @return whether parameters other than the packager's standard ones can be added.
     */
    boolean isAdditionalParameterSupported();
}
