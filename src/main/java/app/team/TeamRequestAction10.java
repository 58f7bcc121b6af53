package app.team;

import app.core.Action;
import app.core.Strings;
import app.ui.Network;
import app.game.Game;

/**
 * Reload: requests cursor itself rather than cursor + 1. It clears refreshPending so show() keeps
 * scroll and selection. Mode 3 refetches the whole list with -1. Mode 6 sends cursor as the byte
 * kind together with the team id.
 */
final class TeamRequestAction10 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction10(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        s.refreshPending = false;
        if (s.mode <= 0) {
            Network.getInstance().requestTeamPage((byte) (-s.mode), s.cursor);
            return;
        }
        if (s.mode == 3) {
            Network.getInstance().requestPending(true, -1);
            Game.showMessage(Strings.gettingList());
        } else if (s.mode == 5) {
            Network.getInstance().requestTeamMembers((byte) s.cursor, Game.teamState.clan.id);
            Game.showMessage(Strings.gettingList());
        } else if (s.mode == 6) {
            Network.getInstance().showJoinRequests((byte) s.cursor, Game.teamState.clan.id);
            Game.showMessage(Strings.gettingList());
        } else {
            Network.getInstance().requestPage(s.cursor);
            Game.showMessage(Strings.gettingList());
        }
    }
}
