// Stand-in for the app store's billing, not the store itself: no purchase is ever paid.
package app.store;

import app.core.Strings;
import app.game.Game;

/**
 * Stand-in for the app store's in-app billing, which this desktop client cannot reach: the product ids
 * of the top-up rows 0 to 4, and a purchase that is never paid; it only says there is no store.
 */
public final class Purchases {
    public static String[] productIds = new String[5];

    private Purchases() {
    }

    public static void purchase() {
        Game.showMessage(Strings.noStoreText());
    }
}
