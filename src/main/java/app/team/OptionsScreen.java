/*
 * Renders a single volume row and changes SoundManager.volume through change, which the key
 * handler and the tap handler both call. The row's top comes from rowY for both drawing and hit
 * testing, so the tap areas follow the drawn row. The percentage shown is read from
 * SoundManager.volume on every render.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.SoundManager;
import app.core.Fonts;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;

/**
 * The options: the sound volume, 0 to 100 in steps of 25, which SoundManager saves; left and right
 * or the minus and plus boxes change it.
 */
public final class OptionsScreen extends BaseScreen {
    private static final int STEP = 25;

    public OptionsScreen() {
        screenName = " OptionsScreen screen!";
        rightButton = new MenuButton(Strings.backLabel(), () -> Game.navigator.back());
    }

    /**
     * The volume is held as a fraction and is rounded to a percent before the step is added. The
     * result is clamped to 0..100, so 0.9 plus 25 gives 115, which becomes 100.
     */
    private static void change(int delta) {
        int volume = Math.round(SoundManager.volume * 100) + delta;
        SoundManager.setVolume(Math.max(0, Math.min(100, volume)));
    }

    /**
     * The row sits below the 25 px title band, the header and a 10 px gap.
     */
    private int rowY() {
        return 25 + headerHeight + 10;
    }

    @Override
    public final void render(BatchCanvas g) {
        drawTitle(g, Strings.optionsLabel());
        int y = rowY();
        g.setColor(16765440);
        g.fillRect(0, y, width, 28, false);
        Fonts.normalFont.drawString(g, Strings.volumeLabel() + ": " + Math.round(SoundManager.volume * 100) + "%", 10, y + 6, 0);
        drawMinusPlus(g, y);
        super.render(g);
    }

    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        if (Game.keyPressed[4]) {
            change(-STEP);
        }
        if (Game.keyPressed[6]) {
            change(STEP);
        }
    }

    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        if (!Game.tapped) {
            return;
        }
        // Each box is 24 px wide and takes the row's 28 px height. A tap outside both boxes
        // changes nothing.
        if (Game.hitTest(width - 70, rowY(), 24, 28, pointer)) {
            change(-STEP);
        } else if (Game.hitTest(width - 36, rowY(), 24, 28, pointer)) {
            change(STEP);
        }
    }
}
