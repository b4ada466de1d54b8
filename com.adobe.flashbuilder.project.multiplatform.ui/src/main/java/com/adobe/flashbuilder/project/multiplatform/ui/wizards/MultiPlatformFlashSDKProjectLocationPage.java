/*
 * A project location page that accepts only SDKs with an AIR mobile configuration file. It starts
 * out marked complete with the AIR configuration as default. validatePage rejects an SDK without
 * the mobile config file before the base checks run.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.wizards;

import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.ui.wizards.FlashSDKProjectLocationPage;
import com.adobe.flexbuilder.project.ui.wizards.IProjectLocationPage;

import java.io.File;

/**
 * MultiPlatformFlashSDKProjectLocationPage is a subclass of FlashSDKProjectLocationPage. It allows for
 * mobile project creation.
 *  
 */

@SuppressWarnings("restriction")
public class MultiPlatformFlashSDKProjectLocationPage extends FlashSDKProjectLocationPage 
                                                 implements IProjectLocationPage 
{

    public MultiPlatformFlashSDKProjectLocationPage(String pageName)
    {
        super(pageName);

        setTitle(Messages.getString("MultiPlatformProjectLocationPage.title")); //$NON-NLS-1$
        setDescription(Messages.getString("MultiPlatformProjectLocationPage.description")); //$NON-NLS-1$

        setPageComplete(true);
        setUseAirConfigDefault(true);
    }

    public String getPageName()
    {
        return Messages.getString("MultiPlatformProjectLocationPage.pageInfo.name"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.adobe.flexbuilder.project.ui.wizards.FlashSDKProjectLocationPage#validatePage()
     */
    @Override
    public boolean validatePage()
    {
        // If the selected config is not mobile, give an error message
        IFlexSDK currentSDK = getSelectedSDK();
        if (currentSDK != null) {
            File configFile = currentSDK.getAirMobileConfigFile();

            // A missing or non-existent config file sets the error and returns at once, so the
            // base checks are skipped. With no SDK selected, only the base checks apply.
            if (configFile == null || !configFile.exists()) {
                setErrorMessage(Messages.getString("MultiPlatformProjectLocationPage.error.notMobileSDK"));
                return false;
            }
        }
        
        return super.validatePage();
    }     
}
