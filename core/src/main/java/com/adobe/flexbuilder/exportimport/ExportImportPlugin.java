package com.adobe.flexbuilder.exportimport;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The export and import part of the IDE (the Export Release Build wizard).
 */
public class ExportImportPlugin {

    public static final String PLUGIN_ID = "com.adobe.flexbuilder.exportimport"; //$NON-NLS-1$

    private ExportImportPlugin() {
    }

    /**
     * @param cause the exception that caused it, or null
     */
    public static CoreException createCoreException(String message, CoreException cause) {
        return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, message, cause));
    }
}
