/*
 * Shows a one-button warning dialog whose message label gets a fixed width hint, so long message
 * lines wrap instead of widening the dialog to fit them.
 */
package com.adobe.flexbuilder.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog whose message wraps at a readable width however long its lines are.
 */
public class MessageDialogForPotentiallyVeryWideMessages extends MessageDialog {

    private static final int MAX_MESSAGE_WIDTH = 600;

    private MessageDialogForPotentiallyVeryWideMessages(Shell shell, String title, String message, int type) {
        // No title image, default button index 0 and a single OK label, so the dialog has exactly
        // one button.
        super(shell, title, null, message, type, 0, org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL);
    }

    protected org.eclipse.swt.widgets.Control createMessageArea(org.eclipse.swt.widgets.Composite composite) {
        // The width hint can be set only after this call, because the superclass creates
        // messageLabel and its GridData layout data here.
        org.eclipse.swt.widgets.Control area = super.createMessageArea(composite);
        ((org.eclipse.swt.layout.GridData)messageLabel.getLayoutData()).widthHint = MAX_MESSAGE_WIDTH;
        return area;
    }

    public static void openWarning(Shell shell, String title, String message) {
        new MessageDialogForPotentiallyVeryWideMessages(shell, title, message, WARNING).open();
    }
}
