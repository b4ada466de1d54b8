// Stand-in for the player debugger library flash.tools.debugger (stubs/flash.tools.debugger). The real library
// also speaks the player's debugging protocol; this one only starts the player through the given launcher and
// hands its process back, in a session that holds it.
package flash.tools.debugger;

import java.io.IOException;

/**
 * Gives the session manager.
 */
public class Bootstrap {

    private Bootstrap() {
    }

    public static SessionManager sessionManager() {
        return new SessionManager2() {

            public Process launchForRun(String uri, AIRLaunchInfo airLaunchInfo, IProgress waitReporter,
                ILaunchNotification launchNotification, ILauncher launcher) throws IOException {
                return launcher.launch(new String[] { uri });
            }

            public Session launch(String uri, AIRLaunchInfo airLaunchInfo, boolean forDebugging, IProgress waitReporter,
                ILaunchNotification launchNotification, ILauncher launcher) throws IOException {
                Process process = launcher.launch(new String[] { uri });
                return () -> process;
            }
        };
    }
}
