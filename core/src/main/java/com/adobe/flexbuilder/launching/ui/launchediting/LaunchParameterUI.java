/*
 * Dialog that edits launch parameters in a two-column table of name and value. The constructor
 * builds one row list: built-in parameters first, each replaced by the user's edited version when
 * one has the same name, then the parameters the user added. Because of this order, a row index
 * below builtIn.size() is a built-in parameter and any higher index is an added one. The Set, Add
 * and Remove buttons rely on that split to decide what they may change, and every change rebuilds
 * the table from the rows. On OK the rows are split back into the new and the changed parameters,
 * which the getters return; before OK they return null.
 */
package com.adobe.flexbuilder.launching.ui.launchediting;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.LaunchParameter;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.launching.multiplatform.launchhandlers.IMultiPlatformLaunchHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the parameters a launch method passes on, with the values the user edited, and the
 * parameters the user added; lets the user edit values and add or remove parameters.
 */
public class LaunchParameterUI extends Dialog {

    private final String title;

    private final String message;

    private final List<ILaunchParameter> builtIn;

    /**
     * The rows: built-in parameters (with the user's values) first, then the added ones.
     */
    private final List<ILaunchParameter> rows = new ArrayList<ILaunchParameter>();

    private final boolean canAdd;

    private final boolean canEdit;

    private Table table;

    private Text nameText;

    private Text valueText;

    private ArrayList<ILaunchParameter> newParameters;

    private ArrayList<ILaunchParameter> edittedParameters;

    /**
     * @param message a text shown above the parameters, or null.
     * @param canAdd whether parameters can be added and removed.
     * @param canEdit whether the values of built-in parameters can be edited.
     */
    public LaunchParameterUI(IMultiPlatformLaunchHandler handler, IMultiPlatformLaunchConfigurationWorkingCopy configuration,
        LaunchMode launchMode, Shell shell, String title, String message, ArrayList<ILaunchParameter> builtIn,
        ArrayList<ILaunchParameter> added, ArrayList<ILaunchParameter> edited, boolean canAdd, boolean canEdit) {
        super(shell);
        this.title = title;
        this.message = message;
        // A null built-in list is treated as empty, so every index comparison against
        // builtIn.size() still works.
        this.builtIn = builtIn == null ? new ArrayList<ILaunchParameter>() : builtIn;
        this.canAdd = canAdd;
        this.canEdit = canEdit;
        for (ILaunchParameter parameter : this.builtIn) {
            ILaunchParameter shown = parameter;
            // The loop does not stop at the first match, so when several edited entries share a
            // name the last one is shown; edited entries whose name matches no built-in parameter
            // are dropped.
            for (ILaunchParameter editedParameter : edited == null ? List.<ILaunchParameter> of() : edited) {
                if (editedParameter.getName().equals(parameter.getName())) {
                    shown = editedParameter;
                }
            }
            // Exactly one row is added per built-in parameter, in the same order, which okPressed
            // relies on when it compares row i with built-in parameter i.
            rows.add(shown);
        }
        if (added != null) {
            rows.addAll(added);
        }
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite)super.createDialogArea(parent);
        // Three columns: the message, table and button row span all three, and each label takes
        // one column with its text field spanning the other two.
        composite.setLayout(new GridLayout(3, false));
        if (message != null) {
            Label label = new Label(composite, SWT.WRAP);
            label.setText(message);
            GridDataFactory.fillDefaults().span(3, 1).applyTo(label);
        }
        table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        GridDataFactory.fillDefaults().grab(true, true).span(3, 1).hint(420, 180).applyTo(table);
        new TableColumn(table, SWT.NONE).setText(FlexProjectUI.getString("LaunchParameterUI.parameter")); //$NON-NLS-1$
        new TableColumn(table, SWT.NONE).setText(FlexProjectUI.getString("LaunchParameterUI.value")); //$NON-NLS-1$
        table.getColumn(0).setWidth(150);
        table.getColumn(1).setWidth(260);
        table.addListener(SWT.Selection, e -> {
            // Selecting a row copies its name and value into the fields, so the value can be
            // edited there and applied with Set.
            ILaunchParameter parameter = rows.get(table.getSelectionIndex());
            nameText.setText(parameter.getName());
            valueText.setText(parameter.getValue());
        });

