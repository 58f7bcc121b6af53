package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Back key: clears Game.pendingScreen, then goes back to the screen the list was opened from.
 */
final class TeamRequestAction7 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction7(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        Game.pendingScreen = null;
        Game.navigator.back();
    }
}
