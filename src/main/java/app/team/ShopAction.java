package app.team;

import app.core.Action;
import app.core.Strings;
import app.game.Game;
import app.ui.Network;

/**
 * The bag screen's Shop key: asks the server for the equipment shop, as the main menu's Shop entry does.
 */
final class ShopAction implements Action {
    // The shop opens over the bag, which needs nothing from here.
    ShopAction(EquipScreen2 screen) {
    }

    @Override
    public void run() {
        Network.getInstance().getShopEquip();
        Game.showMessage(Strings.pleaseWait());
    }
}
