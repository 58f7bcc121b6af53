package app.team;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;
import com.game.server.ServerManager;

/**
 * The screen after a server is chosen: the connection to it.
 */
public final class GameScreen2 extends BaseScreen {
    public GameScreen2() {
        screenName = " GameScreen2 screen!";
        rightButton = new MenuButton(Strings.backLabel(), () -> Game.startScreen.show());
    }

    @Override
    public void render(BatchCanvas canvas) {
        canvas.setColor(0x77D2FF);
        canvas.fillRect(0, 0, width, height, false);
        Fonts.titleFont.drawString(canvas, ServerManager.serverName, Game.centerX, Game.centerY - 40, 2);
        super.render(canvas);
    }
}
