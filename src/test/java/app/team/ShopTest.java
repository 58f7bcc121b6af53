package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import app.assets.ItemData;
import app.game.Game;
import app.game.GameData;
import app.store.Purchases;
import app.ui.MenuButton;
import game.shop.ExchangeScreen;
import game.shop.ShopCoinScreen;
import support.GameHarness;

/** Jobs of the Shop menu: the exchange, the coin shop and the top-up store. */
public class ShopTest {
    /** Logs in and chooses the Shop menu's row. */
    static void openShopRow(String name, int row) throws Exception {
        MainMenuScreenTest.login(name, "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        MainMenuScreenTest.choose(1);
        MainMenuScreenTest.choose(row);
    }

    /** Closes the server's text with its OK. */
    static void dismissText() throws Exception {
        LobbyTest.awaitText();
        LobbyTest.keys(5);
    }

    /** Taps twice at the same place, the second time as a repeat tap. */
    static void tapTwice(int x, int y) throws Exception {
        LobbyTest.tap(x, y);
        Thread.sleep(150);
        LobbyTest.tap(x, y);
    }

    @Test
    public void exchangeBuysWithCoinsAndWithGemsEachConfirmed() throws Exception {
        openShopRow("exchanger", 3);
        GameHarness.until(() -> Game.currentScreen instanceof ExchangeScreen);
        // The first row sells for both: its Menu offers coins and gems; a Yes buys.
        LobbyTest.keys(5, 5);
        LobbyTest.keys(12);
        dismissText();
        assertEquals(1500, GameData.player.money);
        // The third row sells for gems only: a repeat tap asks, a No buys nothing.
        tapTwice(100, 25 + 2 * 50 + 20);
        LobbyTest.keys(13);
        assertEquals(10, GameData.player.diamonds);
        tapTwice(100, 25 + 2 * 50 + 20);
        LobbyTest.keys(12);
        dismissText();
        assertEquals(2, GameData.player.diamonds);
        tapTwice(100, 25 + 2 * 50 + 20);
        LobbyTest.keys(12);
        dismissText();
        assertEquals("too few gems are refused", 2, GameData.player.diamonds);
        // The fourth row is sold for neither: a repeat tap on it asks nothing.
        tapTwice(100, 25 + 3 * 50 + 20);
        assertNull(Game.activeDialog);
        // An empty list from the server shows, and a tap on it selects nothing.
        GameHarness.onGame(() -> {
            ExchangeScreen empty = new ExchangeScreen();
            empty.setItems(new Vector());
            empty.show();
        });
        tapTwice(100, 25 + 20);
        assertNull(Game.activeDialog);
    }

    /** Says Yes to a coin-shop purchase and closes the server's answer, which follows "Buying...". */
    static void confirmPurchase() throws Exception {
        LobbyTest.keys(12);
        MenuButton buying = Game.infoDialog.centerButton;
        GameHarness.until(() -> Game.infoDialog.centerButton != buying);
        LobbyTest.keys(5);
    }

    /** How many of the variant the bag holds. */
    static int inBag(int variant) {
        int count = 0;
        for (ItemData item : GearScreen.inventory) {
            count += item.variant == variant ? item.stackCount : 0;
        }
        return count;
    }

    @Test
    public void coinShopBuysOneAQuantityAndRefusesTooLittleMoney() throws Exception {
        openShopRow("coinbuyer", 4);
        GameHarness.until(() -> Game.currentScreen instanceof ShopCoinScreen);
        ShopCoinScreen shop = (ShopCoinScreen) Game.currentScreen;
        int eggs = inBag(52);
        int potions = inBag(50);
        int cellY = (Game.screenHeight - BaseScreen.footerHeight) / 2 - 85 + 40;
        // The pet egg, one at a time: select it with the keys, buy with the left key, confirm.
        LobbyTest.keys(6, 6, 12);
        confirmPurchase();
        assertEquals(1500, GameData.player.money);
        assertEquals(eggs + 1, inBag(52));
        // Health potions by quantity: a repeat tap opens the +/- box, plus twice makes 3.
        tapTwice(Game.centerX - 85 + 22, cellY);
        LobbyTest.tap(Game.centerX + 36, Game.centerY + 11);
        LobbyTest.tap(Game.centerX + 36, Game.centerY + 11);
        assertEquals(3, shop.getCurrEq().level);
        LobbyTest.keys(12);
        confirmPurchase();
        assertEquals(1350, GameData.player.money);
        assertEquals(potions + 3, inBag(50));
        // 30 potions cost 1500: the server refuses.
        for (int i = 0; i < 27; i++) {
            LobbyTest.keys(6);
        }
        LobbyTest.keys(12);
        confirmPurchase();
        assertEquals(1350, GameData.player.money);
        assertEquals(potions + 3, inBag(50));
        // The pet collar's Menu: its first row asks the server for the pet item's detail.
        LobbyTest.keys(13);
        LobbyTest.tap(Game.centerX - 85 + 22 + 3 * 40, cellY);
        assertEquals("Pet collar", shop.getCurrEq().title);
        LobbyTest.keys(5, 5);
        LobbyTest.awaitText();
    }

    @Test
    public void topUpRowsComeFromTheServerAndAreNeverPaid() throws Exception {
        openShopRow("topper", 5);
        GameHarness.until(() -> Game.currentScreen == Game.storeScreen);
        assertEquals("coins_1000", Purchases.productIds[0]);
        assertTrue(TopUpScreen.napWebUrl.endsWith(":" + (GameHarness.GAME_PORT + 1) + "/topup"));
        LobbyTest.keys(12);
        LobbyTest.awaitText();
        assertEquals(2000, GameData.player.money);
        LobbyTest.keys(5, 13);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }
}
