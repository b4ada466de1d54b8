package com.adobe.flexide.launching;

import flash.tools.debugger.ILauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens URLs with the system's browser command, xdg-open unless the system property
 * com.adobe.flexide.launching.browser names another.
 */
class BrowserLauncher implements ILauncher {

    public Process launch(String[] cmd) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("com.adobe.flexide.launching.browser", "xdg-open")); //$NON-NLS-1$ //$NON-NLS-2$
        command.addAll(Arrays.asList(cmd));
        return new ProcessBuilder(command).start();
    }

    public void terminate(Process process) {
        process.destroy();
    }
}
