package com.adobe.flexide.launching;

/**
 * A way of launching an application, contributed to the launchHandlers extension point.
 */
public interface ILaunchHandler {

    String getId();
}
