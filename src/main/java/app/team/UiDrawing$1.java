package app.team;

import app.core.Action;

/**
 * Clears the drawing screen's entries and marks it for redraw.
 */
final class UiDrawing$1 implements Action {
    private UiDrawing screen;

    UiDrawing$1(UiDrawing uiDrawing) {
        this.screen = uiDrawing;
    }

    @Override
    public final void run() {
        this.screen.clearAll();
        UiDrawing ds = this.screen;
        for (int i = 0; i < 5; i++) {
            ds.amounts[0] = 0;
            ds.amounts[0] = 0;
        }
        ds.dirty = true;
    }
}
