package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Discards the entries and leaves the screen without sending anything.
 */
final class UiDrawing$5 implements Action {
    private UiDrawing screen;

    UiDrawing$5(UiDrawing uiDrawing) {
        this.screen = uiDrawing;
    }

    @Override
    public final void run() {
        UiDrawing ds = this.screen;
        ds.clearAll();
        Game.popScreen();
    }
}
