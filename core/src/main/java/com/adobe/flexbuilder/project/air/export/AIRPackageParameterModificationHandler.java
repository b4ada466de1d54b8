package com.adobe.flexbuilder.project.air.export;

import java.util.ArrayList;
import java.util.List;

/**
 * The packager's parameters the user edited or added for a build target.
 */
public class AIRPackageParameterModificationHandler {

    private final List<ILaunchParameter> edited;

    private final List<ILaunchParameter> added;

    public AIRPackageParameterModificationHandler(List<ILaunchParameter> edited, List<ILaunchParameter> added) {
        this.edited = edited;
        this.added = added;
    }

    /**
     * @return the value the user gave the parameter, or null when it is not edited.
     */
    public String getEditedValue(String name) {
        for (ILaunchParameter parameter : edited) {
            if (parameter.getName().equals(name)) {
                return parameter.getValue();
            }
        }
        return null;
    }

    /**
     * Puts the edited values into the parameters and adds those added.
     */
    public void apply(ArrayList<ILaunchParameter> parameters) {
        for (ILaunchParameter parameter : parameters) {
            String value = getEditedValue(parameter.getName());
            if (value != null) {
                parameter.setValue(value);
            }
        }
        parameters.addAll(added);
    }
}
