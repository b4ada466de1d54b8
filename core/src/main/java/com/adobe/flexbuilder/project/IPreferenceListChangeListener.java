package com.adobe.flexbuilder.project;

/**
 * Told when a list kept in the preferences, such as the device profiles, has changed.
 */
public interface IPreferenceListChangeListener {

    void preferenceListChanged(IPreferenceListDelta delta);
}
