package app.team;

import app.core.Action;
import app.core.Strings;
import app.ui.Network;
import app.game.Game;

/**
 * OK of the team-code dialog: a code shorter than 4 characters is refused with a message and not
 * sent.
 */
final class TeamRequestAction13 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction13(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (Game.inputDialog.textField.getText().length() < 4) {
            Game.showMessage(Strings.teamCodeTooShort());
            return;
        }
        Game.showMessage(Strings.sendingTeamCode());
        Network.getInstance().sendTeamCode(Game.inputDialog.textField.getText());
    }
}
