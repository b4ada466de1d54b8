package com.adobe.flexbuilder.project.sdks;

/**
 * Limits the SDKs a page offers.
 */
public interface IFlexSDKFilter {

    boolean accept(IFlexSDK sdk);
}
