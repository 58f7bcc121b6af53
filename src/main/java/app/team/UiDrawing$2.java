package app.team;

import app.core.Action;
import app.core.Strings;
import app.game.Game;

/**
 * Asks for confirmation. Confirming sends and leaves, while cancelling clears and leaves.
 */
final class UiDrawing$2 implements Action {
    private UiDrawing screen;

    UiDrawing$2(UiDrawing uiDrawing) {
        this.screen = uiDrawing;
    }

    @Override
    public final void run() {
        UiDrawing ds = this.screen;
        Game.showDialog(Strings.okLabel(), new UiDrawing$4(ds), new UiDrawing$5(ds));
    }
}
