package app.core;

/**
 * What a button, a menu row or a dialog runs when it is chosen.
 */
public interface Action {
    void run();
}
