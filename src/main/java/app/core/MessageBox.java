package app.core;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.team.GameScreen;
import app.game.Game;

/**
 * A wrapped-text box shown in Game.gameObjects that removes itself when its timer runs out.
 */
public final class MessageBox extends GameObject {
    /**
     * Read once at class initialisation; later changes to GameScreen.chatImg are not seen here.
     */
    private static Image chatImage = GameScreen.chatImg;

    private int textX;
    private int textY;
    private int width;
    private int height;
    private int x;
    private int y;

    private String[] lines;
    private int timer;

    public MessageBox() {
        // 60 px is the widest the box gets. Longer messages wrap instead.
        this.width = 60;
    }

    public final void setup(int delay, int screenWidth, int screenHeight, String message) {
        // Width only ever shrinks, even when setup is called again. A 30 px message gives a width
        // of 40.
        if (Fonts.textLayout.stringWidth(message) + 10 < this.width) {
            this.width = Fonts.textLayout.stringWidth(message) + 10;
        }

        this.lines = Fonts.textLayout.wrap(message, this.width);
        // The height allows 10 px per line plus 4, so 3 lines give 34.
        this.height = this.lines.length * 10 + 4;

        // Center the box horizontally above the given point
        this.x = screenWidth - 2;
        this.y = screenHeight - 4;
        this.textX = this.x - this.width / 2;
        this.textY = this.y - this.height;

        // Clamp to screen bounds
        if (this.textX < 2) {
            this.textX = 2;
        }
        // This clamp reserves the full 60 px whatever the actual width. It runs after the left
        // clamp, so it wins on narrow screens.
        if (this.textX + 60 > Game.screenWidth - 2) {
            this.textX = Game.screenWidth - 62;
        }

        this.timer = delay;
    }

    @Override
    public final void update() {
        // A delay of 0 or less never closes the box here.
        if (this.timer > 0 && --this.timer == 0) {
            // Auto-close after timeout
            Game.gameObjects.removeElement(this);
        }
    }

    @Override
    public final void draw(BatchCanvas g) {
        // The note is drawn from the screen's origin in either orientation.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // Background
        g.setColor(16711553);
        g.fillRect(this.textX, this.textY, this.width, this.height, false);

        // Border
        g.setColor(0);
        g.drawRectOutline(this.textX, this.textY, this.width, this.height, false);

        // Image at the anchor point
        g.drawImageAt(chatImage, this.x, this.y, 0, false);

        // Text content
        int currentY = this.textY + 2;
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.textLayout.drawString(g, this.lines[i], this.textX + 5, currentY, 0);
            currentY += 10;
        }
    }
}
