/*
 * Registers itself as an Eclipse debug event listener when constructed and, for each suspend event
 * in a delivered batch, calls a native method from the WindowUpdater library; dispose must be
 * called to unregister it.
 */
package com.adobe.flashbuilder.launching.win8;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;

public class FocusSwitcher implements IDebugEventSetListener
{
    static
    {
        // The library loads once, at class initialization, so a missing library fails class
        // loading before any listener is registered.
        System.loadLibrary("WindowUpdater");
    }

    public static native void switchToFlashBuilder();

    public FocusSwitcher()
    {
        DebugPlugin.getDefault().addDebugEventListener(this);
    }

    public void dispose()
    {
        DebugPlugin.getDefault().removeDebugEventListener(this);
    }

    @Override
    public void handleDebugEvents(DebugEvent[] events)
    {
        for (DebugEvent debugEvent : events)
        {
            // A batch holding several suspend events calls the native method once per event.
            if (debugEvent.getKind() == DebugEvent.SUSPEND)
            {
                switchToFlashBuilder();
            }
        }
    }
}
