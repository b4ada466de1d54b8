// Stand-in for the player debugger library's SessionManager (stubs/flash.tools.debugger).
package flash.tools.debugger;

/**
 * Launches players and gives their debugging sessions.
 */
public interface SessionManager {
}
