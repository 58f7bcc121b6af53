package app.team;

import app.canvas.BatchCanvas;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;

/**
 * The main menu's More screen: Help and About, each shown in a message box.
 */
public final class MoreScreen extends BaseScreen {
    private final String[] rows = { Strings.helpLabel(), "ABOUT" };
    private int selectedIndex;

    public MoreScreen() {
        screenName = " MoreScreen screen!";
        leftButton = new MenuButton(Strings.selectLabel(), () -> choose());
        rightButton = new MenuButton(Strings.backLabel(), new MoreBackAction(this));
    }

    private void choose() {
        Game.showMessage(selectedIndex == 0 ? Strings.helpText() : Strings.aboutText());
    }

    @Override
    public final void render(BatchCanvas g) {
        drawTitle(g, Strings.mainMore());
        drawRows(g, rows, selectedIndex);
        super.render(g);
    }

    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        if (Game.keyPressed[2] || Game.keyPressed[8]) {
            selectedIndex = 1 - selectedIndex;
            requestRepaint();
        }
    }

    /** A tap selects a row; a second tap on the selected row opens it. */
    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        int row = rowAt(y, rows.length);
        if (!Game.tapped || row < 0) {
            return;
        }
        if (row == selectedIndex) {
            choose();
        }
        selectedIndex = row;
    }
}
