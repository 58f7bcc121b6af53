package app.fx;

/**
 * A server-named frame animation, each frame the picture "name_frame", played once on the map.
 */
public final class Animation {
    /** Letters then a number, such as "boom12": the sound "boom", index 11, plays at the start. */
    public String name;
    /** Starts below firstFrame; the first step lifts it there. */
    public int frame;
    public int firstFrame;
    public int lastFrame;
    /** Updates per frame, above 0. */
    public int delay;
    public boolean done;
    public boolean started;
    public int x;
    public int y;
    public int offsetX;
    public int offsetY;

    public Animation(String name, int firstFrame, int lastFrame, int delay, int x, int y) {
        this.name = name;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        this.delay = delay;
        this.x = x;
        this.y = y;
    }
}
