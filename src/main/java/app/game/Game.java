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
    public static boolean touchMode;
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
        touchMode = true;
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

    /** A yes/no box whose no only closes it. */
    public static void showConfirm(String text, Action onYes) {
        showConfirm(text, onYes, null);
    }

    public static void closeDialog() {
        activeDialog = null;
    }

    // The battle.
    public static app.team.GameScreen gameScreen;
    /** The match the server set up: seats, item bar, units joining. */
    public static app.team.GameState state = new app.team.GameState();
    public static final int STATE_BATTLE = 1;
    public static final int STATE_RESULT = 2;
    /** STATE_BATTLE while a match is played, STATE_RESULT once it ended. */
    public static int playState;
    /** The battle's popup menu. */
    public static app.core.RoomState roomState = new app.core.RoomState();
    /** Decoded pictures by name, such as animation frames "boom_3". */
    public static final java.util.Hashtable<String, app.canvas.Image> imageCache = new java.util.Hashtable<>();
    /** The chat bubbles over the battle; each leaves the list when its time is up. */
    public static final Vector<ui.ChatBubble> chatBubbles = new Vector<>();
    public static int idleTicks;
    public static boolean needsRepaint;
    /** The turn's shot or unit action has ended. */
    public static boolean turnEnded;
    public static int gamePhase;
    public static boolean debugMode;

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** The data folder at path, such as "/x1/gui". */
    public static com.badlogic.gdx.files.FileHandle loadData(String path) {
        return com.badlogic.gdx.Gdx.files.internal(path.startsWith("/") ? path.substring(1) : path);
    }

    // The main menu and the screens it opens.
    /** The text prompt; every caller shares it and sets it as activeDialog. */
    public static app.core.InputDialog inputDialog = new app.core.InputDialog();
    /** Back to the screen the current one was entered from. */
    public static Navigator navigator = new Navigator(false);
    /** Back to the lobby: the room list, or the room grid when that is the one in use. */
    public static Navigator roomNavigator = new Navigator(true);
    public static BaseScreen playScreen;
    public static BaseScreen playScreenAlt;
    public static BaseScreen rankScreen;
    public static BaseScreen pendingScreen;
    public static app.team.ModeScreen modeScreen;
    public static app.team.InfoScreen infoScreen;
    public static app.team.MoreScreen moreScreen;
    public static app.team.GalleryScreen galleryScreen;
    public static app.team.TeamCreationScreen createTeamScreen;
    public static app.team.TopUpScreen storeScreen;
    /** Play > List, Shop > main, Settings > Options and Play > pets; made before the menu shows. */
    public static app.team.TeamRequestScreen listScreen;
    public static app.team.EquipScreen shopScreen;
    public static app.team.OptionsScreen optionsScreen;
    public static app.team.PetEquipScreen petScreen;
    /** The screen of the player's own team, once the server has sent it. */
    public static app.team.ClanScreen teamState;
    /** The team icons that have arrived. */
    public static app.core.IconManager iconCache = new app.core.IconManager();
    /** Requests sent and not answered yet; the network layer counts them. */
    public static int pendingRequests;
    /** playState before any match. */
    public static final int STATE_NORMAL = 0;
    public static final Lobby lobby = new Lobby();

    public static boolean usesAltPlayScreen() {
        return playScreen == null;
    }

    /** A dialog is up. */
    public static boolean isBusy() {
        return activeDialog != null;
    }

    public static boolean isHighResolution() {
        return app.canvas.BatchCanvas.scale > 1;
    }

    /** A message with no buttons that closes at expireAt (Clock.now() time) and then runs onExpire. */
    public static void showTimed(String text, long expireAt, Action onExpire) {
        infoDialog.setLinesTimed(text, expireAt, onExpire, null, null, null);
        infoDialog.show();
    }

    // The bag, pet and character screens.
    /** Events waiting for the screen that opens next; the character screen drops them on entering. */
    public static final Vector eventQueue = new Vector();
    /** Screens that are set while one is on its way in or out. */
    public static BaseScreen transitionScreen;
    /** The bag's items (InventoryScreen) and its gear: made when the bag first arrives. */
    public static BaseScreen itemScreen;
    public static app.team.GearScreen bagScreen;
    /** Ask before the bag drops the chosen items. */
    public static boolean confirmDrop;

    /** Forgets the pointers' state, so that a gesture does not carry over to the next screen. */
    public static void clearPointer() {
        for (int i = 0; i < POINTERS; i++) {
            touchDown[i] = false;
            pointerUp[i] = false;
        }
        tapped = false;
    }

    // The bullets' pictures.
    /** Frames since the turn's shot ended. */
    public static int turnTimer;

    /**
     * Hands cb, on the render thread, a copy of frame id of src: frames are squares of src's width,
     * one under the other, counted round.
     */
    public static void requestImage(final app.canvas.Image src, final int id, final app.core.Callback cb) {
        com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                app.canvas.RawImage raw = src.region;
                if (raw == null || raw.texture == null) {
                    // not loaded yet: ask again on the next frame
                    com.badlogic.gdx.Gdx.app.postRunnable(this);
                    return;
                }
                int size = Math.min(raw.width, raw.height);
                int frame = id % Math.max(1, raw.height / size);
                cb.onResult(copyTexture(raw.texture, 0, frame * size, raw.width, size, 0));
            }
        });
    }

    /** Hands cb, on the render thread, src turned angleDeg degrees clockwise about its centre. */
    public static void loadRotated(final app.canvas.RawImage src, final int angleDeg, final app.core.Callback cb) {
        com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (src.texture == null) {
                    com.badlogic.gdx.Gdx.app.postRunnable(this);
                    return;
                }
                cb.onResult(copyTexture(src.texture, 0, 0, src.width, src.height, angleDeg));
            }
        });
    }

    /** Draws a w by h part of texture, turned about its centre, into a new picture of that size. */
    private static app.canvas.RawImage copyTexture(com.badlogic.gdx.graphics.Texture texture, int srcX, int srcY,
            int w, int h, int angleDeg) {
        com.badlogic.gdx.graphics.glutils.FrameBuffer buffer = new com.badlogic.gdx.graphics.glutils.FrameBuffer(
                com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, w, h, false);
        com.badlogic.gdx.graphics.g2d.SpriteBatch batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
        batch.disableBlending();
        buffer.begin();
        com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 0);
        com.badlogic.gdx.Gdx.gl.glClear(com.badlogic.gdx.graphics.GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        // Drawn upside down because the pixels are read back bottom row first; read back, the turn
        // is clockwise.
        batch.draw(texture, 0, 0, w / 2f, h / 2f, w, h, 1, 1, angleDeg, srcX, srcY, w, h, false, true);
        batch.end();
        com.badlogic.gdx.graphics.Pixmap pixmap = com.badlogic.gdx.graphics.Pixmap.createFromFrameBuffer(0, 0, w, h);
        buffer.end();
        app.canvas.RawImage image = new app.canvas.RawImage();
        image.texture = new com.badlogic.gdx.graphics.Texture(pixmap);
        image.width = w;
        image.height = h;
        pixmap.dispose();
        batch.dispose();
        buffer.dispose();
        return image;
    }

    // The lobby.
    /** The tables of the room joined; the server's answers fill it. */
    public static app.team.BoardListScreen boardScreen;
    /** The notice a premium table shows instead of joining. */
    public static TimedMessage premiumDialog = new TimedMessage();

    // The messages and their badge.
    /** The messages that arrived and are not read yet; opening the board reads them. */
    public static final Vector messages = new Vector();
    /** The badge over every screen that counts the unread messages; made when the first arrives. */
    public static app.core.MessageBadge messageView;
    /** The board of the messages that arrived since the login. */
    public static app.team.BoardScreen messageBoard;
    /** Frames before a message can be renamed again; the frame loop counts it down. */
    public static int cooldown;
    /** Runs the commands the overlays ask for, at once, on the render thread. */
    public static final java.util.concurrent.Executor commands = Runnable::run;
    /** The badge's command: the board opens over the current screen. */
    public static final Runnable openMessageBoard = () -> {
        if (currentScreen != messageBoard) {
            messageBoard.enter(currentScreen);
        }
    };
}
