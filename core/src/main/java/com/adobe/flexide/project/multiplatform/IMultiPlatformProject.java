package com.adobe.flexide.project.multiplatform;

/**
 * A Flex (MXML) project built for several platforms.
 */
public interface IMultiPlatformProject extends IMultiPlatformActionScriptProject {
}
