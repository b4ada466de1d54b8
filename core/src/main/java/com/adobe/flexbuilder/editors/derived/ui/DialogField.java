/*
 * Base of dialog fields. It keeps the label text, the enabled state and at most one listener,
 * creates the label on first request and passes change notices to the listener when one is set.
 */
package com.adobe.flexbuilder.editors.derived.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A labelled field of a dialog, laid out in a grid; its listener hears of every change.
 */
public class DialogField {

    private String labelText = ""; //$NON-NLS-1$

    private IDialogFieldListener listener;

    protected Label label;

    /**
     * Kept so that controls made later can start in the same state.
     */
    protected boolean enabled = true;

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setDialogFieldListener(IDialogFieldListener listener) {
        this.listener = listener;
    }

    protected void dialogFieldChanged() {
        if (listener != null) {
            listener.dialogFieldChanged(this);
        }
    }

    protected Label getLabelControl(Composite parent) {
        // The label is made once. Later calls return it whatever parent is given, and a later
        // setLabelText does not change it.
        if (label == null) {
            label = new Label(parent, SWT.NONE);
            label.setText(labelText);
        }
        return label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (label != null && !label.isDisposed()) {
            label.setEnabled(enabled);
        }
    }
}
