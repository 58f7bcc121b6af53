/*
 * Checks the start-up order: booting shows the splash, and the splash is still up after 50 frames.
 * Once the list server answers, the server list screen holds a single entry pointing at GAME_PORT.
 */
package com.game.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.game.Game;
import app.team.ServerListScreen;
import app.team.SplashScreen;
import support.GameHarness;

/** Job: the program starts, the splash runs, then the server list from the stand-in shows. */
public class LauncherTest {
    @Test
    public void splashThenServerList() throws Exception {
        GameHarness.boot();
        assertTrue(Game.currentScreen instanceof SplashScreen);
        GameHarness.frames(50);
        assertTrue("the splash still runs: " + Game.currentScreen, Game.currentScreen instanceof SplashScreen);
        GameHarness.until(() -> ServerListScreen.serverNames != null);
        assertTrue(Game.currentScreen instanceof ServerListScreen);
        assertArrayEquals(new String[] {"Local"}, ServerListScreen.serverNames);
        assertArrayEquals(new String[] {"localhost"}, ServerListScreen.serverHosts);
        // The ports are held as shorts, so GAME_PORT is cast to compare.
        assertArrayEquals(new short[] {(short) GameHarness.GAME_PORT}, ServerListScreen.serverPorts);
    }
}
