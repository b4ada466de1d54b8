// Stand-in for the player debugger library flash.tools.debugger (stubs/flash.tools.debugger). The real library
// also speaks the player's debugging protocol; this one only starts the player through the given launcher and
// hands its process back, in a session that holds it, and makes the debugging connection (port 7935, or a
// player's port) without speaking over it.
package flash.tools.debugger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the session manager.
 */
public class Bootstrap {

    private Bootstrap() {
    }

    public static SessionManager sessionManager() {
        return new SessionManager2() {

            private final Map<String, Integer> preferences = new HashMap<String, Integer>(Map.of("$accepttimeout", 120000, "$connecttimeout", 120000));

            public void setPreference(String pref, int value) {
                preferences.put(pref, value);
            }

            public int getPreference(String pref) {
                return preferences.getOrDefault(pref, 0);
            }

            public Session accept(IProgress waitReporter) throws IOException {
                try (ServerSocket server = new ServerSocket()) {
                    server.setReuseAddress(true);
                    server.bind(new InetSocketAddress(7935));
                    server.setSoTimeout(getPreference("$accepttimeout"));
                    server.accept().close();
                    return () -> null;
                }
            }

            public Session connect(int port, IProgress waitReporter) throws IOException {
                long end = System.currentTimeMillis() + getPreference("$connecttimeout");
                while (true) {
                    try (Socket socket = new Socket("localhost", port)) {
                        return () -> null;
                    } catch (IOException e) {
                        if (System.currentTimeMillis() >= end) {
                            throw e;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException interrupted) {
                            throw new IOException(interrupted);
                        }
                    }
                }
            }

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
