/*
 * Drives the running game through GameHarness to check the account actions reached from the login
 * screen and the main menu. join boots the game, waits for the server list and opens its entry.
 * login then feeds the name and the password through answer, and choose walks a freshly opened
 * list with key presses. Game state is static and shared between tests, so a test that changes a
 * global value such as Engine.speed puts it back before it ends. Presses run inside
 * GameHarness.onGame, while waits and assertions run on the test thread.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.engine.Engine;
import com.game.main.Launcher;

import app.core.InputDialog;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import support.GameHarness;

/** Jobs of the account: log in, log out, gift codes, password change. */
public class MainMenuScreenTest {
    /** Picks the stand-in from the list and answers the login prompts. */
    static void login(String name, String password) throws Exception {
        join();
        answer(name);
        answer(password);
    }

    /**
     * Taps the same row twice: the first tap selects the row and the second opens it, which must
     * leave the login screen showing.
     */
    static void join() throws Exception {
        GameHarness.boot();
        GameHarness.until(() -> Game.currentScreen instanceof ServerListScreen && ServerListScreen.serverNames != null);
        // The tap's y is half the screen height, less one row height, plus 5; with a screen height
        // of 320 and a row height of 30 that is 160 - 30 + 5 = 135.
        int row = Game.screenHeight / 2 - BaseScreen.rowHeight + 5;
        GameHarness.onGame(() -> {
            for (int i = 0; i < 2; i++) {
                Launcher.press(100, row, 0);
                Launcher.release(100, row, 0);
            }
        });
        assertTrue(Game.currentScreen instanceof LoginScreen);
    }

    /** Types into the prompt that shows and presses OK. */
    static void answer(String text) throws Exception {
        // answer types only once the input dialog is the active one, so consecutive calls each
        // fill the next prompt in turn.
        GameHarness.until(() -> Game.activeDialog == Game.inputDialog);
        GameHarness.onGame(() -> {
            for (char c : text.toCharArray()) {
                InputDialog.typed(c);
            }
            // Key 5 confirms the prompt, which is how login moves from the name prompt to the
            // password prompt.
            Launcher.pressKey(5);
        });
    }

