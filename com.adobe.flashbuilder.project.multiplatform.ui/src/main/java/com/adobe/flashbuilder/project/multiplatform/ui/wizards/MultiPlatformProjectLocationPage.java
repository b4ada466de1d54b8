/*
 * A project location page that limits the SDK list with the multi-platform SDK filter and also
 * rejects SDKs without an AIR mobile config file. It starts out marked complete and uses the AIR
 * configuration by default. validatePage runs the mobile check before the base checks.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.wizards;

import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.sdks.IFlexSDKFilter;
import com.adobe.flexbuilder.project.ui.wizards.IProjectLocationPage;
import com.adobe.flexbuilder.project.ui.wizards.ProjectLocationPage;
import com.adobe.flexide.project.multiplatform.MultiPlatformProjectCore;

import java.io.File;

/**
 * MultiPlatformProjectLocationPage is a subclass of ProjectLocationPage. It allows for
 * mobile project creation.
 * 
 *  
 */

@SuppressWarnings("restriction")
public class MultiPlatformProjectLocationPage extends ProjectLocationPage 
                                                 implements IProjectLocationPage 
{
    public MultiPlatformProjectLocationPage(String pageName)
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
    
    /**
     * Limits the SDKs offered on this page. validatePage still checks the selected SDK's mobile
     * config file on its own.
     */
    protected IFlexSDKFilter getFlexSDKFilter()
    {
        return MultiPlatformProjectCore.MULTI_PLATFORM_SDK_FILTER;
    }
    
    /* (non-Javadoc)
     * @see com.adobe.flexbuilder.project.ui.wizards.ProjectLocationPage#validatePage()
     */
    @Override
    public boolean validatePage()
    {
        // If the selected config is not mobile, give an error message
        IFlexSDK currentSDK = getSelectedSDK();
        if (currentSDK != null) {
            File configFile = currentSDK.getAirMobileConfigFile();

            // Fails before the base validation when the config file is null or missing on disk.
            // With no SDK selected, this check is skipped and only the base checks apply.
            if (configFile == null || !configFile.exists()) {
                setErrorMessage(Messages.getString("MultiPlatformProjectLocationPage.error.notMobileSDK"));
                return false;
            }
        }
        
        return super.validatePage();
    }     
}
