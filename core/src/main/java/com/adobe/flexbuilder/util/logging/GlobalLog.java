package com.adobe.flexbuilder.util.logging;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The IDE's error log.
 */
public class GlobalLog {

    private GlobalLog() {
    }

    /**
     * @param message the text logged; the exception's message when null.
     */
    public static void log(String message, Throwable e) {
        FlexProjectCore.getDefault().getLog().log(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID,
            message != null ? message : String.valueOf(e == null ? null : e.getMessage()), e));
    }

    public static void log(String message) {
        log(message, null);
    }
}
