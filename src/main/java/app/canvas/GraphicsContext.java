package app.canvas;

/**
 * What Image.getGraphics hands out for drawing into an image; no caller draws into one yet.
 */
public final class GraphicsContext {
}
