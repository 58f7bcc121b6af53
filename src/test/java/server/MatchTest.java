package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The stand-in's battle rules: the path of a shot, the damage of a blast, the aim, standing. */
public class MatchTest {
    // flat ground from y 500 down
    private static final Match.Ground FLAT = (x, y) -> x >= 0 && x < Match.WIDTH && y >= 500 && y < Match.HEIGHT;
    private static final int[] NONE = {};

    private static int last(short[] points) {
        return points[points.length - 1];
    }

    @Test
    public void theShotStopsWhereItMeetsTheGround() {
        short[][] path = Match.path(FLAT, 100, 499, 45, 20, 0, 0, NONE, NONE);
        assertEquals(100, path[0][0]);
        assertEquals(487, path[1][0]);
        assertTrue(FLAT.at(last(path[0]), last(path[1])));
        for (int i = 0; i < path[0].length - 1; i++) {
            assertFalse("point " + i, FLAT.at(path[0][i], path[1][i]));
        }
        assertTrue(Match.landed(path));
    }

    @Test
    public void aShotOverTheEdgeEndsPastTheClientsMargin() {
        short[][] path = Match.path((x, y) -> false, 100, 499, 30, 30, 0, 0, NONE, NONE);
        assertFalse(Match.landed(path));
        assertTrue(last(path[0]) > Match.WIDTH + 100 || last(path[1]) > Match.HEIGHT + 100);
    }

    @Test
    public void aUnitInTheWayStopsTheShot() {
        short[][] open = Match.path(FLAT, 100, 499, 45, 20, 0, 0, NONE, NONE);
        int ux = open[0][open[0].length / 2];
        int uy = open[1][open[0].length / 2] + 10;
        short[][] blocked = Match.path(FLAT, 100, 499, 45, 20, 0, 0, new int[] {ux}, new int[] {uy});
        assertTrue(blocked[0].length < open[0].length);
        assertTrue(Math.abs(last(blocked[0]) - ux) <= 8);
    }

    @Test
    public void theWindCarriesTheShot() {
        short[][] with = Match.path(FLAT, 100, 499, 60, 20, 10, 0, NONE, NONE);
        short[][] against = Match.path(FLAT, 100, 499, 60, 20, -10, 0, NONE, NONE);
        assertTrue(last(with[0]) > last(against[0]) + 50);
    }

    @Test
    public void damageFallsOffWithDistance() {
        assertEquals(Match.MAX_DAMAGE, Match.damage(0));
        assertTrue(Match.damage(10) > Match.damage(30));
        assertTrue(Match.damage(30) > 0);
        assertEquals(0, Match.damage(Match.BLAST));
    }

    @Test
    public void theComputersAimLandsOnItsTarget() {
        int[] aim = Match.aim(FLAT, 100, 499, 700, 499, 5, -2, NONE, NONE);
        short[][] path = Match.path(FLAT, 100, 499, aim[0], aim[1], 5, -2, NONE, NONE);
        assertTrue(Math.abs(last(path[0]) - 700) < 20);
        int[] back = Match.aim(FLAT, 700, 499, 100, 499, 0, 0, NONE, NONE);
        assertTrue(back[0] > 90);
    }

    @Test
    public void aUnitStandsOnTheGroundUnderIt() {
        assertEquals(499, Match.stand(FLAT, 100, 450));
        assertEquals(499, Match.stand(FLAT, 100, 510));
        assertTrue(Match.stand((x, y) -> false, 100, 450) >= Match.HEIGHT);
    }
}
