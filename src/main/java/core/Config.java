package core;

import app.canvas.BatchCanvas;

/**
 * Where the client's data files lie.
 */
public final class Config {
    /** The folder of the data for the drawing scale, such as "/x1/"; a pack's name follows it. */
    public static final String dataPath = "/x" + BatchCanvas.scale + "/";

    private Config() {
    }
}
