package app.game;

import java.util.Vector;

import app.core.Action;
import app.core.ScreenPanel;
import app.core.ScrollableList;
import app.core.Strings;
import app.core.TimedMessage;
import app.team.BaseScreen;
import app.ui.MenuButton;

/**
 * The program's shared state: screen size, input, the current screen and the dialog layers. The
 * launcher fills the input arrays and runs the frame; the screens read and set the rest.
 */
public final class Game {
    public static final int POINTERS = 4;

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /** Big cells and touch-sized rows. */
    public static boolean largeLayout;
    public static boolean tallScreen;
    public static boolean wideLayout;

    /** Counts frames; animations step on it. */
    public static int frameCount;

    /** Keypad state by key code: 2 up, 8 down, 4 left, 6 right, 5 fire, 12 left and 13 right soft key. */
    public static final boolean[] keyPressed = new boolean[20];

    /** Per pointer: where it went down, where it is now, where it was at the event before. */
    public static final int[] pointerStartX = new int[POINTERS];
    public static final int[] pointerStartY = new int[POINTERS];
    public static final int[] touchX = new int[POINTERS];
    public static final int[] touchY = new int[POINTERS];
    public static final int[] lastTouchX = new int[POINTERS];
    public static final int[] lastTouchY = new int[POINTERS];
    public static final boolean[] touchDown = new boolean[POINTERS];
    public static final boolean[] pointerUp = new boolean[POINTERS];
    /** True from a press until the pointer moves away: the gesture is a tap, not a drag. */
    public static boolean tapped;

    public static BaseScreen currentScreen;
    public static BaseScreen startScreen;
    public static BaseScreen mainScreen;

    /** The dialog drawn over the screen that takes the input while it is set. */
    public static ScreenPanel activeDialog;
    public static TimedMessage infoDialog = new TimedMessage();
    /** The popup menu; it shows while it is active. */
    public static ScrollableList popupMenu = new ScrollableList();
    public static final Vector gameObjects = new Vector();

    private Game() {
    }

    /** Sets the logical screen size and everything derived from it. */
    public static void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        centerX = width / 2;
        centerY = height / 2;
        tallScreen = height >= 400;
        largeLayout = true;
        wideLayout = true;
    }

    /** Whether pointer pointerId is now inside the rectangle. */
    public static boolean hitTest(int x, int y, int w, int h, int pointerId) {
        int px = touchX[pointerId];
        int py = touchY[pointerId];
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** The desktop window has no task bar inside it. */
    public static boolean isFullScreen() {
        return true;
    }

    /** A message box with an OK button that closes it. */
    public static void showMessage(String text) {
        showDialog(text, null);
    }

    /** A message box whose OK button closes it and then runs onOk, when it is set. */
    public static void showDialog(String text, final Action onOk) {
        infoDialog.setLines(text, null, new MenuButton(Strings.okLabel(), () -> {
            closeDialog();
            if (onOk != null) {
                onOk.run();
            }
        }), null);
        infoDialog.show();
    }

    /** A yes/no box: yes runs onYes, no runs onNo; both close it first. */
    public static void showConfirm(String text, final Action onYes, final Action onNo) {
        infoDialog.setLines(text, new MenuButton(Strings.yesLabel(), () -> {
            closeDialog();
            onYes.run();
        }), null, new MenuButton(Strings.noLabel(), () -> {
            closeDialog();
            if (onNo != null) {
                onNo.run();
            }
        }));
        infoDialog.show();
    }

    public static void closeDialog() {
        activeDialog = null;
    }
}
