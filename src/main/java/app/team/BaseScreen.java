package app.team;

import app.canvas.BatchCanvas;
import app.core.ScreenPanel;
import app.game.Game;

/**
 * A full screen: its per-frame hooks, drawing, input handlers and the three soft keys at the bottom,
 * which it draws and hit-tests.
 */
public class BaseScreen extends ScreenPanel {
    public static int headerHeight = 25;
    public static int rowHeight = 20;
    /** The bottom bar with the soft keys. */
    public static int footerHeight = 26;
    /** The row height of drawRows. */
    protected static final int ROW = 25;
    public static boolean upPressed;
    public static boolean downPressed;

    public String screenName;
    public BaseScreen previousScreen;
    public int width = Game.screenWidth;
    public int height = Game.screenHeight;
    /** The bottom bar's style. */
    public int barType;

    /** Makes this the current screen. */
    public void show() {
        Game.currentScreen = this;
        clearInput();
    }

    /** Shows this screen, remembering the one to go back to. */
    public void enter(BaseScreen from) {
        previousScreen = from;
        show();
    }

    @Override
    public void reset() {
    }

    /** Per frame, before drawing. */
    @Override
    public void update() {
    }

    /** Per frame, after update. */
    public void tick() {
    }

    /** Eases the scroll position; screens with lists override it. */
    public void animateScroll() {
    }

    /** Draws the screen; this base draws the soft keys. */
    public void render(BatchCanvas canvas) {
        draw(canvas);
    }

    /** A key went down; Game.keyPressed holds it. The soft keys run their actions here. */
    public void onKeyPressed(int key, int x, int y) {
        handleInput(x, y, key);
    }

    public void onPointerPressed(int x, int y, int pointer) {
    }

    public void onPointerDragged(int x, int y, int pointer) {
    }

    public void onPointerReleased(int x, int y, int pointer) {
    }

    /**
     * A tap on a panel's bottom bar runs the soft key under it: left, centre or right third. Returns
     * whether one ran.
     */
    public static boolean pressSoftKey(ScreenPanel panel, int x, int y) {
        if (y < Game.screenHeight - footerHeight) {
            return false;
        }
        app.ui.MenuButton button = x < Game.screenWidth / 3 ? panel.leftButton
                : x < Game.screenWidth * 2 / 3 ? panel.centerButton : panel.rightButton;
        if (button == null) {
            return false;
        }
        button.press();
        return true;
    }

    /**
     * Whether soft key softKey (0 left, 1 right, 2 centre) is down; consume releases it.
     */
    public static boolean checkKey(byte softKey, int keyCode, boolean consume) {
        int index = softKey == 0 ? 12 : softKey == 1 ? 13 : 5;
        boolean down = keyCode == index && Game.keyPressed[index];
        if (down && consume) {
            Game.keyPressed[index] = false;
        }
        return down;
    }

    public static void clearInput() {
        for (int i = 0; i < Game.keyPressed.length; i++) {
            Game.keyPressed[i] = false;
        }
        upPressed = false;
        downPressed = false;
    }

    /** Called when a key moved a selection; the window is redrawn every frame anyway. */
    public static void requestRepaint() {
    }

    /** The plain background, the title and the band under it, as the menu's own screens draw them. */
    protected final void drawTitle(BatchCanvas canvas, String title) {
        canvas.setColor(0x77D2FF);
        canvas.fillRect(0, 0, width, height, false);
        app.core.Fonts.titleFont.drawString(canvas, title, 10, 3, 0);
        canvas.setColor(0x157ABA);
        canvas.fillRect(0, 25, width, headerHeight, false);
    }

    /** Centred rows under the band, ROW pixels apart, the selected one highlighted. */
    protected final void drawRows(BatchCanvas canvas, String[] rows, int selected) {
        int top = 25 + headerHeight + 5;
        for (int i = 0; i < rows.length; i++) {
            if (i == selected) {
                canvas.setColor(0xFFD200);
                canvas.fillRect(0, top + i * ROW, width, ROW - 2, false);
            }
            app.core.Fonts.normalFont.drawString(canvas, rows[i], Game.centerX, top + i * ROW + 4, 2);
        }
    }

    /** The row of drawRows that a tap at y falls on, or -1. */
    protected static int rowAt(int y, int count) {
        int top = 25 + headerHeight + 5;
        int row = (y - top) / ROW;
        return y < top || row >= count ? -1 : row;
    }

    /** The minus and plus boxes at the right end of a row that starts at y. */
    protected final void drawMinusPlus(BatchCanvas canvas, int y) {
        drawPanel(width - 70, y + 2, 24, 24, canvas);
        drawPanel(width - 36, y + 2, 24, 24, canvas);
        app.core.Fonts.normalFont.drawString(canvas, "-", width - 58, y + 6, 2);
        app.core.Fonts.normalFont.drawString(canvas, "+", width - 24, y + 6, 2);
    }

    /** A framed box. */
    public static void drawPanel(int x, int y, int w, int h, BatchCanvas canvas) {
        canvas.setColor(0x1B3F6B);
        canvas.fillRect(x, y, w, h, false);
        canvas.setColor(0xFFFFFF);
        canvas.drawRectOutline(x, y, w, h, false);
    }

    /** The bar and its soft keys; a dialog over the screen shows its own keys there instead. */
    @Override
    public void draw(BatchCanvas canvas) {
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        if (leftButton != null || centerButton != null || rightButton != null) {
            canvas.setColor(0x0E2744);
            canvas.fillRect(0, Game.screenHeight - footerHeight, Game.screenWidth, footerHeight, false);
        }
        if (Game.activeDialog == null) {
            super.draw(canvas);
        }
    }

    // The battle screen's bars and its lock while the lobby is asked for.
    public static int chatBarHeight = 20;
    public static int toolbarHeight = 26;
    /** Set while the battle waits for the lobby's answer; the battle then takes no input. */
    public static boolean inputLocked;

    /** The battle screen's place for the dialog; the launcher draws the dialog layer over every screen. */
    public static void paintPopup(BatchCanvas canvas) {
    }
}
