package com.game.main;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Fonts;
import app.core.GameObject;
import app.core.InputDialog;
import app.core.ScreenPanel;
import app.core.ScrollableList;
import app.game.Game;
import app.session.Session;
import app.team.BaseScreen;
import app.team.ServerListScreen;
import app.team.SplashScreen;
import app.ui.Keyboard;
import com.game.engine.Engine;
import app.ui.MenuButton;
import app.ui.Network;

/**
 * The desktop program: opens the window, runs a frame of the current screen and the dialog layers
 * over it, and turns keys and touches into the game's keypad and pointer state.
 */
public final class Launcher extends InputAdapter implements ApplicationListener {
    public static final int WIDTH = 360;
    public static final int HEIGHT = 600;
    /** Touch travel in pixels past which a press is a drag, not a tap. */
    private static final int DRAG_SLOP = 6;
    public static Launcher instance;
    public OrthographicCamera camera;
    public BatchCanvas canvas;
    private float steps;
    /** The key just pressed acted as a game key, so the character it types goes to no text field. */
    private boolean keyTaken;

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Shooter");
        config.setWindowedMode(WIDTH * BatchCanvas.scale, HEIGHT * BatchCanvas.scale);
        config.setForegroundFPS(30);
        new Lwjgl3Application(new Launcher(), config);
    }

    @Override
    public void create() {
        instance = this;
        camera = new OrthographicCamera();
        camera.setToOrtho(true, WIDTH * BatchCanvas.scale, HEIGHT * BatchCanvas.scale);
        canvas = new BatchCanvas(new SpriteBatch());
        start();
        Gdx.input.setInputProcessor(this);
    }

    /** The game's own start, after the window: fonts, images, the first screens. */
    public static void start() {
        Game.setSize(WIDTH, HEIGHT);
        Fonts.load();
        Session.splashImage = Image.load("/gui/splash.png");
        Game.startScreen = new ServerListScreen();
        new SplashScreen().show();
    }

    /** One frame's work before drawing: network answers, dialogs, the screen's hooks. */
    public static void step() {
        Network.getInstance().processMessages();
        if (Game.activeDialog != null) {
            Game.activeDialog.update();
        }
        BaseScreen screen = Game.currentScreen;
        screen.update();
        screen.tick();
        for (int i = Game.gameObjects.size() - 1; i >= 0; i--) {
            ((GameObject) Game.gameObjects.elementAt(i)).update();
        }
        if (Game.cooldown > 0) {
            Game.cooldown--;
        }
        Game.frameCount++;
    }

    @Override
    public void render() {
        // Engine.speed game steps a frame on average: 2 runs two, 0.5 one every other frame.
        steps += Engine.speed;
        for (; steps >= 1; steps--) {
            step();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        canvas.batch.setProjectionMatrix(camera.combined);
        canvas.batch.begin();
        Game.currentScreen.render(canvas);
        for (int i = 0; i < Game.gameObjects.size(); i++) {
            ((GameObject) Game.gameObjects.elementAt(i)).draw(canvas);
        }
        if (Game.popupMenu.active) {
            drawMenu(canvas, Game.popupMenu);
        }
        if (Game.activeDialog != null) {
            Game.activeDialog.draw(canvas);
        }
        canvas.reset();
    }

    /** The popup menu: a box of rows, the selected one highlighted. */
    private static void drawMenu(BatchCanvas canvas, ScrollableList menu) {
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        BaseScreen.drawPanel(menu.left, menu.top, menu.width, menu.height, canvas);
        int row = BaseScreen.rowHeight + menu.rowSpacing;
        // The first row's top, where handlePointer counts rows from.
        menu.originY = menu.top + 2;
        canvas.setClip(menu.left, menu.top, menu.width, menu.height);
        for (int i = 0; i < menu.items.size(); i++) {
            int y = menu.originY + i * row - ScrollableList.scrollOffset;
            if (i == menu.selected) {
                canvas.setColor(0xFFDB49);
                canvas.fillRect(menu.left + 1, y, menu.width - 1, row, true);
            }
            Fonts.normalFont.drawString(canvas, ((MenuButton) menu.items.elementAt(i)).label, menu.left + 5,
                    y + (row - Fonts.normalFont.getHeight()) / 2, 0);
        }
    }

    /** Keypad index of a key, or -1. */
    static int keypad(int keycode) {
        switch (keycode) {
            case Keys.UP: case Keys.NUM_2: case Keys.NUMPAD_2: return 2;
            case Keys.DOWN: case Keys.NUM_8: case Keys.NUMPAD_8: return 8;
            case Keys.LEFT: case Keys.NUM_4: case Keys.NUMPAD_4: return 4;
            case Keys.RIGHT: case Keys.NUM_6: case Keys.NUMPAD_6: return 6;
            case Keys.ENTER: case Keys.SPACE: case Keys.NUM_5: case Keys.NUMPAD_5: return 5;
            case Keys.F1: case Keys.Q: return 12;
            case Keys.F2: case Keys.ESCAPE: case Keys.BACKSPACE: return 13;
            default: return -1;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        keyTaken = false;
        // While a text field takes the typing, only Enter (OK) and Escape (cancel) act as keys.
        if (Game.activeDialog == Game.inputDialog && keycode != Keys.ENTER && keycode != Keys.ESCAPE) {
            return false;
        }
        int key = keypad(keycode);
        if (key >= 0) {
            keyTaken = true;
            Keyboard.skipPressed = key == 5;
            pressKey(key);
        }
        return key >= 0;
    }

    @Override
    public boolean keyUp(int keycode) {
        Keyboard.skipPressed = false;
        keyTaken = false;
        return false;
    }

    /** One key press goes to the popup menu, else the dialog, else the screen; the key is then up again. */
    public static void pressKey(int key) {
        Game.keyPressed[key] = true;
        if (Game.popupMenu.active) {
            Game.popupMenu.handleKey(key);
        } else if (Game.activeDialog != null) {
            Game.activeDialog.handleInput(0, 0, key);
        } else {
            Game.currentScreen.onKeyPressed(key, 0, 0);
        }
        Game.keyPressed[key] = false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Q (the left soft key) may have just opened a prompt; its "q" is not typed into it.
        if (!keyTaken) {
            InputDialog.typed(character);
        }
        return true;
    }

    private static int logicalX(int x) {
        return x * WIDTH / Math.max(1, Gdx.graphics.getWidth());
    }

    private static int logicalY(int y) {
        return y * HEIGHT / Math.max(1, Gdx.graphics.getHeight());
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer < Game.POINTERS) {
            press(logicalX(screenX), logicalY(screenY), pointer);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer < Game.POINTERS) {
            drag(logicalX(screenX), logicalY(screenY), pointer);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer < Game.POINTERS) {
            release(logicalX(screenX), logicalY(screenY), pointer);
        }
        return true;
    }

    public static void press(int x, int y, int p) {
        Game.pointerStartX[p] = Game.touchX[p] = Game.lastTouchX[p] = x;
        Game.pointerStartY[p] = Game.touchY[p] = Game.lastTouchY[p] = y;
        Game.touchDown[p] = true;
        Game.pointerUp[p] = false;
        Game.tapped = true;
        if (Game.popupMenu.active) {
            Game.popupMenu.handlePointer(y, p);
        } else if (Game.activeDialog == null) {
            Game.currentScreen.onPointerPressed(x, y, p);
        }
    }

    public static void drag(int x, int y, int p) {
        Game.touchX[p] = x;
        Game.touchY[p] = y;
        if (Math.abs(x - Game.pointerStartX[p]) > DRAG_SLOP || Math.abs(y - Game.pointerStartY[p]) > DRAG_SLOP) {
            Game.tapped = false;
        }
        if (Game.popupMenu.active) {
            Game.popupMenu.handleDrag(y, p);
        } else if (Game.activeDialog == null) {
            Game.currentScreen.onPointerDragged(x, y, p);
        }
        Game.lastTouchX[p] = x;
        Game.lastTouchY[p] = y;
    }

    /** A tap on a soft key of the dialog, else of the screen, runs it; other releases go to the screen. */
    public static void release(int x, int y, int p) {
        Game.touchX[p] = x;
        Game.touchY[p] = y;
        Game.pointerUp[p] = true;
        ScreenPanel dialog = Game.activeDialog;
        if (Game.popupMenu.active || !Game.touchDown[p]) {
            // the menu acts on presses; a gesture that Game.clearPointer forgot goes nowhere
        } else if (dialog != null) {
            if (Game.tapped) {
                BaseScreen.pressSoftKey(dialog, x, y);
            }
        } else if (!(Game.tapped && BaseScreen.pressSoftKey(Game.currentScreen, x, y))) {
            Game.currentScreen.onPointerReleased(x, y, p);
            // a tap on an overlay, such as the message badge, runs its command
            for (int i = Game.gameObjects.size() - 1; Game.tapped && i >= 0; i--) {
                ((GameObject) Game.gameObjects.elementAt(i)).onTouch(x, y, p);
            }
        }
        Game.touchDown[p] = false;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        Network.getInstance().close();
    }
}
