package app.team;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.core.InputDialog;
import app.core.MathUtil;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;
import app.ui.Network;
import com.game.server.ServerManager;

/**
 * The screen after a server is chosen: logs in with a name and a password. The server's answer
 * brings the main menu, or a refusal as a message.
 */
public final class LoginScreen extends BaseScreen {
    /** Set while the main menu shows. */
    public static boolean inMenu;
    private String name = "";

    public LoginScreen() {
        screenName = " LoginScreen screen!";
        leftButton = new MenuButton(Strings.loginLabel(), this::askName);
        rightButton = new MenuButton(Strings.backLabel(), () -> {
            Network.getInstance().close();
            Game.startScreen.show();
        });
    }

    /** Connects when the server list did not, then asks for the name. */
    @Override
    public void show() {
        super.show();
        if (!ServerManager.useDefaultAgent) {
            Network.getInstance().connect();
        }
        askName();
    }

    private void askName() {
        prompt(Strings.nameLabel(), 0, text -> {
            name = text;
            askPassword();
        });
    }

    private void askPassword() {
        prompt(Strings.passwordLabel(), InputDialog.PASSWORD, text -> {
            Network.getInstance().login(name, text);
            Game.showMessage(Strings.loadingText());
        });
    }

    /** One field: an empty answer gets an alert and the same question again. */
    private void prompt(String label, int type, java.util.function.Consumer<String> next) {
        Game.inputDialog.show(label, () -> {
            String text = Game.inputDialog.textField.getText();
            Game.closeDialog();
            if (MathUtil.isBlank(text)) {
                Game.showDialog(Strings.emptyField(), () -> prompt(label, type, next));
            } else {
                next.accept(text.trim());
            }
        }, Game::closeDialog, type);
        Game.activeDialog = Game.inputDialog;
    }

    @Override
    public void render(BatchCanvas canvas) {
        canvas.setColor(0x77D2FF);
        canvas.fillRect(0, 0, width, height, false);
        Fonts.titleFont.drawString(canvas, ServerManager.serverName, Game.centerX, Game.centerY - 40, 2);
        Fonts.textFont.drawString(canvas, name, Game.centerX, Game.centerY - 10, 2);
        super.render(canvas);
    }
}
