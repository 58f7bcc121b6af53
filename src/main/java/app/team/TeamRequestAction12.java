package app.team;

import app.core.Action;
import app.core.ItemInfo;
import app.core.Strings;
import app.ui.Network;
import app.game.Game;

/**
 * Detail: requests team info for the selected item's id. Does nothing without a list or with an
 * out-of-range selection.
 */
final class TeamRequestAction12 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction12(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        if (s.items != null) {
            if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                int teamId = ((ItemInfo) s.items.elementAt(s.selectedIndex)).id;
                Network.getInstance().requestTeamInfo(teamId);
                Game.showMessage(Strings.teamLoading());
            }
        }
    }
}
