package com.adobe.flexide.multiplatform.ios.launching;

/**
 * Told when the packaging of a launch has ended.
 */
public interface IIOSPackagingListener {

    void packagingCompleted();
}
