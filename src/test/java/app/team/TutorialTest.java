package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.main.Launcher;

import app.game.Game;
import app.res.Player;
import app.res.PlayerManager;
import app.world.GameMap;
import server.Match;
import support.GameHarness;

/** The tutorial from Play > Auto to its last hint, and a unit that a hit drops. */
public class TutorialTest {
    private static void key(int key) throws Exception {
        GameHarness.onGame(() -> Launcher.pressKey(key));
        GameHarness.frames(6);
    }

    @Test
    public void theTutorialRunsToItsLastHint() throws Exception {
        // a match first, so that the tutorial does not start in that match's wind
        BattleTest.battle("tia", 1);
        BattleTest.menu(0);
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        key(13);
        MainMenuScreenTest.choose(5);
        GameHarness.until(() -> Game.currentScreen == Game.gameScreen && Game.activeDialog == Game.infoDialog);
        assertTrue(GameScreen.autoMode);
        assertEquals(0, GameScreen.windX);
        assertEquals(0, GameScreen.windY);
        Player me = PlayerManager.getMyPlayer();
        Player target = PlayerManager.players[1];
        assertTrue("the target waits above the second hint's depth", target.posY <= 514);
        key(5);
        for (int i = 0; i < 5; i++) {
            key(6);
        }
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        key(5);
        assertEquals(2, GameScreen.winState);

        // a shot whose crater takes the ground from under the target's feet
        int[] shot = null;
        for (int angle = 20; angle <= 85 && shot == null; angle += 5) {
            for (int force = 1; force <= 30 && shot == null; force++) {
                short[][] path = Match.path(GameMap::isGround, me.posX, me.posY, angle, force, 0, 0,
                        new int[] {target.posX}, new int[] {target.posY});
                int x = path[0][path[0].length - 1] - target.posX;
                int y = path[1][path[1].length - 1] - target.posY - 1;
                if (x * x + y * y <= 200) {
                    shot = new int[] {angle, force};
                }
            }
        }
        assertTrue("a shot can drop the target", shot != null);
        while (me.angle != shot[0]) {
            key(me.angle < shot[0] ? 2 : 8);
        }
        int x = target.posX;
        int facing = target.facing;
        int angle = target.angle;
        GameHarness.onGame(() -> Launcher.pressKey(5));
        GameHarness.frames(shot[1]);
        GameHarness.onGame(() -> Launcher.pressKey(5));
        GameHarness.until(() -> target.posY > 514 && Game.activeDialog == Game.infoDialog);
        GameHarness.until(() -> !target.moving && !target.damaged);
        // the fall while the hit shakes it neither turns the target nor moves it sideways
        assertEquals(x, target.posX);
        assertEquals(facing, target.facing);
        assertEquals(angle, target.angle);
        key(5);
        assertEquals(3, GameScreen.winState);

        // the heal: item 0 gives the 30 hit points the player lacks, and the slot is spent
        BattleTest.menu(2);
        for (int i = 0; i < 2 && me.usedItem == -1; i++) {
            BattleTest.tap(Game.centerX - 60, Game.centerY - 13);
        }
        assertEquals(100, me.hp);
        assertEquals(-1, me.items[0]);
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        key(5);
        assertFalse(GameScreen.autoMode);
    }
}
