package app.ui;

/**
 * Keyboard state the battle reads outside the key events.
 */
public final class Keyboard {
    /** True while the fire key is held: it skips the boss's drop and rise. */
    public static boolean skipPressed;

    private Keyboard() {
    }
}
