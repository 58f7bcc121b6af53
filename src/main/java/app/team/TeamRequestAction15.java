package app.team;

import app.core.Action;
import app.core.ItemInfo;
import app.ui.Network;

/**
 * Accepts the selected join request by its item id. An out-of-range selection sends nothing.
 */
final class TeamRequestAction15 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction15(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
            ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
            Network.getInstance().acceptRequest(item.id);
        }
    }
}
