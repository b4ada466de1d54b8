package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.IClassPathEntry;
import com.adobe.flexbuilder.project.air.IMutableApolloActionScriptProjectSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds entries to and removes entries from a library path, each entry once.
 */
public class LibPathUpdater {

    private final List<String> libraryPath;

    /**
     * @param sourceAttachmentPaths the source attachments of the entries; they stay as they are.
     */
    public LibPathUpdater(String[] libraryPath, String[] sourceAttachmentPaths, IMutableApolloActionScriptProjectSettings settings) {
        this.libraryPath = new ArrayList<String>(List.of(libraryPath));
    }

    public void addClassPathEntry(IClassPathEntry entry) {
        if (!libraryPath.contains(entry.getValue())) {
            libraryPath.add(entry.getValue());
        }
    }

    public void removeClassPathEntry(IClassPathEntry entry) {
        libraryPath.remove(entry.getValue());
    }

    public String[] getLibraryPath() {
        return libraryPath.toArray(new String[libraryPath.size()]);
    }
}
