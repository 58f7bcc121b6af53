package app.team;

import app.core.Action;
import app.core.InputDialog;
import app.core.Strings;
import app.game.Game;

/**
 * Join item: opens the input dialog for a team code, with TeamRequestAction13 on OK and
 * TeamRequestAction14 on cancel.
 */
final class TeamRequestAction1 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction1(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        InputDialog dialog = Game.inputDialog;
        TeamRequestScreen s = screen;
        dialog.show(Strings.enterTeamCodeTitle(), new TeamRequestAction13(s), new TeamRequestAction14(s), 3);
        Game.activeDialog = Game.inputDialog;
    }
}
