package com.adobe.flexbuilder.editors.derived.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text field with a label and a button beside it; the adapter is told when the button is pressed.
 */
public class StringButtonDialogField extends DialogField {

    private final IStringButtonAdapter adapter;

    private String buttonLabel = ""; //$NON-NLS-1$

    private String text = ""; //$NON-NLS-1$

    private Text textControl;

    private Button button;

    public StringButtonDialogField(IStringButtonAdapter adapter) {
        this.adapter = adapter;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    /**
     * Fills the label, the text and the button into the grid's row.
     *
     * @param nColumns the columns of the row, at least 3; the text takes those left over
     */
    public void doFillIntoGrid(Composite parent, int nColumns) {
        getLabelControl(parent);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = nColumns - 2;
        getTextControl(parent).setLayoutData(data);
        button = new Button(parent, SWT.PUSH);
        button.setText(buttonLabel);
        button.setEnabled(enabled);
        button.addListener(SWT.Selection, e -> adapter.changeControlPressed(this));
    }

    /**
     * @param parent where the text is made the first time; may be null once it exists
     */
    public Control getTextControl(Composite parent) {
        if (textControl == null) {
            textControl = new Text(parent, SWT.BORDER);
            textControl.setText(text);
            textControl.setEnabled(enabled);
            textControl.addModifyListener(e -> {
                text = textControl.getText();
                dialogFieldChanged();
            });
        }
        return textControl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (textControl != null && !textControl.isDisposed() && !textControl.getText().equals(text)) {
            textControl.setText(text);
        } else {
            dialogFieldChanged();
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (textControl != null && !textControl.isDisposed()) {
            textControl.setEnabled(enabled);
            button.setEnabled(enabled);
        }
    }
}
