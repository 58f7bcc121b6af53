/*
 * Drives the client through the test harness as a player would, logging in, picking menu rows,
 * pressing keys and tapping through Launcher, then checks the static state of PlayerManager,
 * GameScreen, GameData and GameMap. The helpers battle() and menu() carry most tests: battle()
 * returns only once it is the player's turn, and menu() opens the battle menu before tapping its
 * rows. Input runs on the game's side through GameHarness.onGame, and frames() or until() let the
 * game move on before each check, since the checks read state that the game updates.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.game.main.Launcher;

import app.core.RoomState;
import app.draw.Bullet;
import app.draw.BulletPattern;
import app.game.Game;
import app.game.GameData;
import app.res.Player;
import app.res.PlayerManager;
import app.world.GameMap;
import server.Match;
import support.GameHarness;

/** Jobs of the battle: start one, play a turn, items, skip, chat, quit, and the end of a match. */
public class BattleTest {
    /** Logs in and starts a battle from Play > Battle > the row of a team size (1 for 1 VS 1). */
    static void battle(String name, int row) throws Exception {
        MainMenuScreenTest.login(name, "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        // Play, then Battle; the team-size row is chosen only after any dialog that opening Battle
        // shows has closed.
        MainMenuScreenTest.choose(0);
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.activeDialog == null);
        MainMenuScreenTest.choose(row);
        // Waiting for the player's turn as well as the screen means callers can send battle input
        // at once.
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen && PlayerManager.isMyTurn());
    }

    /**
     * Unlike LobbyTest.tap, this lets two frames pass so the game has handled the tap before the
     * next step looks at it.
     */
    static void tap(int x, int y) throws Exception {
        GameHarness.onGame(() -> {
            Launcher.press(x, y, 0);
            Launcher.release(x, y, 0);
        });
        GameHarness.frames(2);
    }

    /** Runs a row of the battle menu: the first tap selects it, the next runs it. */
    static void menu(int row) throws Exception {
        // The corner tap opens the battle menu; its position and current selection are then read
        // from Game.roomState.
        tap(25, 25);
        RoomState room = Game.roomState;
        // Rows are 30 pixels tall from room.y, and +15 aims at a row's middle: row 3 is tapped at
        // room.y + 105.
        int y = room.y + row * 30 + 15;
        // The selecting tap is skipped when the row is already selected, so two taps never run it
        // twice.
        if (room.selected != row) {
            tap(room.x + 10, y);
        }
        tap(room.x + 10, y);
    }

    @Test
    public void aTeamSizeSeatsThatManyOnEachSide() throws Exception {
        // Row 2 is 2 VS 2: seats 0 to 3 are filled, and seats 2 and 3 are on opposite sides.
        battle("gil", 2);
        assertEquals(GameData.player.id, PlayerManager.getMyPlayer().id);
        for (int seat = 0; seat < 8; seat++) {
            assertEquals("seat " + seat, seat < 4, PlayerManager.players[seat] != null);
        }
        assertTrue(PlayerManager.players[2].isTeamA && !PlayerManager.players[3].isTeamA);
        assertEquals(Match.WIDTH, GameMap.width);
        // The map's bottom row is ground at x 10 and its top row is not.
        assertTrue(GameMap.isGround(10, GameMap.height - 1) && !GameMap.isGround(10, 0));
    }

    @Test
    public void autoPlayStartsTheTutorial() throws Exception {
        MainMenuScreenTest.login("kit", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        MainMenuScreenTest.choose(0);
        // Play, then row 5, which starts the tutorial battle behind a message box.
        MainMenuScreenTest.choose(5);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen && Game.activeDialog == Game.infoDialog);
        assertTrue(GameScreen.autoMode);
        assertEquals(2, Game.lobby.players.size());
        assertEquals(0, GameScreen.myPlayerIndex);
        assertEquals(70, PlayerManager.getMyPlayer().hp);
        assertNotNull(PlayerManager.players[1]);
    }

    @Test
    public void aTurnFliesTheServersPathHitsAndPassesToTheOpponent() throws Exception {
        battle("hal", 1);
        Player me = PlayerManager.getMyPlayer();
        Player foe = PlayerManager.players[1];
        int x = me.posX;
        // Key 6 walks right; ten frames give the walk time to show.
        GameHarness.onGame(() -> Launcher.pressKey(6));
        GameHarness.frames(10);
        assertTrue("moved", me.posX > x);
        // the server's own aim from here at the opponent, set with the keys: 5 degrees a press
        int[] aim = Match.aim(GameMap::isGround, me.posX, me.posY, foe.posX, foe.posY, GameScreen.windX, GameScreen.windY,
                new int[] {foe.posX}, new int[] {foe.posY});
        // Key 2 raises the angle and key 8 lowers it; the cap of 40 presses makes an unreachable
        // aim fail the assert below instead of looping forever.
        for (int presses = 0; me.angle != aim[0] && presses < 40; presses++) {
            int key = me.angle < aim[0] ? 2 : 8;
            GameHarness.onGame(() -> Launcher.pressKey(key));
            GameHarness.frames(6);
        }
        assertEquals(aim[0], me.angle);
        // The first 5 starts the power, aim[1] frames pass, and the second 5 fires; the check
        // expects the force to have grown by one each frame.
        GameHarness.onGame(() -> Launcher.pressKey(5));
        GameHarness.frames(aim[1]);
        GameHarness.onGame(() -> Launcher.pressKey(5));
        assertEquals(aim[1], me.lastForce);
        GameHarness.until(() -> GameScreen.bulletManager.bullets.size() > 0);
        Bullet bullet = GameScreen.bulletManager.bullets.elementAt(0);
        GameHarness.frames(5);
        // After five frames the bullet is drawn at the last path point it has taken, pathIndex -
        // 1.
        assertEquals(bullet.pathX[bullet.pathIndex - 1], bullet.x);
        int last = bullet.pathX.length - 1;
        assertTrue("ends on the opponent", Math.abs(bullet.pathX[last] - foe.posX) <= 8);
        GameHarness.until(() -> foe.hp < foe.maxHp);
        assertTrue(foe.damaged);
        // The turn passes to seat 1, whose own shot has owner 1, and then comes back.
        GameHarness.until(() -> PlayerManager.currentIndex == 1);
        GameHarness.until(() -> GameScreen.bulletManager.bullets.size() > 0);
        assertEquals(1, GameScreen.bulletManager.bullets.elementAt(0).owner);
        GameHarness.until(() -> PlayerManager.isMyTurn());
    }

    @Test
    public void itemSkipChatAndQuit() throws Exception {
        battle("ivy", 1);
        Player me = PlayerManager.getMyPlayer();
        // The count before the item is kept so a new floating text after it can be seen.
        int shown = Game.gameScreen.floatTexts.size();
        menu(2);
        // The first item slot is tapped at most twice, stopping once it reads -1.
        for (int i = 0; i < 2 && me.items[0] != -1; i++) {
            tap(Game.centerX - 60, Game.centerY - 13);
        }
        assertEquals(0, me.usedItem);
        GameHarness.until(() -> Game.gameScreen.floatTexts.size() > shown);

        menu(3);
        GameHarness.until(() -> PlayerManager.currentIndex == 1);
        GameHarness.until(() -> PlayerManager.isMyTurn());

        // This tap opens the chat field; the bubble it makes has gone after 100 frames.
        tap(90, 30);
        MainMenuScreenTest.answer("hi");
        GameHarness.until(() -> Game.chatBubbles.size() > 0);
        assertEquals("hi", Game.chatBubbles.elementAt(0).text);
        GameHarness.frames(100);
        assertEquals(0, Game.chatBubbles.size());

        // Row 0 quits, and leaving must also clear isPlaying and the input lock.
        menu(0);
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        assertTrue(!GameScreen.isPlaying && !BaseScreen.inputLocked);
    }

    @Test
    public void aMatchEndsWithTheResultAndTheMoneyChanged() throws Exception {
        battle("jon", 1);
        int money = GameData.player.money;
        int wins = GameData.player.wins;
        int losses = GameData.player.losses;
        int exp = GameData.player.exp;
        // the player passes every turn until the computer has beaten them
        long end = System.currentTimeMillis() + 60000;
        while (GameScreen.statusText.equals("")) {
            assertTrue("the match ends", System.currentTimeMillis() < end);
            // skipped stops a second Skip while the first is still pending; the short sleep gives
            // the other side time to play.
            if (PlayerManager.isMyTurn() && !PlayerManager.getMyPlayer().skipped) {
                menu(3);
            }
            GameHarness.frames(1);
            Thread.sleep(20);
        }
        assertEquals(app.core.Strings.loseResult(), GameScreen.statusText);
        assertEquals(0, PlayerManager.getMyPlayer().hp);
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        // A loss still adds 10 coins and 10 experience; the level is 1 + exp / 100, so 250
        // experience is level 3.
        assertEquals(money + 10, GameData.player.money);
        // the record the Play panel shows follows the result
        assertEquals(wins, GameData.player.wins);
        assertEquals(losses + 1, GameData.player.losses);
        assertEquals(exp + 10, GameData.player.exp);
        assertEquals(1 + GameData.player.exp / 100, GameData.player.level);
        assertNull(Game.activeDialog);
    }

    /** Each volley of a spread, and each shot of a pattern, flies the next of the server's paths. */
    @Test
    public void eachVolleyAndShotTakesTheNextPaths() throws Exception {
        MainMenuScreenTest.login("lea", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        GameHarness.onGame(() -> {
            // Each of the fourteen paths holds only its own index, so a bullet's pathX[0] tells
            // which path it flies.
            short[][] paths = new short[14][];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = new short[] {(short) i};
            }
            // pattern 2 fires seven at a time in variant 1; pattern 22 one a shot
            for (byte pattern : new byte[] {2, 22}) {
                BulletPattern shot = new BulletPattern();
                shot.start((byte) 1, (byte) 0, pattern, paths, paths, (byte) 2, (byte) 0, null, null, 0);
                Set<Short> flown = new HashSet<>();
                // Clearing the bullets and pendingCount after each volley lets the next update
                // fire a fresh one.
                for (int volley = 0; volley < 2; volley++) {
                    shot.update();
                    for (Bullet bullet : shot.bullets) {
                        flown.add(bullet.pathX[0]);
                    }
                    shot.bullets.removeAllElements();
                    shot.pendingCount = 0;
                }
                // Pattern 2 fires seven a volley, so two volleys take 7 × 2 = 14 different paths;
                // pattern 22 fires one a shot, so 2.
                assertEquals(pattern == 2 ? 14 : 2, flown.size());
            }
        });
    }
}
