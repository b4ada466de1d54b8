package com.adobe.flexbuilder.editors.derived.ui;

public interface IStringButtonAdapter {

    /**
     * The field's button was pressed.
     */
    void changeControlPressed(DialogField field);
}
