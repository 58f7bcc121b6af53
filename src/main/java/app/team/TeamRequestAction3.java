package app.team;

import app.core.Action;
import app.core.ItemInfo;
import app.core.Strings;
import app.ui.Network;
import app.game.Game;

/**
 * OK of the request-text dialog: sends the typed text for the selected item's id. Empty text sends
 * nothing and shows no message.
 */
final class TeamRequestAction3 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction3(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ItemInfo item = (ItemInfo) this.screen.items.elementAt(this.screen.selectedIndex);
        String text = Game.inputDialog.textField.getText();
        if (text.length() != 0) {
            Network.getInstance().sendRequestText(item.id, text);
            Game.showMessage(Strings.requestSent());
        }
    }
}
