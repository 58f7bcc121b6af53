package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.game.main.Launcher;

import app.core.Stats;
import app.game.Game;
import app.world.GameMap;
import support.GameHarness;

/** Jobs of the lobby: the room list, a room's tables, the map grid, and the way back from each. */
public class LobbyTest {
    /** Logs in and enters the lobby from the main menu's Lobby row; the room list shows the rooms. */
    static LobbyScreen enterLobby(String name) throws Exception {
        MainMenuScreenTest.login(name, "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        MainMenuScreenTest.choose(2);
        GameHarness.until(() -> Game.currentScreen == Game.playScreen && ((LobbyScreen) Game.playScreen).rooms.size() > 0);
        return (LobbyScreen) Game.playScreen;
    }

    static void keys(int... keys) throws Exception {
        GameHarness.onGame(() -> {
            for (int key : keys) {
                Launcher.pressKey(key);
            }
        });
    }

    static void tap(int x, int y) throws Exception {
        GameHarness.onGame(() -> {
            Launcher.press(x, y, 0);
            Launcher.release(x, y, 0);
        });
    }

    /** Moves the room list's selection down to row. */
    static void select(LobbyScreen rooms, int row) throws Exception {
        while (rooms.selectedIndex < row) {
            keys(8);
        }
        assertEquals(row, rooms.selectedIndex);
    }

    /** A text from the server: a message box with its OK button. */
    static void awaitText() throws Exception {
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog && Game.infoDialog.centerButton != null);
    }

    @Test
    public void browseChangeAndJumpInTheRoomList() throws Exception {
        LobbyScreen rooms = enterLobby("lia");
        assertEquals(-1, rooms.rooms.elementAt(0).id);
        assertEquals(1, rooms.selectedIndex);
        // a tap on the header row leaves the room selected
        tap(100, 20);
        assertEquals(1, rooms.selectedIndex);
        // a list of a header alone has no selection, and Join does nothing
        Vector<Stats> full = rooms.rooms;
        GameHarness.onGame(() -> {
            rooms.setRoomList(new Vector<>(full.subList(0, 1)));
            Launcher.pressKey(12);
            rooms.setRoomList(full);
        });
        assertSame(rooms, Game.currentScreen);
        keys(8, 8, 8);
        assertEquals(4, rooms.selectedIndex);
        // a drag moves the list by the finger's way: released at y 200, the row there is row 9
        GameHarness.onGame(() -> {
            Launcher.press(100, 400, 0);
            Launcher.drag(100, 300, 0);
            Launcher.drag(100, 200, 0);
            Launcher.release(100, 200, 0);
        });
        assertEquals((200 + 200 - 5) / 40, rooms.selectedIndex);
        // Menu > Change: the other list
        keys(5, 5);
        GameHarness.until(() -> rooms.rooms.elementAt(0).nameText.equals("Veterans"));
        // Menu > Page: 1 and 7 go to room 1007, first under its list's header
        keys(5, 8, 5);
        MainMenuScreenTest.answer("1");
        MainMenuScreenTest.answer("7");
        GameHarness.until(() -> rooms.rooms.elementAt(1).roomNumber == 1007);
        assertEquals(1, rooms.selectedIndex);
        // the field takes digits only, and OK waits for one to nine of them
        keys(5, 8, 5);
        MainMenuScreenTest.answer("ab");
        assertSame(Game.inputDialog, Game.activeDialog);
        assertEquals("", Game.inputDialog.textField.getText());
        MainMenuScreenTest.answer("12345678901");
        assertSame(Game.inputDialog, Game.activeDialog);
        assertEquals("12345678901", Game.inputDialog.textField.getText());
    }

    @Test
    public void joinARoomSeeItsTablesAndPlayOne() throws Exception {
        LobbyScreen rooms = enterLobby("max");
        select(rooms, 3);
        keys(12);
        awaitText();
        assertSame(rooms, Game.currentScreen);
        keys(5, 2, 12);
        GameHarness.until(() -> Game.currentScreen == Game.boardScreen && Game.activeDialog == null);
        assertEquals(4, BoardListScreen.boardList.size());
        assertEquals(2, Game.boardScreen.round);
        // Refresh asks for the tables again
        keys(12);
        assertSame(Game.infoDialog, Game.activeDialog);
        GameHarness.until(() -> Game.activeDialog == null && Game.currentScreen == Game.boardScreen);
        // the third table is premium: its dialog instead of a join
        keys(8, 8, 5);
        assertSame(Game.premiumDialog, Game.activeDialog);
        keys(5);
        // a tap selects the second table, a second tap joins it, and the battle starts on its map
        tap(100, 104);
        tap(100, 104);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen);
        assertEquals(1, GameMap.mapId);
    }

    @Test
    public void pickAMapInTheGridAndPlayOnIt() throws Exception {
        LobbyScreen rooms = enterLobby("ned");
        // the last rows open the map grid: all maps, then the special ones alone
        select(rooms, rooms.rooms.size() - 1);
        keys(12);
        GameHarness.until(() -> Game.currentScreen == Game.playScreenAlt);
        RoomListScreen grid = (RoomListScreen) Game.playScreenAlt;
        assertTrue(grid.reversed);
        assertEquals(2, grid.itemTotal);
        keys(13);
        keys(2, 12);
        GameHarness.until(() -> Game.currentScreen == Game.playScreenAlt && !grid.reversed);
        assertEquals(4, grid.itemTotal);
        // the first tap selects the second map, the second enters it
        tap(130, 60);
        tap(130, 60);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen);
        assertEquals(1, GameMap.mapId);
    }

    @Test
    public void backOutOfEachScreenAndQuitABattleToTheLobby() throws Exception {
        LobbyScreen rooms = enterLobby("ora");
        keys(12);
        GameHarness.until(() -> Game.currentScreen == Game.boardScreen);
        keys(13);
        assertSame(rooms, Game.currentScreen);
        select(rooms, rooms.rooms.size() - 2);
        keys(12);
        GameHarness.until(() -> Game.currentScreen == Game.playScreenAlt);
        keys(13);
        assertSame(rooms, Game.currentScreen);
        // a battle from the map grid; its menu's Quit goes back to the grid, in the lobby
        keys(12);
        GameHarness.until(() -> Game.currentScreen == Game.playScreenAlt);
        keys(12);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen && Game.activeDialog == null);
        tap(20, 20);
        tap(Game.roomState.x + 10, Game.roomState.y + 10);
        GameHarness.until(() -> Game.currentScreen == Game.playScreenAlt);
        assertFalse(BaseScreen.inputLocked);
        keys(13);
        assertSame(rooms, Game.currentScreen);
        keys(13);
        assertSame(Game.mainScreen, Game.currentScreen);
    }
}
