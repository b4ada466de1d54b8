package com.adobe.flexide.launching;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * The debug target of a debugging session with a player.
 */
public interface IFlexDebugTarget extends IDebugTarget {
}
