package app.team;

import app.core.Action;
import app.ui.MenuButton;
import app.game.Game;
import app.game.GameData;

import java.util.Vector;

/**
 * Popup for the Menu key. Mode 2 offers join, and detail only with a valid selection. Mode 6
 * offers accept, reject and reload. Other modes offer kick for the leader, reload, and rejectItem,
 * which runs loadMore.
 */
final class TeamRequestAction6 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction6(TeamRequestScreen scr) {
        this.screen = scr;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        Vector items = new Vector();
        if (s.mode == 2) {
            items.addElement(s.acceptItem);
            if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                items.addElement(s.detailItem);
            }
        } else if (s.mode == 6) {
            items.addElement(new MenuButton("Chấp nhận", new TeamRequestAction15(s)));
            items.addElement(new MenuButton("Từ chối", new TeamRequestAction16(s)));
            items.addElement(s.actionItem);
        } else {
            // Only the team leader may kick members.
            if (Game.teamState.clan.leaderName.equals(GameData.player.name)) {
                items.addElement(new MenuButton("Kick", new TeamRequestAction17(s)));
            }
            items.addElement(s.actionItem);
            items.addElement(s.rejectItem);
        }
        Game.popupMenu.setItems(items, 0);
    }
}
