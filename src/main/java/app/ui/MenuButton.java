package app.ui;

import app.core.Action;

/**
 * A labelled command: a soft key, a popup-menu row or a dialog button.
 */
public class MenuButton {
    public String label;
    public Action action;

    public MenuButton(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    public final void press() {
        if (action != null) {
            action.run();
        }
    }
}
