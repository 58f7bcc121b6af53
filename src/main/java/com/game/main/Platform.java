package com.game.main;

/**
 * Which kind of device runs the program: 0 desktop, 1 phone, 2 phone without touch paging.
 */
public final class Platform {
    public static int type = 0;

    private Platform() {
    }
}
