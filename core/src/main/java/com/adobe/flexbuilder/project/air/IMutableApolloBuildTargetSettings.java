package com.adobe.flexbuilder.project.air;

import org.eclipse.core.runtime.IPath;

public interface IMutableApolloBuildTargetSettings extends IApolloBuildTargetSettings {

    /**
     * @param value the value, or null to remove the setting.
     */
    void setStringSetting(String name, String value);

    void setCertificatePath(IPath certificatePath);
}
