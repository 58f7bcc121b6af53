package app.core;

import app.assets.ItemSet;
import app.canvas.Image;

/**
 * Plain data holder for one item entry. All fields are public and have no defaults beyond Java's.
 */
public final class ItemInfo {
   public int level;
   public String name;
   public String description;
   public boolean equipped;
   public boolean hidden;
   // A player row of the team lists.
   /** Names of the player types, indexed by typeIndex. */
   public static String[] typeNames;
   public int id;
   public int iconId;
   public Image icon;
   public int rank;
   public int typeIndex;
   public int bonus;
   public int bonusPercent;
   public int avatarId;
   public boolean female;
   public String statLine1;
   public String statLine2;
   public int value;
   // A message of the board screen.
   public boolean done;
   public boolean owned;
   // A battle seat.
   public boolean isBox;
   public byte appearance;
   public ItemSet outfit;
   public int health;
   public int seat;
   public String title;
}
