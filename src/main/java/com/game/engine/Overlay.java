package com.game.engine;

import com.device.input.FrameStats;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.game.Game;

/**
 * The debug line drawn over the menu: frames a second and the game speed.
 */
public final class Overlay {
    private Overlay() {
    }

    public static void draw(Fonts font, BatchCanvas g) {
        if (Game.isDebugMode()) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            font.drawString(g, "FPS " + FrameStats.fps + "  x" + Engine.speed, 2, 2, 0);
        }
    }
}
