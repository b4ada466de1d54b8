package com.adobe.flexide.project.multiplatform.deployment;

/**
 * An application store, with the address its users get the AIR runtime from.
 */
public class MultiPlatformAppStore {

    private final String name;

    private final String airRuntimeURL;

    public MultiPlatformAppStore(String name, String airRuntimeURL) {
        this.name = name;
        this.airRuntimeURL = airRuntimeURL;
    }

    public String getName() {
        return name;
    }

    public String getAIRRuntimeURL() {
        return airRuntimeURL;
    }
}
