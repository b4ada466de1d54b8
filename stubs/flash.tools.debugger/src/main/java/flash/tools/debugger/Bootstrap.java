// Stand-in for the player debugger library flash.tools.debugger (stubs/flash.tools.debugger). The real library
// also speaks the player's debugging protocol; this one only starts the player through the given launcher and
// hands its process back, in a session that holds it, and makes the debugging connection (port 7935, or a
// player's port) without speaking over it: its session tells whether the connection holds, and closes it.
package flash.tools.debugger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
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
                    return new PlayerSession(server.accept(), null);
                }
            }

            public Session connect(int port, IProgress waitReporter) throws IOException {
                long end = System.currentTimeMillis() + getPreference("$connecttimeout");
                while (true) {
                    try {
                        return new PlayerSession(new Socket("localhost", port), null);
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
                return new PlayerSession(null, launcher.launch(new String[] { uri }));
            }
        };
    }

    /**
     * A session on the debugging connection with a player (or on the player's process alone).
     */
    private static final class PlayerSession implements Session {

        private final Socket socket;

        private final Process process;

        PlayerSession(Socket socket, Process process) {
            this.socket = socket;
            this.process = process;
        }

        public Process getLaunchProcess() {
            return process;
        }

        public synchronized boolean isConnected() {
            if (socket == null) {
                return process != null && process.isAlive();
            }
            if (socket.isClosed()) {
                return false;
            }
            try {
                socket.setSoTimeout(1);
                // What the player sends is not read otherwise: this stand-in does not speak the protocol.
                return socket.getInputStream().read() != -1;
            } catch (SocketTimeoutException e) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public synchronized void terminate() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // closed already
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
