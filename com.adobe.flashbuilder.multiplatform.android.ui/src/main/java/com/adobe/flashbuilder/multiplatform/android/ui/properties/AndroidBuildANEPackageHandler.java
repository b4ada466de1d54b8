package com.adobe.flashbuilder.multiplatform.android.ui.properties;

import com.adobe.flexbuilder.project.ui.utils.ANE.AbstractANEPackageHandler;

/**
 * Android implementation of the ANE packaging handler
 */
public class AndroidBuildANEPackageHandler extends AbstractANEPackageHandler
{
	/**
	 * @return The package platform ID. 
	 */
	@Override
	public String getPlatformId()
	{
		// Same platform ID string that AndroidBuildPackagingUI.getUILocationPlatformId returns.
		return "com.adobe.flexide.multiplatform.android.platform"; //$NON-NLS-1$
	}
}
