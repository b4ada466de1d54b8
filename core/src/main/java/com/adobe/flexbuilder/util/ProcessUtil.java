/*
 * Runs an external command and waits up to a timeout for it to finish. Its error output is merged
 * into its standard output, and the combined text is returned. A failed start, a timeout, a
 * nonzero exit or an interrupt each ends up as the same CoreException, whose message names the
 * executable's file name.
 */
package com.adobe.flexbuilder.util;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runs the command line tools of the SDKs.
 */
public class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * @return what the command printed.
     * @throws CoreException when it cannot be run, fails, or outlasts the timeout.
     */
    public static String run(String[] command, int timeoutSeconds) throws CoreException {
        try {
            // Merging the two streams lets the error text reach the exit-code message through a
            // single read.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // waitFor returns false when the timeout passes first; with 30, the process gets 30
            // seconds before it is killed.
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("timed out after " + timeoutSeconds + " s"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.exitValue() != 0) {
                // On a nonzero exit, the trimmed output becomes the failure detail.
                throw new IOException(output.trim());
            }
            return output;
        } catch (IOException | InterruptedException e) {
            // The message key takes two arguments: the file name taken from command[0] and the
            // failure text.
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID,
                FlexProjectUI.formatString("AndroidTools.failed", new Object[] { new java.io.File(command[0]).getName(), e.getMessage() }), e)); //$NON-NLS-1$
        }
    }
}
