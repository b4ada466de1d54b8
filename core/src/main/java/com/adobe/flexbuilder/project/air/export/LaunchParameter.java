/*
 * Holds one parameter name with a changeable value, and converts it to and from the "name=value"
 * text the settings store.
 */
package com.adobe.flexbuilder.project.air.export;

/**
 * A named parameter value.
 */
public class LaunchParameter implements ILaunchParameter {

    private final String name;

    private String value;

    public LaunchParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return "name=value", the form the project settings store.
     */
    public String toString() {
        return name + '=' + value;
    }

    /**
     * @param text "name=value"
     */
    public static LaunchParameter parse(String text) {
        int equals = text.indexOf('=');
        // Splits at the first '=', so "-a=b=c" gives name "-a" and value "b=c"; text without '='
        // becomes the name with an empty value.
        return equals < 0 ? new LaunchParameter(text, "") : new LaunchParameter(text.substring(0, equals), text.substring(equals + 1)); //$NON-NLS-1$
    }
}
