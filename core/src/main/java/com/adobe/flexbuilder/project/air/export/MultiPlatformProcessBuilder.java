package com.adobe.flexbuilder.project.air.export;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs a command of the platform tools until it ends or the monitor is cancelled.
 */
public class MultiPlatformProcessBuilder {

    /**
     * @return what the command printed, or null when the monitor was cancelled (the command is then
     *         stopped).
     * @throws IOException when it cannot be run or fails; the message is what it printed.
     */
    public String execute(List<String> command, IProgressMonitor monitor) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
            if (monitor.isCanceled()) {
                process.destroyForcibly();
                return null;
            }
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.exitValue() != 0) {
            throw new IOException(output.trim());
        }
        return output;
    }
}
