/*
 * Keeps the desktop simulator's device profiles as one instance-scope preference string, one
 * profile line each, parsed into VirtualDevice objects on every read. When nothing is stored yet,
 * reads fall back to the built-in default profiles. setDevices writes the whole list, flushes it
 * and then notifies each listener. A working copy snapshots the list, edits it in memory and
 * writes it back only through apply, which goes through setDevices.
 */
package com.adobe.flexide.project.multiplatform.devices;

import com.adobe.flexbuilder.project.IPreferenceListChangeListener;
import com.adobe.flexbuilder.project.IPreferenceListDelta;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The device profiles the desktop simulator offers, kept in the instance preferences (one line a
 * profile); listeners hear of every change.
 */
public class DevicePreferences {

    private static final String DEVICES = "devices"; //$NON-NLS-1$

    /**
     * The profiles a new workspace starts with.
     */
    private static final String DEFAULT_DEVICES = "com.adobe.flexide.multiplatform.android.platform|Google Nexus One|480|800|480|762|800|442|254\n" //$NON-NLS-1$
        + "com.adobe.flexide.multiplatform.ios.platform|Apple iPhone 4|640|960|640|920|960|600|326"; //$NON-NLS-1$

    private final List<IPreferenceListChangeListener> listeners = new CopyOnWriteArrayList<IPreferenceListChangeListener>();

    private static IEclipsePreferences node() {
        return InstanceScope.INSTANCE.getNode(FlexProjectCore.PLUGIN_ID);
    }

    public IVirtualDevice[] getDevices() {
        List<IVirtualDevice> devices = new ArrayList<IVirtualDevice>();
        // Uses the defaults only when the key is absent; a stored empty string splits into one
        // empty entry and so yields no profiles.
        for (String line : node().get(DEVICES, DEFAULT_DEVICES).split("\n")) { //$NON-NLS-1$
            // Skips empty or whitespace-only lines, on which VirtualDevice.parse would fail for
            // lack of fields.
            if (!line.isBlank()) {
                devices.add(VirtualDevice.parse(line));
            }
        }
        return devices.toArray(new IVirtualDevice[devices.size()]);
    }

    public void setDevices(IVirtualDevice[] devices) {
        StringBuilder value = new StringBuilder();
        for (IVirtualDevice device : devices) {
            // Each profile is written through its toString, which for VirtualDevice is the line
            // parse reads back; an empty array stores an empty string.
            value.append(device).append('\n');
        }
        node().put(DEVICES, value.toString());
        try {
            // A failed flush is only logged: the new value stays in the node and the listeners are
            // still notified.
            node().flush();
        } catch (BackingStoreException e) {
            FlexProjectCore.log(e);
        }
        // Each listener gets an empty delta and must reread getDevices to learn the new list; the
        // copy-on-write list lets a listener add or remove listeners during this loop.
        for (IPreferenceListChangeListener listener : listeners) {
            listener.preferenceListChanged(new IPreferenceListDelta() {
            });
        }
    }

    /**
     * @return a copy of the profiles to edit; apply stores it here.
     */
    public IDevicePreferencesWorkingCopy createWorkingCopy() {
        // The snapshot is taken once, when the copy is made; later changes to the preferences do
        // not reach it.
        IVirtualDevice[] initial = getDevices();
        return new IDevicePreferencesWorkingCopy() {

            private IVirtualDevice[] devices = initial;

            public IVirtualDevice[] getDevices() {
                // Both getter and setter copy the array, so the copy and its caller never share
                // one array, though the device objects themselves are shared.
                return devices.clone();
            }

            public void setDevices(IVirtualDevice[] newDevices) {
                devices = newDevices.clone();
            }

            public String getDeviceLibraryLocation() {
                // The system property, when set, overrides the library file in the plug-in bundle;
                // null comes back when neither exists.
                String location = System.getProperty("com.adobe.flexide.devices.library"); //$NON-NLS-1$
                if (location != null) {
                    return location;
                }
                java.net.URL library = FileLocator.find(FlexProjectCore.getDefault().getBundle(), new Path("devices/devicelibrary.xml"), null); //$NON-NLS-1$
                return library == null ? null : library.toString();
            }

            public void apply() {
                // Stores through the outer setDevices, so the edit is flushed and heard by
                // listeners like any other change.
                DevicePreferences.this.setDevices(devices);
            }
        };
    }

    public void addPreferenceListChangeListener(IPreferenceListChangeListener listener) {
        listeners.add(listener);
    }

    public void removePreferenceListChangeListener(IPreferenceListChangeListener listener) {
        listeners.remove(listener);
    }
}
