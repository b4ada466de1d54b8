/*
 * Preference page that stores, in the instance scope of FlexProjectCore.PLUGIN_ID, the address
 * under the key AndroidOnDeviceLaunchHandler.HOST_ADDRESS, chosen from a combo of this computer's
 * IPv4 addresses. init sets the store and its default before the field editors exist.
 * createFieldEditors lists the IPv4 address of each network interface, labelled with the
 * interface's display name, and puts the launch handler's local address first when it is not among
 * them.
 */
package com.adobe.flexbuilder.project.ui;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.multiplatform.android.launching.AndroidOnDeviceLaunchHandler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The network debugging preferences (com.adobe.flashbuilder.multiplatform.preferences): which of
 * this computer's addresses applications on devices connect to when they are debugged over the
 * network.
 */
public class NetworkDebuggingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public NetworkDebuggingPreferencePage() {
        super(GRID);
    }

    public void init(IWorkbench workbench) {
        ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, FlexProjectCore.PLUGIN_ID);
        store.setDefault(AndroidOnDeviceLaunchHandler.HOST_ADDRESS, localHostAddress());
        setPreferenceStore(store);
        setDescription(FlexProjectUI.getString("NetworkDebuggingPreferencePage.description")); //$NON-NLS-1$
    }

    private static String localHostAddress() {
        try {
            return AndroidOnDeviceLaunchHandler.getLocalHostAddress();
        } catch (CoreException e) {
            return "127.0.0.1"; //$NON-NLS-1$
        }
    }

    protected void createFieldEditors() {
        List<String[]> addresses = new ArrayList<String[]>();
        try {
            // A SocketException is logged and the addresses collected so far are kept.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        addresses.add(new String[] { address.getHostAddress() + " (" + networkInterface.getDisplayName() + ")", //$NON-NLS-1$ //$NON-NLS-2$
                            address.getHostAddress() });
                    }
                }
            }
        } catch (SocketException e) {
            FlexProjectCore.log(e);
        }
        String local = localHostAddress();
        // Ensures the default address appears as a value, so that the combo can show it.
        if (addresses.stream().noneMatch(entry -> entry[1].equals(local))) {
            addresses.add(0, new String[] { local, local });
        }
        addField(new ComboFieldEditor(AndroidOnDeviceLaunchHandler.HOST_ADDRESS,
            FlexProjectUI.getString("NetworkDebuggingPreferencePage.address"), addresses.toArray(new String[0][]), //$NON-NLS-1$
            getFieldEditorParent()));
    }
}
