package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Clears the entries and hides the dialog, staying on this screen.
 */
final class UiDrawing$3 implements Action {
    private UiDrawing screen;

    UiDrawing$3(UiDrawing uiDrawing) {
        this.screen = uiDrawing;
    }

    @Override
    public final void run() {
        UiDrawing ds = this.screen;
        ds.clearAll();
        Game.dialog.visible = false;
    }
}