        new Label(composite, SWT.NONE).setText(FlexProjectUI.getString("LaunchParameterUI.name")); //$NON-NLS-1$
        nameText = new Text(composite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(nameText);
        new Label(composite, SWT.NONE).setText(FlexProjectUI.getString("LaunchParameterUI.value")); //$NON-NLS-1$
        valueText = new Text(composite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(valueText);

        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new GridLayout(3, true));
        GridDataFactory.fillDefaults().span(3, 1).applyTo(buttons);
        Button set = new Button(buttons, SWT.PUSH);
        set.setText(FlexProjectUI.getString("LaunchParameterUI.set")); //$NON-NLS-1$
        // Set is enabled when either flag is set, but setValue still refuses built-in rows when
        // canEdit is false.
        set.setEnabled(canEdit || canAdd);
        set.addListener(SWT.Selection, e -> setValue());
        Button add = new Button(buttons, SWT.PUSH);
        add.setText(FlexProjectUI.getString("LaunchParameterUI.add")); //$NON-NLS-1$
        add.setEnabled(canAdd);
        add.addListener(SWT.Selection, e -> {
            // Blank names are ignored; the name is trimmed but the value is kept as typed, and a
            // name already in the table is added again as another row.
            if (!nameText.getText().isBlank()) {
                rows.add(new LaunchParameter(nameText.getText().trim(), valueText.getText()));
                refresh();
            }
        });
        Button remove = new Button(buttons, SWT.PUSH);
        remove.setText(FlexProjectUI.getString("LaunchParameterUI.remove")); //$NON-NLS-1$
        remove.setEnabled(canAdd);
        remove.addListener(SWT.Selection, e -> {
            int index = table.getSelectionIndex();
            // Only added rows, at or past the built-in count, can be removed; with no selection
            // the index is -1, which is below that count, so nothing happens.
            if (index >= builtIn.size()) {
                rows.remove(index);
                refresh();
            }
        });
        // Fills the table with the rows built in the constructor.
        refresh();
        return composite;
    }

    /**
     * Gives the selected parameter the value typed: a built-in one only when values can be edited.
     */
    private void setValue() {
        int index = table.getSelectionIndex();
        // Example with two built-in rows: index 1 is changed only when canEdit is true, index 2 is
        // always changed, and -1 (no selection) is skipped.
        if (index >= 0 && (index >= builtIn.size() || canEdit)) {
            // Only the value is taken from the field; the row keeps its own name, so editing the
            // name field has no effect here.
            rows.set(index, new LaunchParameter(rows.get(index).getName(), valueText.getText()));
            refresh();
        }
    }

    private void refresh() {
        // The whole table is rebuilt from the rows on each change, so it always mirrors them in
        // order and any selection is cleared.
        table.removeAll();
        for (ILaunchParameter parameter : rows) {
            new TableItem(table, SWT.NONE).setText(new String[] { parameter.getName(), parameter.getValue() });
        }
    }

    protected void okPressed() {
        // Every row past the built-in ones counts as a new parameter, including ones that came in
        // through the added list.
        newParameters = new ArrayList<ILaunchParameter>(rows.subList(builtIn.size(), rows.size()));
        edittedParameters = new ArrayList<ILaunchParameter>();
        for (int i = 0; i < builtIn.size(); i++) {
            // A built-in row counts as edited only when its value differs from the original; a
            // value set back to the original text is left out, so a built-in value of 800 edited
            // to 600 and then back to 800 is not reported.
            if (!rows.get(i).getValue().equals(builtIn.get(i).getValue())) {
                edittedParameters.add(rows.get(i));
            }
        }
        // The result lists are filled before the dialog closes, so they are ready when open
        // returns OK.
        super.okPressed();
    }

    /**
     * @return the parameters the user added, after OK; else null.
     */
    public ArrayList<ILaunchParameter> getNewParameters() {
        return newParameters;
    }

    /**
     * @return the built-in parameters whose values the user changed, after OK; else null.
     */
    public ArrayList<ILaunchParameter> getEdittedParameters() {
        return edittedParameters;
    }
}
