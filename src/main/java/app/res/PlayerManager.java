/*
 * Builds, looks up and moves the units of a match, held in the static slot array players.
 * setupPlayers fills the first seats from Game.state.playerInfos, using parallel position and
 * health arrays in which an x of -1 marks an empty seat. When the lobby has players, it first
 * rebuilds that list from the lobby. addPendingPlayers then appends boxes after those seats, using
 * and advancing playerOffset. setNextPlayer moves the turn to one slot and resets per-turn flags.
 * The other methods scan the slots by id or seat, or set one slot's position.
 */
package app.res;

import app.ui.Network;
import app.core.ItemInfo;
import app.core.MathUtil;
import app.core.PlayerData;
import app.draw.BulletPattern;
import app.game.Game;
import app.game.GameData;
import app.team.GameScreen;
import app.team.GameState;
import app.team.Globals;

public final class PlayerManager {
    public static Player[] players;
    public static byte currentIndex;
    public static int screenName;
    public static int screenId;
    
    public static int maxPlayers;
    public static int playerCount;
    
    public static int[] indexMap;
    private int seatCount;
    private int playerOffset;
    
    public static short[] resultY;
    public static short[] resultX;
    public static int[] pendingIndex;
    public static int[] targetIndex;
    /** The bobbing shared by all units, 0 to 5 pixels, and its step counter. */
    public static int bobOffset;
    public static int bobTimer;

    /**
     * Sets up the players for the current game state.
     */
    public final void setupPlayers(short[] xPositions, short[] yPositions, short[] health) {
        int count;
        seatCount = 0;
        playerOffset = 0;
        count = 8;

        // Mode 7 seats maxPlayers instead of the fixed 8. The three input arrays and the index
        // tables must hold at least that many entries.
        if (Globals.gameMode == 7) {
            count = maxPlayers;
        }
        // A match made on this device (the tutorial) seats the players startGame put in the lobby.
        if (Game.lobby.players.size() > 0) {
            seatLobby();
        }
        
        for (int i = 0; i < count; ++i) {
            int[] weapons;
            ItemInfo info;
            // The slot is cleared first, so a seat whose x is -1 stays null rather than keeping an
            // earlier unit.
            players[i] = null;

            // Every seat with a real x needs an entry at index i in playerInfos, since elementAt
            // throws for a missing index.
            if (xPositions[i] != -1) {
                info = Game.state.playerInfos.elementAt(i);
                // Any seat whose id differs from the local player's id is built as remote.
                boolean isRemote = (GameData.player.id != info.id);
                
                if (!info.isBox) {
                    // Even seats get 2 and odd seats get 0, so seat 3, for example, gets 0.
                    players[i] = new Player(info.id, (byte) i, xPositions[i], yPositions[i],
                            isRemote, (i % 2 == 0) ? 2 : 0, info.appearance, info.outfit, health[i]);
                     players[i].rank = info.rank;
                    players[i].outfit = info.outfit;
                } else {
                    // A box gets the same arguments as a player but no outfit, and its rank and
                    // outfit fields are not set.
                    players[i] = new BonusBox(info.id, (byte) i, xPositions[i], yPositions[i],
                            isRemote, (i % 2 == 0) ? 2 : 0, info.appearance, health[i]);
                }
                
                 players[i].name = info.name;
                 players[i].title = info.title;
                 // maxHp starts at the seat's given health, so the unit begins at full health.
                 players[i].maxHp = health[i];
                
                if (!isRemote) {
                    // Copy weapon list
                    GameState gameState;
                    gameState = Game.state;
                    // The list is copied into a new array, so later changes to the state's weapons
                    // do not alter this player's items, and the reverse also holds.
                    weapons = new int[gameState.weapons.length];
                    
                    for (int j = 0, length = weapons.length; j < length; ++j) {
                        weapons[j] = gameState.weapons[j];
                    }
                    
                     players[i].items = weapons;
                    // Marks the local player's slot; getMyPlayer, isMyTurn and setNextPlayer all
                    // read this index.
                    GameScreen.myPlayerIndex = (byte) i;
                }
            }

            // Empty seats are counted too, so playerOffset ends equal to count, and pending boxes
            // always go after every seat.
            seatCount++;
        }

        playerOffset = seatCount;

        // targetIndex and pendingIndex start at -1, and indexMap starts as identity, for example
        // indexMap[5] = 5.
        for (int i = 0; i < count; ++i) {
             targetIndex[i] = -1;
             pendingIndex[i] = -1;
            indexMap[i] = i;
        }
    }

