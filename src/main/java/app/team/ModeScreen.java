package app.team;

import app.canvas.BatchCanvas;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;
import app.ui.Network;

/**
 * Picks a game mode, 1 VS 1 to 4 VS 4 or the boss fight (the main menu's list 8), and asks the
 * server for a match of it.
 */
public final class ModeScreen extends BaseScreen {
    private int selectedIndex;

    public ModeScreen() {
        screenName = " ModeScreen screen!";
        leftButton = new MenuButton(Strings.selectLabel(), () -> choose());
        rightButton = new MenuButton(Strings.backLabel(), () -> Game.navigator.back());
    }

    /** The same request as the menu's battle list rows 1 to 5, whose sizes these rows repeat. */
    private void choose() {
        byte mode = (byte) (selectedIndex + 1);
        Globals.pendingFlag = mode == 5;
        Network.getInstance().requestPlayMode(mode);
        Game.showMessage(Strings.pleaseWait());
    }

    private static String[] rows() {
        return MainMenuScreen.menuItems[8];
    }

    @Override
    public final void render(BatchCanvas g) {
        drawTitle(g, Strings.playMode());
        drawRows(g, rows(), selectedIndex);
        super.render(g);
    }

    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        int count = rows().length;
        if (Game.keyPressed[2]) {
            selectedIndex = selectedIndex == 0 ? count - 1 : selectedIndex - 1;
            requestRepaint();
        }
        if (Game.keyPressed[8]) {
            selectedIndex = selectedIndex == count - 1 ? 0 : selectedIndex + 1;
            requestRepaint();
        }
    }

    /** A tap selects a row; a second tap on the selected row picks it. */
    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        int row = rowAt(y, rows().length);
        if (!Game.tapped || row < 0) {
            return;
        }
        if (row == selectedIndex) {
            choose();
        }
        selectedIndex = row;
    }
}
