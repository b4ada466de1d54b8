package com.adobe.flexbuilder.editors.derived.ui;

public interface IDialogFieldListener {

    /**
     * The field's value changed, by the user or by code.
     */
    void dialogFieldChanged(DialogField field);
}
