package app.team;

import app.core.Action;
import app.core.ItemInfo;
import app.ui.Network;
import app.game.Game;

/**
 * Runs after the kick confirmation: sends the kick for the selected member's id, then goes back.
 */
final class TeamRequestAction2 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction2(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ItemInfo item = (ItemInfo) this.screen.items.elementAt(this.screen.selectedIndex);
        Network.getInstance().kickMember(item.id);
        Game.closeDialog();
    }
}
