/*
 * Base for full-screen panels that share one bottom bar of up to three labelled buttons. draw
 * resets the canvas origin and clip to the whole screen, then prints each non-null button's label
 * along the bottom edge. handleInput turns key flags or matched keys into a call of that button's
 * action. update and onTouch do nothing by default, and reset must be supplied by each subclass.
 */
package app.core;

import app.canvas.BatchCanvas;
import app.game.Game;
import app.ui.MenuButton;

public abstract class ScreenPanel {
    // Button slots rendered at bottom of screen
    public MenuButton leftButton;
    public MenuButton centerButton;
    public MenuButton rightButton;

    public void update() {
        // Override per-screen tick logic
    }

    public void draw(BatchCanvas g) {
        // Reset to top-left origin
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // Clip to fullscreen bounds
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        // Bottom margin depends on screen height, side margin on layout
        int bottomPad = Game.tallScreen ? 10 : 3;
        // Outside full-screen mode the side labels sit 25 pixels in from the edge instead of 5.
        int hasTaskbar = !Game.isFullScreen() ? 1 : 0;

        // Draw button bar
        if (this.leftButton != null) {
            // The label's y is the screen height minus the font height and pad; for example, a
            // tall 320-pixel screen with a 12-pixel font gives 320 - 12 - 10 = 298.
            Fonts.normalFont.drawString(g, this.leftButton.label,
                    hasTaskbar != 0 ? 25 : 5,
                    Game.screenHeight - Fonts.normalFont.getHeight() - bottomPad, 0);
        }
        if (this.centerButton != null) {
            Fonts.normalFont.drawString(g, this.centerButton.label,
                    Game.centerX,
                    Game.screenHeight - Fonts.normalFont.getHeight() - bottomPad, 2);
        }
        if (this.rightButton != null) {
            Fonts.normalFont.drawString(g, this.rightButton.label,
                    Game.screenWidth - (hasTaskbar != 0 ? 25 : 5),
                    Game.screenHeight - Fonts.normalFont.getHeight() - bottomPad, 1);
        }
    }

    public void onTouch(int x, int y, int state) {
        // Override per-screen touch handling
    }

    public void handleInput(int x, int y, int keyCode) {
        // Keyboard shortcut → center action
        if (Game.keyPressed[5] || app.team.BaseScreen.checkKey((byte) 2, keyCode, true)) {
            // Clearing the flag keeps one press from firing the action again on the next call.
            Game.keyPressed[5] = false;
            // A missing button or action is skipped, so the key is consumed with no effect.
            if (this.centerButton != null && this.centerButton.action != null) {
                this.centerButton.action.run();
            }
        }
        // Keyboard shortcut → left action
        if (Game.keyPressed[12] || app.team.BaseScreen.checkKey((byte) 0, keyCode, true)) {
            // The checks are independent, so one call can run more than one action, in center,
            // left, right order.
            Game.keyPressed[12] = false;
            if (this.leftButton != null && this.leftButton.action != null) {
                this.leftButton.action.run();
            }
        }
        // Keyboard shortcut → right action
        if (Game.keyPressed[13] || app.team.BaseScreen.checkKey((byte) 1, keyCode, true)) {
            Game.keyPressed[13] = false;
            if (this.rightButton != null && this.rightButton.action != null) {
                this.rightButton.action.run();
            }
        }
    }

    public abstract void reset();
}
