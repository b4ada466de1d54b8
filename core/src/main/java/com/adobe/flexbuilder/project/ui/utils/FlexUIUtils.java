package com.adobe.flexbuilder.project.ui.utils;

import org.eclipse.swt.layout.GridData;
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
}
