package app.fx;

import app.canvas.BatchCanvas;
import app.core.MathUtil;
import app.draw.Bullet;
import app.game.Game;
import app.res.Player;
import app.res.PlayerManager;
import app.world.GameMap;

/**
 * The battle camera: where the view stands on the map and what it follows, a player, a bullet or
 * nothing (the free camera, moved by dragging).
 */
public final class InputManager {
    public static final int FREE = 0;
    public static final int PLAYER = 1;
    public static final int HOLD = 2;
    public static final int BULLET = 3;
    public static final int LAZER = 4;
    public static final int METEOR = 5;
    public static final int MRAIN = 6;

    /** The view's top left corner on the map. */
    public static int camX;
    public static int camY;
    /** Where the view is heading. */
    public static int targetX;
    public static int targetY;
    /** FREE, PLAYER (the player takes the input), HOLD (stays), or a bullet mode. */
    public static int mode = PLAYER;
    /** 2 blinks a red border round the view. */
    public static int alertMode;
    /** Frames the view still shakes. */
    public static int shakeTicks;
    /** 0 draws message boxes in map coordinates, else in screen coordinates. */
    public static int orientation;
    /** Advanced by the menus each frame. */
    public static int timer;

    private int playerIndex;
    private Bullet bullet;
    // frames a lookAt still holds the view before the mode's target takes over again
    private int holdTicks;

    /** The camera mode's name, for the debug text. */
    public static String getMode() {
        switch (mode) {
            case FREE:
                return "FREE";
            case PLAYER:
                return "PLAYER";
            case HOLD:
                return "HOLD";
            case BULLET:
                return "BULLET";
            case LAZER:
                return "LAZER";
            case METEOR:
                return "METEOR";
            default:
                return "MRAIN";
        }
    }

    /** Moves the canvas so that map coordinates draw where the view stands. */
    public static void applyTransform(BatchCanvas g) {
        g.translate(-g.getTranslateX() - camX, -g.getTranslateY() - camY);
    }

    public static void reset() {
        camX = camY = targetX = targetY = 0;
        mode = PLAYER;
        alertMode = 0;
        shakeTicks = 0;
    }

    /** Each frame: the target follows what the mode names and the view eases a quarter of the way. */
    public final void update() {
        if (holdTicks > 0) {
            holdTicks--;
        } else if (mode == PLAYER && PlayerManager.players != null && playerIndex < PlayerManager.players.length
                && PlayerManager.players[playerIndex] != null) {
            Player player = PlayerManager.players[playerIndex];
            center(player.posX, player.posY);
        } else if (mode >= BULLET && bullet != null) {
            center(bullet.x, mode == LAZER ? targetY + Game.screenHeight / 2 : bullet.y);
        }
        int maxX = Math.max(0, GameMap.width - Game.screenWidth);
        int maxY = Math.max(0, GameMap.height - Game.screenHeight);
        targetX = Math.max(0, Math.min(maxX, targetX));
        targetY = Math.max(-Game.screenHeight, Math.min(maxY, targetY));
        camX += (targetX - camX) / 4;
        camY += (targetY - camY) / 4;
        if (shakeTicks > 0) {
            shakeTicks--;
            camY += MathUtil.randomBetween(-3, 3);
        }
    }

    private static void center(int x, int y) {
        targetX = x - Game.screenWidth / 2;
        targetY = y - Game.screenHeight / 2;
    }

    public final void setPlayerMode(int index) {
        playerIndex = index;
        holdTicks = 0;
        bullet = null;
        mode = PLAYER;
    }

    public final void setBulletMode(Bullet bullet) {
        follow(bullet, BULLET);
    }

    public final void setLazerMode(Bullet bullet) {
        follow(bullet, LAZER);
    }

    public final void setMeteorMode(Bullet bullet) {
        follow(bullet, METEOR);
    }

    public final void setMRainMode(Bullet bullet) {
        follow(bullet, MRAIN);
    }

    private void follow(Bullet bullet, int mode) {
        this.bullet = bullet;
        holdTicks = 0;
        InputManager.mode = mode;
    }

    /** Centres the view on x, y and holds it there for a second. */
    public final void lookAt(int x, int y) {
        center(x, y);
        holdTicks = 30;
    }
}
