package app.team;

import app.core.Action;
import app.core.ItemInfo;
import app.core.Strings;
import app.ui.Network;
import app.game.Game;

/**
 * Cancel key in mode 3: withdraws the selected request by id and shows a confirmation. An empty
 * list or a bad selection sends nothing.
 */
final class TeamRequestAction8 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction8(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        if (s.items != null && s.items.size() > 0) {
            if (s.selectedIndex >= s.items.size() || s.selectedIndex < 0) {
                return;
            }
            ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
            Network.getInstance().requestPending(false, item.id);
            Game.showMessage(Strings.requestCancelled());
        }
    }
}
