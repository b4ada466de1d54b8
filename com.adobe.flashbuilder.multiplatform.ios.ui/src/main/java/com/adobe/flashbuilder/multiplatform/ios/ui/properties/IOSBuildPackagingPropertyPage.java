/*
 * Packaging property page for the iOS platform that differs from the shared multi-platform page
 * only in returning the iOS platform id. getID returns the same fixed id whatever project is
 * passed.
 */
package com.adobe.flashbuilder.multiplatform.ios.ui.properties;

import com.adobe.flashbuilder.project.multiplatform.ui.properties.MultiPlatformBuildPackagingPropertyPage;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

public class IOSBuildPackagingPropertyPage extends MultiPlatformBuildPackagingPropertyPage {

	private static final String ID = "com.adobe.flashbuilder.multiplatform.ios.ui.properties.IOSBuildPackagingPropertyPage"; //$NON-NLS-1$

	/**
	 * @return the id the page is registered under for the project.
	 */
	public static String getID(IMultiPlatformActionScriptProject project) {
		return ID;
	}

	protected String getPlatformID() {
		return MultiPlatformManager.IOS_PLATFORM_ID;
	}
}