    // the lobby's players as seat records, in order
    private static void seatLobby() {
        // Replaces playerInfos with one record per lobby player, in lobby order, with seat set to
        // that position. This is why the setup loop can read playerInfos by seat index.
        Game.state.playerInfos.removeAllElements();
        for (int i = 0; i < Game.lobby.players.size(); i++) {
            PlayerData player = Game.lobby.players.elementAt(i);
            ItemInfo info = new ItemInfo();
            info.id = player.id;
            info.name = player.name;
            info.appearance = player.characterId;
            info.rank = player.levelIndex;
            info.outfit = player.myEquip;
            info.seat = i;
            Game.state.playerInfos.addElement(info);
        }
    }

    /**
     * Returns the name of the first slot with this id, or an empty string when no slot matches.
     */
    public static String getPlayerName(int id) {
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null && players[i].id == id) {
                return players[i].name;
            }
        }

        return "";
    }

    /**
     * Entry i of pendingItems goes to slot playerOffset + i. With an offset of 8 and three
     * entries, that means slots 8, 9 and 10, so players must have room for them. xPositions must
     * not be longer than pendingItems.
     */
    public final void addPendingPlayers(short[] xPositions, short[] yPositions) {
        for (int i = 0; i < xPositions.length; ++i) {
             players[i + playerOffset] = null;

            if (xPositions[i] != -1) {
                ItemInfo info = Game.state.pendingItems.elementAt(i);
                boolean isRemote = (GameData.player.id != info.id);
                
                 players[i + playerOffset] = new BonusBox(info.id, (byte) 1, xPositions[i], yPositions[i],
                        isRemote, 2, info.appearance, info.health);
                 players[i + playerOffset].name = info.name;
                 players[i + playerOffset].hp = info.health;
                 players[i + playerOffset].maxHp = info.health;
                 // Pending boxes are always put on the side that is not team A.
                 players[i + playerOffset].isTeamA = false;
                 players[i + playerOffset].seat = info.seat;
            }
        }

        // The offset moves by the list's size, and the list is then emptied, so the same items are
        // never appended twice.
        playerOffset += Game.state.pendingItems.size();
        Game.state.pendingItems.removeAllElements();
    }

    /**
     * Writes each slot's position, cast to short, into resultX and resultY, or -1 for an empty
     * slot. Both arrays must be at least as long as players.
     */
    public static void getXYResult() {
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                 resultX[i] = (short) players[i].posX;
                 resultY[i] = (short) players[i].posY;
            } else {
                 resultX[i] = -1;
                 resultY[i] = -1;
            }
        }
    }

    /**
     * Compares the argument with each entry's id, not its seat field, over the first 8 playerInfos
     * entries, which must all exist. Returns -1 when none matches.
     */
    public static int getSeatIndex(int seat) {
        for (int i = 0; i < 8; ++i) {
            ItemInfo info = Game.state.playerInfos.elementAt(i);
            
            if (info.id == seat) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The slot of the player with this id, or -1.
     */
    public static int indexOf(int id) {
        // Unlike getCurPlayer, this returns -1 instead of failing when players has not been
        // allocated.
        for (int i = 0; players != null && i < players.length; ++i) {
            if (players[i] != null && players[i].id == id) {
                return i;
            }
        }

        return -1;
    }

    public static Player getCurPlayer() {
        // players must already exist. An empty current slot yields null.
        if ( players[currentIndex] != null) {
            return  players[currentIndex];
        }

        return null;
    }

    public static Player getMyPlayer() {
        // Gives whatever is in the local slot; this can be null if that seat is empty.
        return  players[GameScreen.myPlayerIndex];
    }

    public static Player findPlayerById(int id) {
        if ( players == null) {
            return null;
        }

        for (int i = 0; i < players.length; ++i) {
            if ( players[i] != null && players[i].id == id) {
                return  players[i];
            }
        }

        return null;
    }

    /**
     * Matches the seat field, which seatLobby or addPendingPlayers may set to differ from the slot
     * index.
     */
    public static Player getPlayerBySeat(int seat) {
        if ( players == null) {
            return null;
        }

        for (int i = 0; i < players.length; ++i) {
            if ( players[i] != null && players[i].seat == seat) {
                return  players[i];
            }
        }

        return null;
    }

    public static boolean isMyTurn() {
        if ( currentIndex ==  GameScreen.myPlayerIndex) {
            return true;
        }

        return false;
    }

    /**
     * Sets the next player to take their turn.
     */
    public final void setNextPlayer(byte index) {
        // Nothing changes, not even currentIndex, unless MathUtil.isBlank(GameScreen.statusText)
        // holds. players[index] must be non-null.
        int i;

        if (MathUtil.isBlank(GameScreen.statusText)) {
            // Every other slot loses isTurn, so only the chosen slot holds it afterwards.
            for (i = 0; i < players.length; ++i) {
                if (players[i] != null) {
                    players[i].isTurn = false;
                }
            }

            players[index].isTurn = true;
            players[index].hasTurn = true;

            // A unit in state 8 keeps that state; any other state is reset to 0.
            if (players[index].getState() != 8) {
                players[index].setState((byte) 0);
                players[index].resetState();
            }

            players[index].turnCounter = 0;
            players[index].selectedItem = -1;
            
            if (players[index].skipped) {
                players[index].skipped = false;
            }

            // A unit with effect 15 keeps its current canMove value instead of being freed to
            // move.
            if (players[index].effect != 15) {
                players[index].canMove = true;
            }

            boolean isStuck = players[index].stuck;
            
            for (i = 0; i < players.length; ++i) {
                if (players[i] != null) {
                    players[i].acted = false;
                    if (players[i].getState() != 5) {
                        players[i].busy = false;
                    }

                     BulletPattern.recordCount = 0;
                    
                    if (i == GameScreen.myPlayerIndex) {
                        // Snap the local player back to the server position
                        if (players[i].posX != players[i].serverX) {
                            players[i].posX = players[i].serverX;
                        }
                        
                        if (players[i].posY != players[i].serverY) {
                            players[i].posY = players[i].serverY;
                        }
                        
                        // The position is sent only when positionSent is still false, and the flag
                        // is set right after, so it is sent once.
                        if (!players[i].positionSent) {
                            Network.getInstance().sendPosition((short) players[i].posX, (short) players[i].posY);
                            players[i].positionSent = true;
                        }
                    }
                }
            }

            // The countdown is committed before currentIndex moves to the new player.
            GameScreen.countdown.commit();
            currentIndex = index;
            
            // hideOthers and turnPending are updated only when the turn passes to the local
            // player.
            if (index == GameScreen.myPlayerIndex) {
                if (players[currentIndex].hidden) {
                     GameScreen.hideOthers = true;
                } else {
                     GameScreen.hideOthers = false;
                }

                Player.turnPending = false;
            }

            if ( GameScreen.inputManager != null) {
                 GameScreen.inputManager.setPlayerMode(index);
            }
        }
    }

    /**
     * Starts a move toward x,y from tick 0, and centres the view on the target when the unit is
     * the local player.
     */
    public static void setPlayerPosition(int index, short x, short y) {
         players[index].targetX = x;
         players[index].targetY = y;
         players[index].moving = true;
         players[index].moveTick = 0;
        
        if (index == GameScreen.myPlayerIndex) {
             players[index].centerOn(x, y);
        }
    }

    public static void movePlayer(int index, short x, short y) {
         players[index].moveTo(x, y);
    }

    /**
     * Places the unit at x,y directly, setting its position, its target and originX all to that
     * point, instead of moving toward it.
     */
    public static void resetPlayerPosition(int index, short x, short y) {
         players[index].posX = x;
         players[index].posY = y;
         players[index].targetX = x;
         players[index].originX = x;
         players[index].targetY = y;

        if (index == GameScreen.myPlayerIndex) {
             players[index].centerOn(x, y);
        }
    }

    /**
     * Every unit loses hasTurn. Living units on the winning side then get applySetWin: team A when
     * winner is true, and the other side when it is false.
     */
    public final void setPlayerAfterSetWin(boolean winner) {
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                 players[i].hasTurn = false;
                
                if ( players[i].hp > 0) {
                    if ( players[i].isTeamA && winner) {
                        players[i].applySetWin();
                    } else if (!players[i].isTeamA && !winner) {
                        players[i].applySetWin();
                    }

                    if (i == GameScreen.myPlayerIndex) {
                        MathUtil.log("After Set Win");
                    }
                }
            }
        }
    }
}
