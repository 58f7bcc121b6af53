package app.team;

import app.canvas.Image;

/**
 * Values shared across the screens: the game mode and the common icons.
 */
public final class Globals {
    /** 7 is the special mode: maxPlayers seats, item locks, names from the player list, skip key. */
    public static int gameMode;
    public static Image iconImage = Image.load("/gui/icon.png");
    public static Image chatButton = Image.load("/gui/chat_button.png");

    private Globals() {
    }

    // The menus' shared pictures and choices.
    /** The battle asked for is the special (boss) one. */
    public static boolean pendingFlag;
    /** The rank badges, 12x12 each, one under the other by rank (PlayerData.levelIndex). */
    public static Image strainingIcon = Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/quanham.png");
    /** The 32-pixel ground tile along the bottom of the menus. */
    public static Image tileImage = Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/tile1.png");
    /** On and off marks: an equipped (or on) row, and one that is not. */
    public static Image[] checkIcons = { Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/on.png"),
            Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/off.png") };

    /** The rank a local match's own player shows: the signed-in player's. */
    public static int getStrainingItem() {
        return app.game.GameData.player.levelIndex;
    }

    /** The icon of player type type: the 16x16 frames of iconImage, one under the other. */
    public static void drawTypeIcon(int type, int x, int y, int anchor, app.canvas.BatchCanvas g) {
        g.drawImage(iconImage, 0, type << 4, 16, 16, 0, x, y, anchor, false);
    }

    /** The round of the table joined last. */
    public static byte currentRound;
}
