package app.core;

import app.canvas.BatchCanvas;
import app.game.Game;

/**
 * A one-line text field: drawn as a box with its text, edited through the program's text prompt.
 */
public final class ChatField {
    public int x;
    public int y;
    public int width;
    public int height;
    public String debugName;
    private String text = "";
    private boolean focus;
    // 1 takes digits only
    private int inputType;
    private int blink;

    public final void setFocused(boolean focus) {
        this.focus = focus;
    }

    public final void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * Opens the text input, the program's own prompt (the desktop has no system one: its text
     * input cancels at once); the typed text replaces the field's when it is confirmed.
     */
    public final void open() {
        focus = true;
        Game.inputDialog.show(Strings.enterLabel(), () -> {
            setText(Game.inputDialog.textField.getText());
            Game.closeDialog();
        }, () -> {
            focus = false;
            Game.closeDialog();
        }, inputType);
        Game.activeDialog = Game.inputDialog;
    }

    /** The caret blinks on a 20-frame cycle. */
    public final void update() {
        blink = (blink + 1) % 20;
    }

    public final void paint(BatchCanvas g) {
        g.setColor(16777215);
        g.fillRect(x, y, width, height, false);
        g.setColor(focus ? 16744448 : 0);
        g.drawRectOutline(x, y, width, height, false);
        Fonts.textFont.drawString(g, text, x + 3, y + (height - Fonts.normalFont.getHeight()) / 2, 0);
        if (focus && blink < 10) {
            int caretX = x + 4 + Fonts.normalFont.stringWidth(text);
            g.setColor(0);
            g.drawLine(caretX, y + 3, caretX, y + height - 4, false);
        }
    }
}
