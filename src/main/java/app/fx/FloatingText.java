package app.fx;

import app.canvas.BatchCanvas;
import app.core.Fonts;

/**
 * A line of text, such as a reward, that rises for a while once GameScreen makes it active.
 */
public final class FloatingText {
    public boolean active;
    private final String text;
    private final int x;
    private int y;
    /** Updates it still shows. */
    private int life = 40;

    public FloatingText(String text, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    /** Rises a pixel an update while it shows. */
    public final void update() {
        if (active && life > 0) {
            life--;
            y--;
        }
    }

    public final void paint(BatchCanvas g) {
        if (active && life > 0) {
            Fonts.normalFont.drawString(g, text, x, y, 2);
        }
    }
}
