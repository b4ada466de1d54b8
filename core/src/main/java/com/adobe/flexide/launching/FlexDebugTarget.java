package com.adobe.flexide.launching;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.multiplatform.MultiPlatformLaunchStatus;

import flash.tools.debugger.Session;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

/**
 * The debug target of a debugging session with an application on a device, shown in the Debug
 * view: Terminate ends the session, and the target ends by itself when the session ends. A network
 * session whose connection drops before the user ends it raises the Wi-Fi disrupted status, with
 * the target as its source. The session gives no breakpoints, stepping or variables.
 */
public class FlexDebugTarget extends DebugElement implements IFlexDebugTarget {

    private final ILaunch launch;

    private final IProcess process;

    private final Session session;

    private final boolean network;

    private final String name;

    private volatile boolean terminated;

    /**
     * Adds the target to the launch, then the process that started the application (if any), and
     * watches the session until it ends.
     *
     * @param network whether the application connected over the network (Wi-Fi)
     */
    public FlexDebugTarget(ILaunch launch, Process process, Session session, boolean network, String name) {
        super(null);
        this.launch = launch;
        this.session = session;
        this.network = network;
        this.name = name;
        launch.addDebugTarget(this);
        fireCreationEvent();
        this.process = process == null ? null : DebugPlugin.newProcess(launch, process, name);
        Thread watcher = new Thread(this::watch, "Debug session of " + name); //$NON-NLS-1$
        watcher.setDaemon(true);
        watcher.start();
    }

    private void watch() {
        while (!terminated && session.isConnected()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (end() && network) {
            try {
                MultiPlatformLaunchStatus.raise(MultiPlatformLaunchStatus.WIFI_DISRUPTED, name, this);
            } catch (CoreException e) {
                FlexProjectCore.log(e);
            }
        }
    }

    /**
     * Ends the session and marks the target terminated, once.
     *
     * @return whether this call ended it
     */
    private synchronized boolean end() {
        if (terminated) {
            return false;
        }
        terminated = true;
        session.terminate();
        fireTerminateEvent();
        return true;
    }

    public String getModelIdentifier() {
        return "com.adobe.flexide.launching"; //$NON-NLS-1$
    }

    public IDebugTarget getDebugTarget() {
        return this;
    }

    public ILaunch getLaunch() {
        return launch;
    }

    public IProcess getProcess() {
        return process;
    }

    public String getName() {
        return name;
    }

    public IThread[] getThreads() {
        return new IThread[0];
    }

    public boolean hasThreads() {
        return false;
    }

    public boolean supportsBreakpoint(IBreakpoint breakpoint) {
        return false;
    }

    public boolean canTerminate() {
        return !terminated;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void terminate() {
        end();
    }

    public boolean canResume() {
        return false;
    }

    public boolean canSuspend() {
        return false;
    }

    public boolean isSuspended() {
        return false;
    }

    public void resume() {
    }

    public void suspend() {
    }

    public void breakpointAdded(IBreakpoint breakpoint) {
    }

    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
    }

    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
    }

    public boolean canDisconnect() {
        return false;
    }

    public void disconnect() {
    }

    public boolean isDisconnected() {
        return false;
    }

    public boolean supportsStorageRetrieval() {
        return false;
    }

    public IMemoryBlock getMemoryBlock(long startAddress, long length) {
        return null;
    }
}
