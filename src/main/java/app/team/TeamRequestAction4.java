package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Cancel of the request-text dialog: only goes back.
 */
final class TeamRequestAction4 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction4(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        Game.closeDialog();
    }
}
