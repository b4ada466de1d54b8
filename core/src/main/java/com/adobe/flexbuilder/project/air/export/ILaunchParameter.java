package com.adobe.flexbuilder.project.air.export;

/**
 * A command line parameter given to an AIR SDK tool, such as "-screensize" with its value.
 */
public interface ILaunchParameter {

    /**
     * What a parameter is given to.
     */
    enum ParameterType {
        LAUNCH, PACKAGING
    }

    String getName();

    String getValue();

    /**
     * @param value the value, or null when the parameter is not passed.
     */
    void setValue(String value);
}
