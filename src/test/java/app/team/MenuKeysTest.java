package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.game.main.Launcher;

import app.core.Strings;
import app.game.Game;
import support.GameHarness;

/** Faults under every screen: the soft key's letter, and the menu after a box closes. */
public class MenuKeysTest {
    /** A key as the window delivers it: down, the character it types, up. */
    private static void key(int keycode, char typed) throws Exception {
        GameHarness.onGame(() -> {
            Launcher.instance.keyDown(keycode);
            Launcher.instance.keyTyped(typed);
            Launcher.instance.keyUp(keycode);
        });
    }

    @Test
    public void qOpensTheNamePromptWithoutTypingItsLetter() throws Exception {
        GameHarness.boot();
        GameHarness.until(() -> Game.currentScreen instanceof ServerListScreen && ServerListScreen.serverNames != null);
        key(Keys.Q, 'q');
        assertSame(Game.inputDialog, Game.activeDialog);
        assertEquals("", Game.inputDialog.textField.getText());
        key(Keys.Q, 'q');
        assertEquals("q", Game.inputDialog.textField.getText());
    }

    @Test
    public void theSubMenuShowsAgainAfterItsPromptsAlert() throws Exception {
        MainMenuScreenTest.login("ivy", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        MainMenuScreen menu = (MainMenuScreen) Game.mainScreen;
        MainMenuScreenTest.choose(0);
        MainMenuScreenTest.choose(6);
        MainMenuScreenTest.answer("fast");
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        GameHarness.onGame(() -> Launcher.pressKey(5));
        GameHarness.frames(10);
        assertFalse("the Play sub-menu is drawn again", menu.actionPending);
        assertEquals(Strings.backLabel(), menu.rightButton.label);
    }
}
