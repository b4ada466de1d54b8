package com.adobe.flexide.project.multiplatform;

/**
 * A project built for several platforms.
 */
public interface IMultiPlatformBasedProject {
}
