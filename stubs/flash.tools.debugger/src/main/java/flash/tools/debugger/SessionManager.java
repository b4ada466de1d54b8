// Stand-in for the player debugger library's SessionManager (stubs/flash.tools.debugger).
package flash.tools.debugger;

import java.io.IOException;

/**
 * Launches players and gives their debugging sessions.
 */
public interface SessionManager {

    /**
     * @param pref such as "$accepttimeout" or "$connecttimeout", in milliseconds
     */
    void setPreference(String pref, int value);

    int getPreference(String pref);

    /**
     * Waits, at most $accepttimeout, for a player to connect to the debugger's port.
     */
    Session accept(IProgress waitReporter) throws IOException;

    /**
     * Connects, within $connecttimeout, to a player listening on the port of this computer.
     */
    Session connect(int port, IProgress waitReporter) throws IOException;
}
