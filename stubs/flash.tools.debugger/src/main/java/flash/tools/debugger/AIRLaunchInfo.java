// Stand-in for the player debugger library's AIRLaunchInfo (stubs/flash.tools.debugger): launches here pass none.
package flash.tools.debugger;

public class AIRLaunchInfo {
}
