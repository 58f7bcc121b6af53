package app.session;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.game.Game;

/**
 * The scenery shared by the menus and the battle, and the splash picture.
 */
public final class Session {
    /** Four 71x51 frames, one under the other. */
    public static Image splashImage;
    /** A battle scene has begun and still holds its pictures. */
    public static boolean started;
    /** The battle's weather: 2 snow, 10 rain. */
    public static int weatherType;
    /** The height of the view the scene fills. */
    public static int viewHeight;
    private static Image skyImage;
    private static Image hillsImage;

    private Session() {
    }

    private static void load() {
        if (skyImage == null) {
            skyImage = Image.load("/gui/sky.png");
            hillsImage = Image.load("/gui/hills.png");
        }
    }

    /** A battle scene begins: the pictures are loaded for a view of the screen's height. */
    public static void begin() {
        viewHeight = Game.screenHeight;
        load();
    }

    /** The flat-sky battle mode: the pictures are let go until a menu draws the sky again. */
    public static void end() {
        started = false;
        skyImage = null;
        hillsImage = null;
    }

    /** The sky: its colour over the whole screen and the sky picture along the top. */
    public static void drawBackground(BatchCanvas g) {
        load();
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(8508157);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight, false);
        tile(g, skyImage, 0);
    }

    /** The hills along the bottom, above the menus' 62-pixel ground strip. */
    public static void drawScenery(BatchCanvas g) {
        if (hillsImage != null && hillsImage.region != null) {
            tile(g, hillsImage, Game.screenHeight - 62 - hillsImage.region.getHeight());
        }
    }

    private static void tile(BatchCanvas g, Image image, int y) {
        if (image == null || image.region == null || image.region.getWidth() == 0) {
            return;
        }
        for (int x = 0; x < Game.screenWidth; x += image.region.getWidth()) {
            g.drawImageAt(image, x, y, 0, false);
        }
    }
}
