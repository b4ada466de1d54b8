/*
 * Passes its enabled state down through all nested controls, so disabling this composite disables
 * every descendant along with it.
 */
package com.adobe.flexide.editorcore.ui.controls;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A composite that enables and disables all the controls it holds with itself.
 */
public class EnablingComposite extends Composite {

    public EnablingComposite(Composite parent, int style) {
        super(parent, style);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Recurses from this composite once its own state is set.
        setEnabled(this, enabled);
    }

    private static void setEnabled(Composite composite, boolean enabled) {
        for (Control child : composite.getChildren()) {
            child.setEnabled(enabled);
            // A nested EnablingComposite already recurses through its own children in its
            // setEnabled, so descending into it here would repeat that work.
            if (child instanceof Composite && !(child instanceof EnablingComposite)) {
                setEnabled((Composite)child, enabled);
            }
        }
    }
}
