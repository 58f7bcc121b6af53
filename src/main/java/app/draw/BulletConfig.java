package app.draw;

import app.world.GameMap;

/**
 * Bullet figures shared by the character screen and the battle.
 */
public final class BulletConfig {
    /** Per character slot, the strength of its bullet, shown as the third bar; set from the item catalogue. */
    public static int[] stats = new int[9];

    private BulletConfig() {
    }

    /**
     * The first ground point on the segment from x0, y0 to x1, y1, one pixel step at a time, as
     * {x, y}; null when none is ground.
     */
    public static int[] findPath(int x0, int y0, int x1, int y1) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + (x1 - x0) * i / steps;
            int y = steps == 0 ? y0 : y0 + (y1 - y0) * i / steps;
            if (GameMap.isGround(x, y)) {
                return new int[]{x, y};
            }
        }
        return null;
    }
}
