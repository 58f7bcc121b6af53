package app.game;

import app.team.BaseScreen;

/**
 * Goes back from the current screen: to the lobby for the room navigator, otherwise to the screen
 * the current one was entered from; to the main menu when there is none.
 */
public final class Navigator {
    private final boolean toLobby;

    public Navigator(boolean toLobby) {
        this.toLobby = toLobby;
    }

    public final void back() {
        BaseScreen target;
        if (toLobby) {
            target = Game.usesAltPlayScreen() ? Game.playScreenAlt : Game.playScreen;
        } else {
            target = Game.currentScreen != null ? Game.currentScreen.previousScreen : null;
        }
        if (target == null) {
            target = Game.mainScreen;
        }
        target.show();
    }
}
