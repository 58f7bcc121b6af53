package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Back key for mode 3, identical to TeamRequestAction7.
 */
final class TeamRequestAction9 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction9(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        Game.pendingScreen = null;
        Game.navigator.back();
    }
}
