package app.core;

import app.canvas.BatchCanvas;
import app.game.Game;
import app.team.BaseScreen;
import app.ui.MenuButton;

/**
 * A prompt over the screen with a one-line text field typed from the keyboard, and OK and cancel
 * buttons; it shows while it is Game.activeDialog.
 */
public final class InputDialog extends ScreenPanel {
    /** Field types: 1 takes digits only, 2 is a password shown as stars; 0 and 3 take any text. */
    public static final int NUMBER = 1;
    public static final int PASSWORD = 2;

    public final TextField textField = new TextField();
    private String[] lines;
    private int type;

    /** The typed text. */
    public static final class TextField {
        private final StringBuilder text = new StringBuilder();

        public final String getText() {
            return text.toString();
        }
    }

    /** Sets the prompt, the field's type and the buttons, and empties the field. */
    public final void show(String prompt, Action ok, Action cancel, int type) {
        this.lines = Fonts.normalFont.wrap(prompt, Game.screenWidth - 50);
        this.type = type;
        this.textField.text.setLength(0);
        this.centerButton = new MenuButton(Strings.okLabel(), ok);
        this.rightButton = new MenuButton(Strings.cancelLabel(), cancel);
    }

    /** A character typed on the keyboard, for the dialog while it shows; backspace deletes one. */
    public static void typed(char c) {
        if (Game.activeDialog != Game.inputDialog) {
            return;
        }
        StringBuilder text = Game.inputDialog.textField.text;
        if (c == '\b') {
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
        } else if (c >= ' ' && c != 127 && (Game.inputDialog.type != NUMBER || (c >= '0' && c <= '9'))) {
            text.append(c);
        }
    }

    @Override
    public final void reset() {
        this.textField.text.setLength(0);
    }

    @Override
    public final void draw(BatchCanvas canvas) {
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        int lineHeight = Fonts.normalFont.getHeight();
        int boxHeight = this.lines.length * lineHeight + lineHeight + 30;
        int top = Game.centerY - boxHeight / 2;
        BaseScreen.drawPanel(8, top, Game.screenWidth - 16, boxHeight, canvas);
        int y = top + 6;
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.normalFont.drawString(canvas, this.lines[i], Game.centerX, y, 2);
            y += lineHeight;
        }
        String shown = this.textField.getText();
        if (this.type == PASSWORD) {
            shown = "*".repeat(shown.length());
        }
        // A caret that blinks every five frames.
        if (Game.frameCount / 5 % 2 == 0) {
            shown += "|";
        }
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(16, y + 4, Game.screenWidth - 32, lineHeight + 6, false);
        Fonts.textFont.drawString(canvas, shown, 20, y + 7, 0);
        super.draw(canvas);
    }
}
