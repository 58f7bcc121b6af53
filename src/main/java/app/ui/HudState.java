package app.ui;

/**
 * The connection's target and whether the screen waits on it.
 */
public final class HudState {
    private static HudState instance;
    public String host;
    public int port;
    public boolean waiting;

    public static HudState getInstance() {
        if (instance == null) {
            instance = new HudState();
        }
        return instance;
    }

    public final void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // Battle counters the turn events reset: 1 after a turn event, the box and switch timer, the
    // seconds of overtime.
    public static int state;
    public static int timer;
    public static int respawnSeconds;
}
