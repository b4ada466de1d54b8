package com.adobe.flexide.launching.air;

/**
 * How a launch parameter of a build target differs from the launch method's own.
 */
public class ParameterModificationInfo {

    public enum Type {
        NEW, EDITTED
    }

    private ParameterModificationInfo() {
    }
}