    @Test
    public void loginShowsTheMenuAndAWrongPasswordIsRefused() throws Exception {
        login("ann", "secret");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        assertEquals("ann", GameData.player.name);
        // A new account starts with 2000, the balance that giftCodeCreditsOnce also counts from.
        assertEquals(2000, GameData.player.money);
        // Closes the dialog that is open over the menu before logging in again.
        GameHarness.onGame(() -> Game.closeDialog());

        login("ann", "wrong");
        // A refusal shows as the info dialog while the main menu stays away, so the login screen
        // must still be current.
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog && !(Game.currentScreen instanceof MainMenuScreen));
        assertTrue(Game.currentScreen instanceof LoginScreen);
    }

    @Test
    public void anEmptyFieldGetsTheAlertAndTheQuestionAgain() throws Exception {
        join();
        answer("");
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        // Dismissing the empty-field alert must bring back the same input prompt rather than close
        // it.
        GameHarness.onGame(() -> Launcher.pressKey(5));
        assertSame(Game.inputDialog, Game.activeDialog);
    }

    @Test
    public void exitLogsOutToTheServerList() throws Exception {
        login("bob", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        // Key 13 on the main menu brings a confirmation box, and key 12 accepts it, which must
        // lead to the start screen.
        GameHarness.onGame(() -> Launcher.pressKey(13));
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        GameHarness.onGame(() -> Launcher.pressKey(12));
        assertSame(Game.startScreen, Game.currentScreen);
    }

    @Test
    public void giftCodeCreditsOnce() throws Exception {
        login("cat", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        for (int attempt = 0; attempt < 2; attempt++) {
            // The first pass moves three rows down to the gift code entry; after the alert closes,
            // the second pass presses fire without moving and reselects the highlighted row.
            choose(attempt == 0 ? 3 : 0);
            answer("WELCOME");
            GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
            GameHarness.frames(30);
            GameHarness.onGame(() -> Launcher.pressKey(5));
        }
        // Both passes redeem WELCOME, yet the balance rises only once: 2000 + 1000 = 3000.
        assertEquals(3000, GameData.player.money);
    }

    /** Moves the highlight down from the first row of a list that just opened, and selects with the fire key. */
    static void choose(int row) throws Exception {
        // Rows count from the top, so choose(0) only presses fire; the frame waits pace each press
        // behind the list as it opens and moves.
        GameHarness.frames(40);
        for (int i = 0; i < row; i++) {
            GameHarness.onGame(() -> Launcher.pressKey(8));
            GameHarness.frames(2);
        }
        GameHarness.onGame(() -> Launcher.pressKey(5));
        GameHarness.frames(20);
    }

    @Test
    public void playSpeedSetsTheEngineSpeedWithinItsRange() throws Exception {
        login("dan", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        // Row 0 of the main menu opens the Play sub-menu, whose row 6 asks for the play speed.
        choose(0);
        choose(6);
        answer("2.5");
        assertEquals(2.5f, Engine.speed, 0f);
        GameHarness.onGame(() -> Launcher.pressKey(5));
        choose(0);
        // 11 is outside the accepted range, so the speed keeps its 2.5 and an alert shows instead.
        answer("11");
        assertEquals(2.5f, Engine.speed, 0f);
        assertSame(Game.infoDialog, Game.activeDialog);
        // Engine.speed is static, so it goes back to 1 for the tests that follow.
        GameHarness.onGame(() -> Engine.speed = 1f);
    }

    @Test
    public void passwordChangeChecksTheConfirmationAndTheOldPassword() throws Exception {
        login("eve", "old");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        // Row 5 opens the sub-menu whose row 6 changes the password; later passes reopen that
        // prompt with fire alone.
        choose(5);
        // Each triple is old password, new password, confirmation: the first fails on the mismatch
        // of a and b, the second on the wrong old password, and only the third is applied.
        String[][] attempts = {{"old", "a", "b"}, {"bad", "c", "c"}, {"old", "new", "new"}};
        for (int i = 0; i < attempts.length; i++) {
            choose(i == 0 ? 6 : 0);
            for (String answer : attempts[i]) {
                answer(answer);
            }
            GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
            GameHarness.frames(30);
            GameHarness.onGame(() -> Launcher.pressKey(5));
        }
        // Logging in with c must fail, which shows that the second attempt changed nothing, while
        // new then succeeds.
        login("eve", "c");
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        GameHarness.frames(10);
        assertTrue(Game.currentScreen instanceof LoginScreen);
        login("eve", "new");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void tapsAndKeysBrowseTheMenuAndBackGoesUp() throws Exception {
        login("fay", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        BaseScreen menu = Game.mainScreen;
        assertEquals(Strings.exitLabel(), menu.rightButton.label);
        GameHarness.frames(40);
        GameHarness.onGame(() -> {
            for (int tap = 0; tap < 2; tap++) {
                // Taps twice at y = 80 + 32 + 10 = 122, selecting and then opening the row there,
                // which the assertion below expects to be Shop.
                Launcher.press(Game.centerX, 80 + 32 + 10, 0);
                Launcher.release(Game.centerX, 80 + 32 + 10, 0);
            }
        });
        GameHarness.frames(40);
        assertEquals("the Shop sub-menu shows", Strings.backLabel(), menu.rightButton.label);
        // Key 13 acts on the right button, whose label turns from Back to Exit as the menu goes
        // back up a level.
        GameHarness.onGame(() -> Launcher.pressKey(13));
        GameHarness.frames(40);
        assertEquals(Strings.exitLabel(), menu.rightButton.label);
        // Key 2 moves the highlight up, so the fire press in choose(0) opens the row above,
        // expected to be Play.
        GameHarness.onGame(() -> Launcher.pressKey(2));
        choose(0);
        assertEquals("the Play sub-menu shows", Strings.backLabel(), menu.rightButton.label);
    }
}
