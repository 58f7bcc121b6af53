/*
 * Logs accounts in through MainMenuScreenTest and plays matches through BattleTest to check what
 * the server sends after a login or a match: the message badge and board, mission rewards, the
 * advert, the news banner and the chat reply. The tests read static game state, such as
 * Game.gameObjects, Game.messageBoard and GameData.player, and poll it with GameHarness.until,
 * because each notice arrives some time after the action that causes it. playToTheEnd finishes a
 * match by aiming with Match.aim from the server package, so the missions test can play whole
 * matches without guessing shots. The advert test changes a system property and restores it in a
 * finally block.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.game.main.Launcher;

import app.core.InfoBanner;
import app.core.ItemInfo;
import app.core.MissionInfo;
import app.game.Game;
import app.game.GameData;
import app.res.Player;
import app.res.PlayerManager;
import app.world.GameMap;
import server.Match;
import support.GameHarness;

/** Jobs of the server's notices: messages and their badge, missions, the advert, news and chat. */
public class NoticesTest {
    @Test
    public void theBadgeOpensTheBoardWhereARenameKeepsAndWaitsForItsCooldown() throws Exception {
        MainMenuScreenTest.login("una", "pw");
        // The badge joins Game.gameObjects apart from the screen change, so the wait covers both.
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen && Game.gameObjects.contains(Game.messageView));
        // The single unread message, the welcome, gives the badge a count of 1.
        assertEquals(1, Game.messageView.count);
        // The tap 43 pixels left of the right edge and 15 down hits the badge; opening the board
        // must clear its count to 0.
        BattleTest.tap(Game.screenWidth - 43, 15);
        assertSame(Game.messageBoard, Game.currentScreen);
        assertEquals(0, Game.messageView.count);
        ItemInfo welcome = (ItemInfo) Game.messageBoard.boards.elementAt(0);
        assertEquals("Welcome", welcome.name);
        // Edit shows the text, Confirm asks for the new name
        for (int attempt = 0; attempt < 2; attempt++) {
            // On the second pass the same two presses meet the rename cooldown, so an info dialog
            // shows instead of the name prompt.
            GameHarness.onGame(() -> Launcher.pressKey(12));
            GameHarness.onGame(() -> Launcher.pressKey(12));
            if (attempt == 0) {
                MainMenuScreenTest.answer("Codes");
                GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
                GameHarness.onGame(() -> Launcher.pressKey(5));
            }
        }
        assertSame("the second rename waits", Game.infoDialog, Game.activeDialog);
        assertTrue(welcome.done);
        // The new name arrives later rather than when the prompt closes, so the test waits for it.
        GameHarness.until(() -> welcome.name.equals("Codes"));
        GameHarness.onGame(() -> Launcher.pressKey(5));
        // Key 5 dismisses the cooldown alert and key 13 leaves the board for the main menu.
        GameHarness.onGame(() -> Launcher.pressKey(13));
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void aMatchThatCompletesAMissionBringsTheListWhereAcceptPaysIt() throws Exception {
        // Three matches for the same account leave the two-match mission done and not yet
        // accepted.
        for (int match = 1; match <= 3; match++) {
            BattleTest.battle("val", 1);
            playToTheEnd();
            // the match's report comes after the missions; a login brings only what was not sent: the welcome once
            int messages = match == 1 ? 2 : 1;
            GameHarness.until(() -> Game.messageBoard.boards.size() == messages);
        }
        // "Play 2 matches", done at 3/2 and not accepted, brings its list after each match
        assertTrue(Game.currentScreen instanceof MissionScreen);
        MissionScreen missions = (MissionScreen) Game.currentScreen;
        // The list may open with the done mission on row 0, or on row 1; row records which, for
        // the reward check below.
        int row = missions.getCurrMiss().unlocked ? 0 : 1;
        if (row == 1) {
            // the first tap on a row selects it
            BattleTest.tap(50, 50 + 65 + 30);
        }
        assertTrue(missions.getCurrMiss().unlocked);
        int money = GameData.player.money;
        GameHarness.onGame(() -> Launcher.pressKey(12));
        // Waits for both the payment and the mission losing its unlocked flag, since the reward
        // comes from the server after the press.
        GameHarness.until(() -> GameData.player.money > money && !missions.getCurrMiss().unlocked);
        // The reward depends on the row: 50 on row 0, 100 on row 1; with 700 before, the balance
        // becomes 750 or 800.
        assertEquals(money + (row == 0 ? 50 : 100), GameData.player.money);
        assertNull("a mission that is not done has no Accept", missions.leftButton);
        GameHarness.onGame(() -> Launcher.pressKey(5));
        // Rows are 65 pixels apart from y = 50, so row 1 is tapped at 50 + 65 + 30 = 145 and row 0
        // at 80.
        BattleTest.tap(50, 50 + row * 65 + 30);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        // a tap on an empty list selects nothing, and the next list comes without a selection
        MissionInfo next = new MissionInfo();
        next.name = next.description = "";
        next.cost = 1;
        // An empty list is set and shown, so the tap at y = 200 falls on no row.
        GameHarness.onGame(() -> {
            missions.setMission(new Vector<>());
            missions.show();
        });
        BattleTest.tap(50, 200);
        GameHarness.onGame(() -> missions.setMission(new Vector<>(List.of(next))));
        // The one-item list set after that tap must come with no mission selected.
        assertNull(missions.getCurrMiss());
    }

