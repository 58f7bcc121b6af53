package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Cancel of the team-code dialog: only goes back.
 */
final class TeamRequestAction14 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction14(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        Game.closeDialog();
    }
}
