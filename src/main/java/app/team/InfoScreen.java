package app.team;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.core.PlayerData;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;

/**
 * A player's record as the server sent it: name, id, level, experience, wins and losses, and money;
 * under it the information page, when one came after it (Settings › Info; Profile shows the record
 * alone).
 */
public final class InfoScreen extends BaseScreen {
    /** The record shown. */
    public PlayerData player;
    /** The lines of the information page, or null. */
    public String[] page;

    public InfoScreen() {
        screenName = " InfoScreen screen!";
        rightButton = new MenuButton(Strings.backLabel(), () -> Game.navigator.back());
    }

    @Override
    public final void render(BatchCanvas g) {
        drawTitle(g, page != null ? Strings.infoLabel() : Strings.profileLabel());
        String[] lines = {
                Strings.nameLabel() + ": " + player.name + " (" + player.id + ")",
                "Level: " + player.level + "   " + Strings.expLabel() + ": " + player.exp,
                player.wins + Strings.winsSuffix() + " - " + player.losses + Strings.lossesSuffix(),
                Strings.moneyLabel() + ": " + player.money + Strings.coinUnit() + ", " + player.diamonds + Strings.gemUnit() };
        int y = 25 + headerHeight + 10;
        for (int i = 0; i < lines.length; i++) {
            Fonts.normalFont.drawString(g, lines[i], 10, y, 0);
            y += Fonts.normalFont.getHeight() + 6;
        }
        for (int i = 0; page != null && i < page.length; i++) {
            Fonts.normalFont.drawString(g, page[i], 10, y + 10, 0);
            y += Fonts.normalFont.getHeight() + 6;
        }
        super.render(g);
    }
}
