package app.game;

import java.util.Vector;

import app.core.PlayerData;

/**
 * The players of a match made on this device (MainMenuScreen.startGame), before the battle seats
 * them.
 */
public final class Lobby {
    public final Vector<PlayerData> players = new Vector<>();
}
