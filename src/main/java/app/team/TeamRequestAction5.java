package app.team;

import app.core.Action;
import app.core.ItemInfo;
import app.core.Strings;
import app.game.Game;

/**
 * Left key for setItems lists. Without a valid selection it does nothing. While
 * Game.pendingRequests is above 0 it only warns. Otherwise it prompts for text addressed to the
 * item's name.
 */
final class TeamRequestAction5 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction5(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        if (s.selectedIndex < 0 || s.selectedIndex >= s.items.size()) {
            return;
        }
        if (Game.pendingRequests > 0) {
            Game.showMessage(Strings.pendingWarning());
            return;
        }
        ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
        Game.inputDialog.show(Strings.namePromptPrefix() + item.name + ":", new TeamRequestAction3(s), new TeamRequestAction4(s), 0);
        Game.activeDialog = Game.inputDialog;
    }
}
