// Stand-in for the player debugger library's Session (stubs/flash.tools.debugger).
package flash.tools.debugger;

/**
 * A debugging session with a launched player.
 */
public interface Session {

    /**
     * @return the process the session's player runs in.
     */
    Process getLaunchProcess();

    /**
     * @return whether the player is still connected to the debugger.
     */
    boolean isConnected();

    /**
     * Ends the session: closes the connection with the player and ends its process.
     */
    void terminate();
}