    /** On each of the player's turns, aims at the opponent as the server would and fires, until the match ends. */
    private static void playToTheEnd() throws Exception {
        // The match gets 60 seconds of wall time; the assertion inside the loop fails the test
        // once they pass.
        long end = System.currentTimeMillis() + 60000;
        // An empty statusText means the match is still running; the loop ends when the match sets
        // it.
        while (GameScreen.statusText.equals("")) {
            assertTrue("the match ends", System.currentTimeMillis() < end);
            // Acts only on the player's own turn with no bullet in flight, so no shot is aimed
            // while the previous one is still moving.
            if (PlayerManager.isMyTurn() && GameScreen.bulletManager.bullets.size() == 0) {
                Player me = PlayerManager.getMyPlayer();
                Player foe = PlayerManager.players[1];
                // aim[0] is the angle to reach and aim[1] the number of frames between the two
                // fire presses; the opponent's position is also passed as the only target.
                int[] aim = Match.aim(GameMap::isGround, me.posX, me.posY, foe.posX, foe.posY, GameScreen.windX,
                        GameScreen.windY, new int[] {foe.posX}, new int[] {foe.posY});
                // Steps the angle one press at a time, 6 frames apart, and stops after 40 presses
                // even if the angle never matches exactly.
                for (int presses = 0; me.angle != aim[0] && presses < 40; presses++) {
                    int key = me.angle < aim[0] ? 2 : 8;
                    GameHarness.onGame(() -> Launcher.pressKey(key));
                    GameHarness.frames(6);
                }
                // The first fire press starts the shot and the second, aim[1] frames later,
                // releases it.
                GameHarness.onGame(() -> Launcher.pressKey(5));
                GameHarness.frames(aim[1]);
                GameHarness.onGame(() -> Launcher.pressKey(5));
                // Waits for the turn to pass or the match to end, so the same turn is not fired
                // twice.
                GameHarness.until(() -> !PlayerManager.isMyTurn() || !GameScreen.statusText.equals(""));
            }
            // Between checks one frame runs and the thread sleeps 20 ms, so the loop does not
            // spin.
            GameHarness.frames(1);
            Thread.sleep(20);
        }
    }

    @Test
    public void everyThirdLoginShowsTheAdvertWhoseBackGoesToTheMenu() throws Exception {
        // With standin.advertEvery at 3, the first two logins of wes must reach the menu and the
        // third must show the advert.
        System.setProperty("standin.advertEvery", "3");
        try {
            for (int login = 1; login <= 2; login++) {
                MainMenuScreenTest.login("wes", "pw");
                GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
                // Ten frames after the menu shows give a late advert time to appear before
                // asserting that it did not.
                GameHarness.frames(10);
                assertFalse(Game.currentScreen instanceof AdScreen);
            }
            MainMenuScreenTest.login("wes", "pw");
            GameHarness.until(() -> Game.currentScreen instanceof AdScreen);
        } finally {
            // Reset to 0 in finally, so that logins in later tests see no advert even when this
            // test fails.
            System.setProperty("standin.advertEvery", "0");
        }
        assertTrue(AdScreen.adText.contains("login number 3"));
        assertTrue(AdScreen.adUrl.endsWith("/ad"));
        // Key 13 backs out of the advert to the main screen.
        GameHarness.onGame(() -> Launcher.pressKey(13));
        assertSame(Game.mainScreen, Game.currentScreen);
    }

    @Test
    public void newsScrollsByAndTheComputerAnswersAQuestionInTheChat() throws Exception {
        MainMenuScreenTest.login("xia", "pw");
        // the banner that carries this login's news, not one that an earlier login left up
        Field lines = InfoBanner.class.getDeclaredField("lines");
        lines.setAccessible(true);
        InfoBanner[] news = new InfoBanner[1];
        // Scans every game object on each poll and keeps the last banner that matches.
        GameHarness.until(() -> {
            for (Object object : Game.gameObjects) {
                try {
                    if (object instanceof InfoBanner && lines.get(object).toString().contains("xia is online")) {
                        news[0] = (InfoBanner) object;
                    }
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
            return Game.currentScreen instanceof MainMenuScreen && news[0] != null;
        });
        InfoBanner banner = news[0];
        // Opens Play and its first entry, then, once the dialog closes, row 1, which must lead to
        // the game screen with the player to move.
        MainMenuScreenTest.choose(0);
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.activeDialog == null);
        MainMenuScreenTest.choose(1);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen && PlayerManager.isMyTurn());
        // The tap at (90, 30) opens the chat prompt, which is then answered with a question about
        // hit points.
        BattleTest.tap(90, 30);
        MainMenuScreenTest.answer("hp?");
        // Two bubbles: the question and the computer's reply, which reports its hit points.
        GameHarness.until(() -> Game.chatBubbles.size() == 2);
        assertTrue(Game.chatBubbles.elementAt(1).text.startsWith("I have 100 hp"));
        // an earlier login's line may scroll by first, then this login's
        for (int i = 0; i < 10 && Game.gameObjects.contains(banner); i++) {
            GameHarness.frames(100);
        }
        assertTrue("the banner leaves when its lines are done", !Game.gameObjects.contains(banner));
        BattleTest.menu(0);
        // After BattleTest.menu(0) the main menu must come back.
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
    }
}
