package com.device.input;

import com.badlogic.gdx.Gdx;

/**
 * The frame rate shown by the debug text.
 */
public final class FrameStats {
    /** The widest text the rate is drawn as, to place it. */
    public static String sampleText = "00 FPS";
    public static int fps;

    private FrameStats() {
    }

    /** Takes the rate of the last second; called once a frame. */
    public static void frame() {
        fps = Gdx.graphics.getFramesPerSecond();
    }
}
