package app.fx;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.team.GameScreen;

/**
 * A short animation played once at a map point, such as an explosion, from GameScreen.effects.
 */
public final class Effect {
    /** Two 28x15 frames, one under the other. */
    public static Image bubbleImage = Image.load("/fx/bubble.png");
    public static Image freezeImage = Image.load("/fx/freeze.png");
    /** FRAMES squares of SIZE per type, type after type, one under the other. */
    private static Image sheet = Image.load("/fx/effect.png");
    private static final int SIZE = 32;
    private static final int FRAMES = 6;

    private final int x;
    private final int y;
    private final byte type;
    private int frame;
    private int ticks;

    /** Types: 0 explosion, 1 puff, 6 snow splash, 7 burst, 8 star, 9 lightning hit, 14 boom, 15 fire. */
    public Effect(int x, int y, byte type) {
        this.x = x;
        this.y = y;
        this.type = type;
        // outside a battle there is no list, and nothing shows
        if (GameScreen.effects != null) {
            GameScreen.effects.addElement(this);
        }
    }

    /** A frame every second update. */
    public final void update() {
        if (++ticks % 2 == 0 && ++frame == FRAMES) {
            GameScreen.effects.removeElement(this);
        }
    }

    public final void paint(BatchCanvas g) {
        if (frame < FRAMES) {
            g.drawImage(sheet, 0, (type * FRAMES + frame) * SIZE, SIZE, SIZE, 0, x, y, 3, false);
        }
    }
}
