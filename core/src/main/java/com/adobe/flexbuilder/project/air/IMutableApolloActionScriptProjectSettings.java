package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.actionscript.IMutableActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;

/**
 * Settings of a project packaged for the AIR runtime, changed before they are written back.
 */
public interface IMutableApolloActionScriptProjectSettings extends IMutableActionScriptProjectSettings {

    void setBuildTargetSettings(String platformId, String buildTargetName, IMutableMultiPlatformBuildTargetSettings settings);

    String[] getLibraryPath();

    /**
     * @return the source attachments of the library path entries, as "library=source" pairs.
     */
    String[] getSourceAttachmentPaths();
}
