package com.adobe.flashbuilder.multiplatform.android.ui.properties;

import com.adobe.flashbuilder.project.multiplatform.ui.properties.MultiPlatformBuildPackagingPropertyPage;

public class AndroidBuildPackagingPropertyPage extends MultiPlatformBuildPackagingPropertyPage {
	/**
	 * Returns the ID of the platform this page is for
	 * @return the Android platform ID
	 */
	protected String getPlatformID() {
		// This is the same platform ID string used for the help-link lookup in
		// AndroidOnDeviceLaunchHandlerUI.
		return "com.adobe.flexide.multiplatform.android.platform";
	}
}
