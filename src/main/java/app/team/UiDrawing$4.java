package app.team;

import app.core.Action;
import app.game.Game;
import app.game.GameData;
import app.ui.Network;

final class UiDrawing$4 implements Action {
    private UiDrawing screen;

    UiDrawing$4(UiDrawing uiDrawing) {
        this.screen = uiDrawing;
    }

    @Override
    public final void run() {
        UiDrawing ds = this.screen;
        // Values are sent before being zeroed below. Reversing that order would send only zeros.
        Network.instance().sendLoad(ds.values);
        ds.ownedCount = GameData.player.ownedCount;
        for (int i = 0; i < 5; i++) {
            ds.amounts[i] = 0;
        }
        // Slots are enabled only when the player owns at least one.
        if (GameData.player.ownedCount > 0) {
            for (int i = 0; i < 5; i++) {
                ds.enabled[i] = 1;
            }
        }
        for (int i = 0; i < 5; i++) {
            ds.values[i] = 0;
            ds.amounts[i] = 0;
        }
        Game.popScreen();
    }
}
