package com.game.engine;

/**
 * The frame loop's settings.
 */
public final class Engine {
    /** The game speed multiplier, 0.1 to 10, set from the debug menu. */
    public static float speed = 1f;

    private Engine() {
    }
}
