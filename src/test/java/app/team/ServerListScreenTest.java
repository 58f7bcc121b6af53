/*
 * Drives the server list screen through GameHarness, with every input sent on the render thread so
 * that it has run before the assertions read the screen's fields. Each test boots or restarts the
 * program and waits until the list has names. It then replaces them with three entries and checks
 * selection, joining, reloading and exit.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.game.main.Launcher;
import com.game.server.ServerManager;

import app.game.Game;
import app.ui.HudState;
import support.GameHarness;

/** Job: pick a server from the list with keys and taps; Back asks for the list again, and it comes back to join; Exit ends the program. */
public class ServerListScreenTest {
    private ServerListScreen screen;

    @Before
    public void showList() throws Exception {
        // The first boot starts the server and the program. Later calls clear serverNames and
        // restart, so the wait below covers both cases.
        GameHarness.boot();
        GameHarness.until(() -> Game.currentScreen instanceof ServerListScreen && ServerListScreen.serverNames != null);
        screen = (ServerListScreen) Game.currentScreen;
        // A box left over from an earlier test would take the keys.
        GameHarness.onGame(() -> {
            Game.closeDialog();
            // Each newline-separated entry is name:host:port. The third uses GAME_PORT, so a join
            // from it reaches the running server.
            ServerManager.fill("A:localhost:1\nB:localhost:2\nC:localhost:" + GameHarness.GAME_PORT);
        });
        // One frame lets the screen take the new list before a test sends input.
        GameHarness.frames(1);
    }

    @Test
    public void keysMoveTheHighlightAndWrap() throws Exception {
        // With three rows and the highlight on row 0, key 2 wraps back to row 2. Key 8 then wraps
        // forward to 0 and steps on to 1.
        GameHarness.onGame(() -> Launcher.pressKey(2));
        assertEquals(2, screen.selectedIndex);
        GameHarness.onGame(() -> Launcher.pressKey(8));
        assertEquals(0, screen.selectedIndex);
        GameHarness.onGame(() -> Launcher.pressKey(8));
        assertEquals(1, screen.selectedIndex);
    }

    @Test
    public void firstTapSelectsSecondTapJoins() throws Exception {
        // This is the third row's y: two rows of 20 pixels below the list's top, plus 5 to land
        // inside the row.
        int row2 = Game.screenHeight / 2 - BaseScreen.rowHeight + 2 * 20 + 5;
        GameHarness.onGame(() -> {
            // a name may hold ':'
            ServerListScreen.serverNames[2] = "C: west";
            Launcher.press(100, row2, 0);
            Launcher.release(100, row2, 0);
        });
        assertEquals(2, screen.selectedIndex);
        // A first tap on a row that is not highlighted only moves the highlight.
        assertSame(screen, Game.currentScreen);
        GameHarness.onGame(() -> {
            Launcher.press(100, row2, 0);
            Launcher.release(100, row2, 0);
        });
        assertTrue(Game.currentScreen instanceof LoginScreen);
        assertEquals("C: west", ServerManager.serverName);
        // Host and port come from the entry filled in showList, not from the edited name.
        assertEquals("localhost", HudState.getInstance().host);
        assertEquals(GameHarness.GAME_PORT, HudState.getInstance().port);
    }

    @Test
    public void backClearsTheList() throws Exception {
        GameHarness.onGame(() -> {
            // A tap at the bottom centre is Back, which asks the list server again.
            Launcher.press(Game.centerX, Game.screenHeight - 5, 0);
            Launcher.release(Game.centerX, Game.screenHeight - 5, 0);
        });
        // The list server's answer sets the list again, in place of the three rows set above
        GameHarness.until(() -> ServerListScreen.serverNames != null && ServerListScreen.serverNames.length == 1);
        assertEquals("Local", ServerListScreen.serverNames[0]);
        GameHarness.onGame(() -> {
            // A tap at the bottom left joins the highlighted row, here row 0.
            Launcher.press(5, Game.screenHeight - 5, 0);
            Launcher.release(5, Game.screenHeight - 5, 0);
        });
        assertTrue(Game.currentScreen instanceof LoginScreen);
        assertEquals("Local", ServerManager.serverName);
        assertEquals(GameHarness.GAME_PORT, HudState.getInstance().port);
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        int[] status = {1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so the reset in finally is allowed. checkExit records the
        // code and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        Application app = Gdx.app;
        boolean[] exitAsked = {false};
        // The proxy records Gdx.app.exit without acting on it and passes every other call to the
        // real application.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("exit")) {
                        exitAsked[0] = true;
                        return null;
                    }
                    return method.invoke(app, args);
                });
        try {
            screen.rightButton.press();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Both are restored before the assertions, so a failure leaves neither replaced for
            // later tests.
            Gdx.app = app;
            System.setSecurityManager(before);
        }
        assertTrue(exitAsked[0]);
        // The status starts at 1, so -1 shows that System.exit was reached with that code.
        assertEquals(-1, status[0]);
    }
}
