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

    // The lobby: the map grid's special maps (the last level indexes), a picture a map and the frame
    // drawn over it; the room joined last; the board list's rank icons (18x17 frames, one under
    // the other) and premium mark.
    public static int[] specialRooms = new int[0];
    public static app.canvas.Image[] mapImages = new app.canvas.Image[0];
    public static app.canvas.Image mapFrame = app.canvas.Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/mapFrame.png");
    public static int selectedRoomId;
    public static app.canvas.Image rankIconSheet = app.canvas.Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/boardRank.png");
    public static app.canvas.Image premiumIcon = app.canvas.Image.load("/x" + app.canvas.BatchCanvas.scale + "/gui/premium.png");
}
