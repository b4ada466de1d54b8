/*
 * Finds controls in an SWT widget tree for UI tests and drives them as a user would. all flattens
 * the tree, and after and button search that list, failing the test with an AssertionError when
 * nothing matches. answering runs test code while a display filter records modal shell titles and
 * a repeating timer hands new windows to a callback, removing both when the action ends, even on
 * an exception.
 */
package mobile.ide.uitests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Finds and drives the widgets of a page the way a user would.
 */
final class Widgets {

    private Widgets() {
    }

    /**
     * Each parent comes before its children, depth-first, which gives after its meaning of
     * "follows".
     */
    static List<Control> all(Control root) {
        List<Control> controls = new ArrayList<Control>();
        controls.add(root);
        if (root instanceof Composite) {
            for (Control child : ((Composite)root).getChildren()) {
                controls.addAll(all(child));
            }
        }
        return controls;
    }

    /**
     * @return the control of the given type that follows the label with the given text.
     */
    static <T extends Control> T after(Control root, String label, Class<T> type) {
        List<Control> controls = all(root);
        for (int i = 0; i < controls.size(); i++) {
            if (controls.get(i) instanceof Label && label.equals(((Label)controls.get(i)).getText())) {
                // Only controls later in the list are searched; if none has the type, the outer
                // loop goes on to any later label with the same text.
                for (Control next : controls.subList(i + 1, controls.size())) {
                    if (type.isInstance(next)) {
                        return type.cast(next);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " after " + label);
    }

    static Button button(Control root, String text) {
        for (Control control : all(root)) {
            if (control instanceof Button && text.equals(((Button)control).getText())) {
                return (Button)control;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void click(Button button) {
        // notifyListeners only sends the event, so check and radio buttons are toggled first, as a
        // real click would.
        if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new Event());
    }

    interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action while each window that shows meanwhile is handed, once, to the answer, which
     * answers it as a user would.
     *
     * @return the titles of the dialogs shown, in the order they opened.
     */
    static List<String> answering(Consumer<Shell> answer, Action action) throws Exception {
        Display display = Display.getCurrent();
        List<String> titles = new ArrayList<String>();
        List<Shell> shown = new ArrayList<Shell>();
        List<Shell> answered = new ArrayList<Shell>();
        // Windows already visible count as answered, so the answer only sees windows opened during
        // the action.
        for (Shell shell : display.getShells()) {
            if (shell.isVisible()) {
                answered.add(shell);
            }
        }
        Listener showing = e -> {
            // Only modal shells get a title recorded, each shell once even if shown again.
            if (e.widget instanceof Shell && (e.widget.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL)) != 0 && !shown.contains(e.widget)) {
                shown.add((Shell)e.widget);
                titles.add(((Shell)e.widget).getText());
            }
        };
        // The one-slot array lets the timer lambda reschedule itself, since a lambda cannot name
        // itself in its own initializer.
        Runnable[] timer = new Runnable[1];
        timer[0] = () -> {
            // This fires only while the event loop runs, such as inside an open dialog's loop, and
            // answers any new visible shell, modal or not.
            for (Shell shell : display.getShells()) {
                if (!shell.isDisposed() && shell.isVisible() && !answered.contains(shell)) {
                    answered.add(shell);
                    answer.accept(shell);
                }
            }
            display.timerExec(100, timer[0]);
        };
        display.addFilter(SWT.Show, showing);
        display.timerExec(100, timer[0]);
        try {
            action.run();
        } finally {
            // A delay of -1 cancels the pending timer.
            display.timerExec(-1, timer[0]);
            display.removeFilter(SWT.Show, showing);
        }
        return titles;
    }
}
