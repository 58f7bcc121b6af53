package app.team;

import app.assets.ItemData;
import app.core.Action;
import app.core.Strings;
import app.game.Game;
import app.ui.Network;

/**
 * The bag screen's Shop key, also a second tap on the selected item: buys one more of the selected
 * item from the item shop, at its price in coins, after a yes. The bought item joins the bag.
 */
final class ShopAction implements Action {
    private final GearScreen screen;

    ShopAction(GearScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ItemData item = screen.getEquipSelect();
        if (item != null) {
            buy(item);
        }
    }

    /** Asks whether to buy one more of item for its price, then sends the purchase (SHOP_ITEMS 1, coins). */
    static void buy(final ItemData item) {
        Game.showConfirm(item.title + " - " + Strings.pricePrefix() + item.cost + Strings.coinUnit() + "?", () -> {
            Network.getInstance().requestShopItems((byte) 1, (byte) 0, item.typeId, (byte) 1);
            Game.showMessage(Strings.purchasing());
        }, null);
    }
}
