package app.team;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;

/**
 * The main menu's More screen: Help and About, each shown in a message box.
 */
public final class GraphicsContext extends BaseScreen {
    private static final int ROW = 25;
    private final String[] rows = { Strings.helpLabel(), "ABOUT" };
    private int selectedIndex;

    public GraphicsContext() {
        screenName = " MoreScreen screen!";
        leftButton = new MenuButton(Strings.selectLabel(), () -> choose());
        rightButton = new MenuButton(Strings.backLabel(), new GraphicsContextBackAction(this));
    }

    private void choose() {
        Game.showMessage(selectedIndex == 0 ? Strings.helpText() : Strings.aboutText());
    }

    @Override
    public final void render(BatchCanvas g) {
        g.setColor(0x77D2FF);
        g.fillRect(0, 0, width, height, false);
        Fonts.titleFont.drawString(g, Strings.mainMore(), 10, 3, 0);
        g.setColor(1407674);
        g.fillRect(0, 25, width, headerHeight, false);
        int top = 25 + headerHeight + 5;
        for (int i = 0; i < rows.length; i++) {
            if (i == selectedIndex) {
                g.setColor(16765440);
                g.fillRect(0, top + i * ROW, width, ROW - 2, false);
            }
            Fonts.menu.drawString(g, rows[i], Game.centerX, top + i * ROW + 4, 2);
        }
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
        int top = 25 + headerHeight + 5;
        int row = (y - top) / ROW;
        if (!Game.tapped || y < top || row >= rows.length) {
            return;
        }
        if (row == selectedIndex) {
            choose();
        }
        selectedIndex = row;
    }
}
