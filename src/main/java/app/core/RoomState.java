package app.core;

import java.util.Vector;

/**
 * Data holder for one room. items is a raw Vector, so its element type is not checked.
 */
public final class RoomState {
   public int playerCount;
   public int maxPlayers;
   public int timeLeft;
   public int score;
   public boolean open;
   public int round;
   public int roomIndex;
   public Vector items;
   // As the battle's popup menu: its box, its bottom limit, the selected row, and whether it shows.
   public int x;
   public int y;
   public int width;
   public int height;
   public int bottom;
   public int selected;
   public boolean visible;
   // As a table of a round in the board list: its id, name, premium mark, rank icon and bet;
   // playerCount and maxPlayers are its seats.
   public int id;
   public String name;
   public boolean premium;
   public int iconIndex;
   public int bet;
}
