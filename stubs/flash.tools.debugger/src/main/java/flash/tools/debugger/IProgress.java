// Stand-in for the player debugger library's IProgress (stubs/flash.tools.debugger): a type the launch code passes on.
package flash.tools.debugger;

public interface IProgress {
}
