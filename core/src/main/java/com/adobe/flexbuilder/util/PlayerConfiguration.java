package com.adobe.flexbuilder.util;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The debug player's configuration file, mm.cfg in the user's home folder: a debug launch names
 * the process whose debugger the player connects to, and puts the file back as it was afterwards.
 */
public class PlayerConfiguration {

    private static final String DEBUGGER_PID = "DebuggerPID="; //$NON-NLS-1$

    private final Path file = Paths.get(System.getProperty("user.home"), "mm.cfg"); //$NON-NLS-1$ //$NON-NLS-2$

    private String original;

    public void configureDebuggerPID(long pid) throws CoreException {
        try {
            original = Files.exists(file) ? Files.readString(file) : null;
            StringBuilder content = new StringBuilder();
            if (original != null) {
                for (String line : original.split("\\R")) { //$NON-NLS-1$
                    if (!line.startsWith(DEBUGGER_PID) && !line.isEmpty()) {
                        content.append(line).append('\n');
                    }
                }
            }
            Files.writeString(file, content.append(DEBUGGER_PID).append(pid).append('\n'));
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, e.getMessage(), e));
        }
    }

    public void unconfigure() throws CoreException {
        try {
            if (original == null) {
                Files.deleteIfExists(file);
            } else {
                Files.writeString(file, original);
            }
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, e.getMessage(), e));
        }
    }
}
