// Stand-in for the player debugger library's ILauncher (stubs/flash.tools.debugger).
package flash.tools.debugger;

import java.io.IOException;

/**
 * Starts the program that plays a URL, for a SessionManager2.
 */
public interface ILauncher {

    Process launch(String[] cmd) throws IOException;

    void terminate(Process process) throws IOException;
}
