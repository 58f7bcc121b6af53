package app.game;

import app.core.PlayerData;

/**
 * The signed-in player's record and which character slots wear their VIP set.
 */
public final class GameData {
    /** The player's record; login and the server's updates fill it. */
    public static PlayerData player = new PlayerData();
    /** Per character slot: true when the slot shows its VIP equipment instead of its own. */
    public static boolean[] vip = new boolean[10];
    /** The message last shared from the board; sharing it again sends nothing. */
    public static app.core.ItemInfo lastShared = new app.core.ItemInfo();

    private GameData() {
    }
}
