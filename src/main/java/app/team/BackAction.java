/*
 * Action that, when run, switches the display back to the game's main screen.
 */
package app.team;

import app.game.Game;

final class BackAction
        implements app.core.Action {
    private MainMenuScreen screen;

    BackAction(MainMenuScreen menuScreen) {
        screen = menuScreen;
    }

    @Override
    public final void run() {
        Game.mainScreen.show();
    }
}
