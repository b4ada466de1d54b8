package com.adobe.flexbuilder.project;

/**
 * A change of a list kept in the preferences.
 */
public interface IPreferenceListDelta {
}
