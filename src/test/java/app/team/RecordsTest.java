/*
 * Checks the record screens reached from the main menu, each test logging in its own account
 * through login and walking menus with MainMenuScreenTest.choose. Keys go through LobbyTest.keys,
 * and server replies are awaited with LobbyTest.awaitText or GameHarness.until, because each
 * screen fills in only after the server answers. The values checked are those of a new account:
 * five free points, level 1 and no wins or losses.
 */
package app.team;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.game.main.Launcher;

import app.core.ItemInfo;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import support.GameHarness;

/** Jobs of the player's records: the Gallery's points, the arena, and Stats, Info and Profile. */
public class RecordsTest {
    /**
     * Every account logs in with the password pw, and the helper returns only once the main menu
     * shows.
     */
    static void login(String name) throws Exception {
        MainMenuScreenTest.login(name, "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void galleryPlacesNoMoreThanTheFreePointsAndKeepsThem() throws Exception {
        login("gia");
        MainMenuScreenTest.choose(0);
        // Row 0 opens Play and its row 2 the Gallery, which is ready once no dialog covers it.
        MainMenuScreenTest.choose(2);
        GameHarness.until(() -> Game.currentScreen == Game.galleryScreen && Game.activeDialog == null);
        GalleryScreen gallery = Game.galleryScreen;
        GameHarness.frames(1);
        assertEquals(5, gallery.ownedCount);
        // six presses of Right on Health, one of Right on Strength: only the five free points go
        LobbyTest.keys(6, 6, 6, 6, 6, 6, 8, 6);
        GameHarness.frames(1);
        assertArrayEquals(new int[] {5, 0, 0, 0, 0}, gallery.values);
        // From Strength, key 4 has nothing to take back, key 2 returns to Health, and key 4 takes
        // one point off it: 5 - 1 = 4.
        LobbyTest.keys(4, 2, 4);
        assertArrayEquals(new int[] {4, 0, 0, 0, 0}, gallery.values);
        // The first key 12 asks for confirmation with Yes on the left button; the second accepts,
        // and the server's reply is awaited and dismissed with key 5.
        LobbyTest.keys(12);
        assertEquals(Strings.yesLabel(), Game.infoDialog.leftButton.label);
        LobbyTest.keys(12);
        LobbyTest.awaitText();
        LobbyTest.keys(5);
        // the next visit shows the values the server kept and the point still free
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.currentScreen == Game.galleryScreen && Game.activeDialog == null);
        GameHarness.frames(1);
        // Of the 5 points, 4 were placed, so 5 - 4 = 1 stays free and Health's base stat reads 4.
        assertEquals(1, gallery.ownedCount);
        assertEquals(4, GameData.player.baseStats[0]);
    }

    @Test
    public void anArenaLevelAboveThePlayersIsRefusedAndLevelOneIsPlayed() throws Exception {
        login("ari");
        // Rows 5 and then 0 lead to the arena's level list.
        MainMenuScreenTest.choose(5);
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.activeDialog == null);
        // Row 1 is a level above the new player's, so the refusal text shows and the main screen
        // stays current.
        MainMenuScreenTest.choose(1);
        LobbyTest.awaitText();
        assertSame(Game.mainScreen, Game.currentScreen);
        // Key 5 dismisses the refusal and key 13 goes back; rows 0 and 0 then reopen the list and
        // pick level one, which starts a match.
        LobbyTest.keys(5, 13);
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.activeDialog == null);
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen);
        BattleTest.menu(0);
        GameHarness.until(() -> Game.currentScreen == Game.mainScreen);
    }

    @Test
    public void statsInfoAndProfileShowTheServersDataAndBackReturnsToSettings() throws Exception {
        login("sid");
        MainMenuScreenTest.choose(5);
        MainMenuScreenTest.choose(1);
        TeamRequestScreen list = Game.listScreen;
        GameHarness.until(() -> Game.currentScreen == list && Game.activeDialog == null);
        assertEquals(-1, list.mode);
        ItemInfo last = (ItemInfo) list.items.lastElement();
        // Ranks count from 1, so the last entry's rank equals the list size: 12 entries end with
        // rank 12.
        assertEquals(list.items.size(), last.rank);
        // A new account's line reads level 1 with no wins or losses.
        assertEquals("Level 1, 0 W - 0 L", last.description);
        LobbyTest.keys(13);
        assertSame(Game.mainScreen, Game.currentScreen);

        MainMenuScreenTest.choose(2);
        GameHarness.until(() -> Game.currentScreen == Game.infoScreen && Game.infoScreen.page != null);
        assertEquals("sid", Game.infoScreen.player.name);
        // Info's third line reports the 5 free points, gained 5 a level.
        assertEquals("Free points: 5 (5 a level)", Game.infoScreen.page[2]);
        LobbyTest.keys(13);
        assertSame(Game.mainScreen, Game.currentScreen);

        MainMenuScreenTest.choose(1);
        GameHarness.until(() -> Game.currentScreen == Game.infoScreen && Game.activeDialog == null);
        // Profile opens the info screen without a page and shows the player's own record, matched
        // by id.
        assertNull(Game.infoScreen.page);
        assertEquals(GameData.player.id, Game.infoScreen.player.id);
    }
}
