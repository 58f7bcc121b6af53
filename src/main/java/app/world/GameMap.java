package app.world;

import app.canvas.BatchCanvas;
import app.fx.Effect;
import app.fx.InputManager;
import app.game.Game;

/**
 * The battle map: its solid ground, one flag a pixel, built from the surface height of each
 * column the server gives; shots carve craters in it. The instance is the battle's map effects.
 */
public final class GameMap {
    public static int mapId = -1;
    public static int width;
    public static int height;
    /** The server's id of the turn in play, sent back with sendNextTurn. */
    public static int turnId;
    public static boolean overlayVisible;
    public static boolean islandMode;
    /** The maps a room can choose, by index. */
    public static int levelCount;
    public static String[] levelNames;

    private static boolean[] solid;
    private static short[] surface;

    /** Builds map id: every pixel from surface[x] down is ground; the map is surface.length wide. */
    public static void load(int id, int mapHeight, short[] surfaceY) {
        mapId = id;
        width = surfaceY.length;
        height = mapHeight;
        surface = surfaceY;
        fill();
    }

    private static void fill() {
        solid = new boolean[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = Math.max(0, surface[x]); y < height; y++) {
                solid[y * width + x] = true;
            }
        }
    }

    /** Whether x, y is ground; outside the map is not. */
    public static boolean isGround(int x, int y) {
        return solid != null && x >= 0 && x < width && y >= 0 && y < height && solid[y * width + x];
    }

    /** Whether there is ground within range pixels of x, y. */
    public static boolean isIsland(int x, int y, byte range) {
        for (int dy = -range; dy <= range; dy++) {
            for (int dx = -range; dx <= range; dx++) {
                if (isGround(x + dx, y + dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The sky over the view. */
    public static void paintBackground(BatchCanvas g) {
        g.setColor(8508157);
        g.fillRect(InputManager.camX, InputManager.camY, Game.screenWidth, Game.screenHeight, false);
    }

    /** The ground in view, one rectangle for each run of solid pixels in a column. */
    public static void paint(BatchCanvas g) {
        if (solid == null) {
            return;
        }
        g.setColor(9197116);
        int left = Math.max(0, InputManager.camX);
        int right = Math.min(width, InputManager.camX + Game.screenWidth);
        int top = Math.max(0, InputManager.camY);
        int bottom = Math.min(height, InputManager.camY + Game.screenHeight);
        for (int x = left; x < right; x++) {
            int start = -1;
            for (int y = top; y <= bottom; y++) {
                boolean in = y < bottom && solid[y * width + x];
                if (in && start < 0) {
                    start = y;
                } else if (!in && start >= 0) {
                    g.fillRect(x, start, 1, y - start, false);
                    start = -1;
                }
            }
        }
    }

    /** The water along the bottom of the map. */
    public static void paintOverlay(BatchCanvas g) {
        g.setColor(3368652);
        g.fillRect(InputManager.camX, height - 20, Game.screenWidth, 20, false);
    }

    /** Drops the ground when the battle screen closes. */
    public static void unload() {
        solid = null;
        surface = null;
        width = 0;
        height = 0;
        mapId = -1;
    }

    /** A new level: the craters of the last one are filled again. */
    public final void reset() {
        if (surface != null) {
            fill();
        }
    }

    /** An effect placed on the map at x, y. */
    public final void addEffect(int x, int y, byte type) {
        new Effect(x, y, type);
    }

    /** Carves the crater of a bullet of this type at x, y. */
    public final void damage(int x, int y, int bulletType) {
        if (solid == null) {
            return;
        }
        int r = bulletType == 30 ? 8 : bulletType == 25 ? 10 : 16;
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                int px = x + dx;
                int py = y + dy;
                if (dx * dx + dy * dy <= r * r && px >= 0 && px < width && py >= 0 && py < height) {
                    solid[py * width + px] = false;
                }
            }
        }
    }
}
