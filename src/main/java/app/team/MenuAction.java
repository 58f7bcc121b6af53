package app.team;

import java.util.Vector;

import app.core.Action;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;

/**
 * The bag screen's Menu: leave the screen, undoing the preview, or read the selected item's details.
 */
final class MenuAction implements Action {
    private final GearScreen screen;

    MenuAction(GearScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Vector<MenuButton> options = new Vector<MenuButton>();
        options.addElement(new MenuButton(Strings.closeLabel(), () -> screen.close()));
        options.addElement(new MenuButton(Strings.detailLabel(), () -> Game.showMessage(screen.detailText)));
        Game.popupMenu.setItems(options, 0);
    }
}
