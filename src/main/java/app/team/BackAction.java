package app.team;

import app.game.Game;

final class BackAction
        implements app.core.Action {
    private MenuScreen screen;

    BackAction(MenuScreen menuScreen) {
        screen = menuScreen;
    }

    /**
     * Always shows the main screen, whichever menu screen it was built with.
     */
    @Override
    public final void perform() {
        Game.mainScreen.show();
    }
}
