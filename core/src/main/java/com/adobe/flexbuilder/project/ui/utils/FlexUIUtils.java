package com.adobe.flexbuilder.project.ui.utils;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FlexUIUtils {

    private FlexUIUtils() {
    }

    /**
     * Lets the control take the grid row's spare width.
     */
    public static void setGrabExcessHorizontalSpace(Control control) {
        if (!(control.getLayoutData() instanceof GridData)) {
            control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }
        ((GridData)control.getLayoutData()).grabExcessHorizontalSpace = true;
    }

    /**
     * Enables or disables all the controls the composite holds, at any depth.
     */
    public static void setEnabledAllChildren(Composite composite, boolean enabled) {
        for (Control child : composite.getChildren()) {
            child.setEnabled(enabled);
            if (child instanceof Composite) {
                setEnabledAllChildren((Composite)child, enabled);
            }
        }
    }
}
