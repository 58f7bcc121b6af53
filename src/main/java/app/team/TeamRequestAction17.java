package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Asks for confirmation only when a valid row is selected. TeamRequestAction2 then sends the kick.
 */
final class TeamRequestAction17 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction17(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        TeamRequestScreen s = this.screen;
        if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
            Game.showConfirm("Bạn có chắc chắn muốn loại trừ thành viên này ra khỏi đội?", new TeamRequestAction2(s), null);
        }
    }
}
