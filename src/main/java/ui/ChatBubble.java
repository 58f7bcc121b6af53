package ui;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.game.Game;

/**
 * A chat line shown for a while in a box over the one who said it, kept in Game.chatBubbles.
 */
public final class ChatBubble {
    public int x;
    public int y;
    public String text;
    /** Frames left to show. */
    public int ticks;

    /** Shows text centred on x with its bottom at y, in screen coordinates, for duration frames. */
    public final void show(int duration, int x, int y, String text) {
        this.ticks = duration;
        this.x = x;
        this.y = y;
        this.text = text;
    }

    /** Counts down; a bubble whose time is up leaves Game.chatBubbles. */
    public final void update() {
        if (--ticks <= 0) {
            Game.chatBubbles.removeElement(this);
        }
    }

    public final void draw(BatchCanvas g) {
        int w = Fonts.normalFont.stringWidth(text) + 8;
        int h = Fonts.normalFont.getHeight() + 6;
        g.setColor(16777215);
        g.fillRect(x - w / 2, y - h, w, h, false);
        g.setColor(0);
        g.drawRectOutline(x - w / 2, y - h, w, h, false);
        Fonts.textFont.drawString(g, text, x, y - h + 3, 2);
    }
}
