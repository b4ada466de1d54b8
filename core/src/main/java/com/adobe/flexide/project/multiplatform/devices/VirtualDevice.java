/*
 * Holds one simulator profile as a platform id, a name and a seven-entry size array, each getter
 * reading a fixed index. toString and parse convert it to and from the line
 * "platformId|name|s0|...|s6" that DevicePreferences stores.
 */
package com.adobe.flexide.project.multiplatform.devices;

import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;

/**
 * A device profile, stored in the preferences as one line of '|'-separated fields.
 */
public class VirtualDevice implements IVirtualDevice {

    private final String platformId;

    private final String name;

    private final int[] sizes;

    /**
     * @param sizes screen width and height, stage width and height, landscape stage width and
     *            height, pixels per inch.
     */
    public VirtualDevice(String platformId, String name, int... sizes) {
        this.platformId = platformId;
        this.name = name;
        // The clone keeps later changes to the caller's array out of the profile; callers pass
        // seven sizes, or the later getters throw ArrayIndexOutOfBoundsException.
        this.sizes = sizes.clone();
    }

    public IPlatform getPlatform() {
        // Looked up on every call, so an id no platform has gives null.
        return MultiPlatformManager.getManager().getPlatformByID(platformId);
    }

    public String getName() {
        return name;
    }

    /**
     * The name doubles as the ID, so two profiles of the same name share an ID.
     */
    public String getID() {
        return name;
    }

    public int getScreenWidth() {
        return sizes[0];
    }

    public int getScreenHeight() {
        return sizes[1];
    }

    public int getStageWidth() {
        return sizes[2];
    }

    public int getStageHeight() {
        return sizes[3];
    }

    public int getLandscapeStageWidth() {
        return sizes[4];
    }

    public int getLandscapeStageHeight() {
        return sizes[5];
    }

    public int getPPI() {
        return sizes[6];
    }

    public String toString() {
        StringBuilder line = new StringBuilder(platformId).append('|').append(name);
        for (int size : sizes) {
            line.append('|').append(size);
        }
        return line.toString();
    }

    public static VirtualDevice parse(String line) {
        String[] fields = line.split("\\|"); //$NON-NLS-1$
        int[] sizes = new int[7];
        for (int i = 0; i < sizes.length; i++) {
            // Field i+2 holds size i, since fields 0 and 1 are the id and name; in the default
            // iPhone line, field 2, "640", becomes the screen width. Fewer than nine fields throws
            // ArrayIndexOutOfBoundsException, a non-number NumberFormatException, and fields past
            // nine are ignored.
            sizes[i] = Integer.parseInt(fields[i + 2].trim());
        }
        return new VirtualDevice(fields[0], fields[1], sizes);
    }
}
