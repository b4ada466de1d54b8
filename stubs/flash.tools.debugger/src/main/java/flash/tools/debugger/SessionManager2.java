// Stand-in for the player debugger library's SessionManager2 (stubs/flash.tools.debugger).
package flash.tools.debugger;

import java.io.IOException;

/**
 * A SessionManager that starts players through the caller's ILauncher.
 */
public interface SessionManager2 extends SessionManager {

    Process launchForRun(String uri, AIRLaunchInfo airLaunchInfo, IProgress waitReporter,
        ILaunchNotification launchNotification, ILauncher launcher) throws IOException;

    Session launch(String uri, AIRLaunchInfo airLaunchInfo, boolean forDebugging, IProgress waitReporter,
        ILaunchNotification launchNotification, ILauncher launcher) throws IOException;
}
