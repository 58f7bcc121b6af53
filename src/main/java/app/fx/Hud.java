package app.fx;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.MathUtil;
import app.game.Game;

/**
 * The menus' scenery layer: clouds drifting left over the sky.
 */
public final class Hud {
    private static final int COUNT = 4;
    private static final int[] cloudX = new int[COUNT];
    private static final int[] cloudY = new int[COUNT];
    private static final int[] speed = new int[COUNT];
    private static Image cloudImage = Image.load("/gui/cloud.png");
    private static int tick;

    static {
        for (int i = 0; i < COUNT; i++) {
            place(i, MathUtil.randomBetween(0, Math.max(1, Game.screenWidth)));
        }
    }

    private Hud() {
    }

    private static void place(int i, int x) {
        cloudX[i] = x;
        cloudY[i] = MathUtil.randomBetween(10, 90);
        speed[i] = MathUtil.randomBetween(1, 2);
    }

    /** Each frame: every cloud moves left, the slow ones every second frame. */
    public static void update() {
        tick++;
        for (int i = 0; i < COUNT; i++) {
            if (speed[i] == 2 || tick % 2 == 0) {
                cloudX[i]--;
            }
        }
        refresh();
    }

    /** Clouds that left the screen come back in on the right. */
    public static void refresh() {
        int w = cloudImage != null && cloudImage.region != null ? cloudImage.region.getWidth() : 0;
        for (int i = 0; i < COUNT; i++) {
            if (cloudX[i] + w < 0) {
                place(i, Game.screenWidth + MathUtil.randomBetween(0, 60));
            }
        }
    }

    public static void paint(BatchCanvas g) {
        if (cloudImage == null) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            g.drawImageAt(cloudImage, cloudX[i], cloudY[i], 0, false);
        }
    }
}
