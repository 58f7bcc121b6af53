package app.team;

import java.util.Vector;

import app.core.ItemInfo;

/**
 * The match the server set up: its seats, the local player's item bar and the units that join
 * during the match.
 */
public final class GameState {
    /** One record a seat, 8 seats (maxPlayers in game mode 7). */
    public Vector<ItemInfo> playerInfos = new Vector<>();
    public int[] weapons = new int[8];
    /** Units added during the match, read by PlayerManager.addPendingPlayers. */
    public Vector<ItemInfo> pendingItems = new Vector<>();

    /** The name of the seat with this account id, or "" when none has it. */
    public final String nameOf(int id) {
        for (int i = 0; i < playerInfos.size(); i++) {
            ItemInfo info = playerInfos.elementAt(i);
            if (info != null && info.id == id) {
                return info.name;
            }
        }
        return "";
    }
}
