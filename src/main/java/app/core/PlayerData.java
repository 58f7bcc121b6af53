/*
 * Holds a player's profile, per-character equipment ids, stats and the stat preview shown when
 * trying on gear. equipItems and vipEquipItems hold item ids by characterId and slot, and
 * buildMyEquip and buildVipEquip turn the current character's row into an ItemSet. applyEquipBonus
 * resets stats from baseStats and adds the bonuses of myEquip, so buildMyEquip must run first.
 * computeDiff and computeDiffSimple write new-minus-old bonuses into diffA and diffB and their
 * directions into signA and signB.
 */
package app.core;

import app.assets.ItemData;
import app.assets.ItemSet;
import app.canvas.Image;

public final class PlayerData {
   public int selectedIndex = -1;
   public String nickname;
   public String name;
   public String token;
   public int money;
   public int level;
   public int exp;
   public int gold;
   public int diamonds;
   public int rankPoints;
   public short avatar;
   public short starLevel;
   public int vipLevel;
   public byte classType;
   public byte team;
   public int strength;
   public int defense;
   public int speed;
   public byte characterId;
   public byte tier;
   public short[][] equipItems;
   public short[][] vipEquipItems;
   private short[] itemCounts;
   public short[] stats;
   /**
    * Direction codes per stat, each one of STATE_SAME, STATE_UP or STATE_DOWN. signA is written by
    * both compare methods, signB by computeDiff but not computeDiffSimple.
    */
   public byte[] signA;
   public byte[] signB;
   /**
    * diffA holds flat bonus changes and diffB percent changes, one entry per stat; resetStats and
    * clearDiff zero them.
    */
   public int[] diffA;
   public int[] diffB;
   public boolean dirty;
   public int levelIndex;
   public static String[] statNames;
   public boolean loggedIn;
   private Calculator calc;
   public short[] baseStats;
   private String[] equipNames;
   public ItemData[] equippedItems;
   public ImageStore imageStore;
   public int[] slotCounts;
   public static int sharedCount;
   public static int[] levelThresholds;
   public Image avatarImage;
   public ItemSet myEquip;
   public ItemSet vipEquip;
   public String sessionKey;
   public int id;
   /** The player's team; 0 or less when the player has none. */
   public int clanId;
   public int wins;
   public int losses;
   /** Items in the bag, and how many it holds. */
   public int current;
   public int capacity;
   /** Stat points not yet distributed. */
   public int ownedCount;
   public int petType;
   public int petLevel;
   public int mode;
   /** The variant of the current character's VIP item; its bonuses count on top of the slots. */
   public static int vipItemId;
   /** The pet's picture, level and progress; null while the player has no pet. */
   public ImageStore animation;
   /**
    * Codes stored in signA and signB: 0 for same, 1 for up, 2 for down, set in the constructor.
    */
   private byte STATE_SAME;
   private byte STATE_UP;
   private byte STATE_DOWN;

   public PlayerData() {
      // Ten equipment sets of five slots each. characterId indexes the first dimension, so it must be
      // 0 to 9.
      this.equipItems = new short[10][5];
      this.vipEquipItems = new short[10][5];
      this.itemCounts = new short[10];
      this.stats = new short[5];
      this.signA = new byte[5];
      this.signB = new byte[5];
      this.diffA = new int[5];
      this.diffB = new int[5];
      this.calc = new Calculator();
      this.baseStats = new short[5];
      this.equipNames = new String[5];
      this.equippedItems = new ItemData[5];
      this.imageStore = new ImageStore();
      this.slotCounts = new int[5];
      this.STATE_SAME = 0;
      this.STATE_UP = 1;
      this.STATE_DOWN = 2;
   }

   /**
    * Loops over baseStats.length, which matches stats and both diff arrays at 5 as the constructor
    * builds them.
    */
   public final void resetStats() {
      for(int i = 0; i < this.baseStats.length; ++i) {
         this.stats[i] = this.baseStats[i];
         this.diffA[i] = 0;
         this.diffB[i] = 0;
      }

   }

   /**
    * Recomputes each item's totalBonus before adding it. For example, baseStats[0] of 10 with slot
    * items whose totalBonus[0] is 3 and 2 leaves stats[0] at 15. Empty slots add nothing.
    */
   public final void applyEquipBonus() {
      this.resetStats();

      for(int slot = 0; slot < 5; ++slot) {
         if(this.myEquip.slots[slot] != null) {
            this.myEquip.slots[slot].updateTotalBonus();
            ItemData item = this.myEquip.slots[slot];

            for(int i = 0; i < 5; ++i) {
               this.stats[i] += item.totalBonus[i];
            }
         }
      }

   }

   /**
    * Each slot becomes a triple {characterId, slot, item id} from equipItems; source is used for
    * the log line only.
    */
   public final void buildMyEquip(int source) {
      MathUtil.log(" ================> getMyEquip() " + source);
      short[] slot0 = new short[]{this.characterId, 0, this.equipItems[this.characterId][0]};
      short[] slot1 = new short[]{this.characterId, 1, this.equipItems[this.characterId][1]};
      short[] slot2 = new short[]{this.characterId, 2, this.equipItems[this.characterId][2]};
      short[] slot3 = new short[]{this.characterId, 3, this.equipItems[this.characterId][3]};
      short[] slot4 = new short[]{this.characterId, 4, this.equipItems[this.characterId][4]};
      this.myEquip = new ItemSet(new short[][]{slot0, slot1, slot2, slot3, slot4});
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Previews newItem in oldItem's place: the stat changes go to the diff arrays and oldItem takes
    * on newItem's look and bonuses. An empty slot (null) only gets the diffs.
    */
   public final void swapEquip(ItemData newItem, ItemData oldItem) {
      this.computeDiff(newItem, oldItem);
      // Skipping the copy when both are the same object avoids copying an item onto itself.
      if(oldItem != null && oldItem != newItem) {
         oldItem.copyFrom(newItem);
      }
   }

   /**
    * Builds the same triples as buildMyEquip, read from vipEquipItems, without logging.
    */
   public final void buildVipEquip() {
      short[] slot0 = new short[]{this.characterId, 0, this.vipEquipItems[this.characterId][0]};
      short[] slot1 = new short[]{this.characterId, 1, this.vipEquipItems[this.characterId][1]};
      short[] slot2 = new short[]{this.characterId, 2, this.vipEquipItems[this.characterId][2]};
      short[] slot3 = new short[]{this.characterId, 3, this.vipEquipItems[this.characterId][3]};
      short[] slot4 = new short[]{this.characterId, 4, this.vipEquipItems[this.characterId][4]};
      this.vipEquip = new ItemSet(new short[][]{slot0, slot1, slot2, slot3, slot4});
   }

   /**
    * Appends the unit text from Strings with no separator.
    */
   public final String getStrMoney() {
      return this.money + Strings.getMoneyUnit();
   }

   public final void clearDiff() {
      for(int i = 0; i < 5; ++i) {
         this.diffA[i] = 0;
         this.diffB[i] = 0;
      }

   }

   /**
    * For each stat i, diffA[i] is the new base minus the old base and diffB[i] the new percent
    * minus the old percent; each sign records the direction. For example, a new base of 5 against
    * an old 8 gives diffA -3 and STATE_DOWN. newItem's arrays are read before any null check, so
    * newItem must not be null.
    */
   public final void computeDiff(ItemData newItem, ItemData oldItem) {
      byte[] newBase = newItem.baseBonus;
      byte[] oldBase = null;
      byte[] newPercent = newItem.percentBonus;
      byte[] oldPercent = null;
      if(oldItem != null) {
         oldBase = oldItem.baseBonus;
         oldPercent = oldItem.percentBonus;
      }

      for(int i = 0; i < 5; ++i) {
         byte base = 0;
         byte percent = 0;
         if(newItem != null) {
            base = newBase[i];
            percent = newPercent[i];
         }

         byte otherBase = 0;
         byte otherPercent = 0;
         if(oldItem != null) {
            otherBase = oldBase[i];
            otherPercent = oldPercent[i];
         }

         if(oldItem != null) {
            this.diffA[i] = base - otherBase;
            this.diffB[i] = percent - otherPercent;
         } else {
            // nothing to compare with: compare against an empty item
            oldItem = new ItemData();

            // Only entry i of the empty item is cleared here. Because oldItem is now non-null, the
            // later stats take the first branch and read this item's other entries.
            for(int j = 0; j < 5; ++j) {
               oldItem.baseBonus[i] = 0;
               oldItem.percentBonus[i] = 0;
            }

            oldBase = oldItem.baseBonus;
            this.diffA[i] = base - oldBase[i];
            oldPercent = oldItem.percentBonus;
            this.diffB[i] = percent - oldPercent[i];
         }

         if(this.diffA[i] == 0) {
            this.signA[i] = this.STATE_SAME;
         } else if(this.diffA[i] > 0) {
            this.signA[i] = this.STATE_UP;
         } else {
            this.signA[i] = this.STATE_DOWN;
         }

         if(this.diffB[i] == 0) {
            this.signB[i] = this.STATE_SAME;
         } else if(this.diffB[i] > 0) {
            this.signB[i] = this.STATE_UP;
         } else {
            this.signB[i] = this.STATE_DOWN;
         }
      }

   }

   /**
    * Takes the first threshold the level reaches: with {30, 20, 10}, level 25 gives levelIndex 1.
    * If the level reaches none, levelIndex keeps its previous value.
    */
   public final void updateLevelIndex() {
      for(int i = 0; i < levelThresholds.length; ++i) {
         if(this.level >= levelThresholds[i]) {
            this.levelIndex = i;
            break;
         }
      }

   }

   public final int getExp() {
      return this.exp;
   }

   /**
    * Works like computeDiff for base bonuses only; diffB and signB are left unchanged, and newItem
    * again must not be null.
    */
   public final void computeDiffSimple(ItemData newItem, ItemData oldItem) {
      byte[] newBase = newItem.baseBonus;
      byte[] oldBase = null;
      if(oldItem != null) {
         oldBase = oldItem.baseBonus;
      }

      for(int i = 0; i < 5; ++i) {
         byte base = 0;
         if(newItem != null) {
            base = newBase[i];
         }

         byte otherBase = 0;
         if(oldItem != null) {
            otherBase = oldBase[i];
         }

         if(oldItem != null) {
            this.diffA[i] = base - otherBase;
         } else {
            // nothing to compare with: compare against an empty item
            oldItem = new ItemData();

            // As in computeDiff, only entry i of the empty item is cleared, and later stats read
            // that item through the first branch.
            for(int j = 0; j < 5; ++j) {
               oldItem.baseBonus[i] = 0;
            }

            oldBase = oldItem.baseBonus;
            this.diffA[i] = base - oldBase[i];
         }

         if(this.diffA[i] == 0) {
            this.signA[i] = this.STATE_SAME;
         } else if(this.diffA[i] > 0) {
            this.signA[i] = this.STATE_UP;
         } else {
            this.signA[i] = this.STATE_DOWN;
         }
      }

   }

   /** One Stats a level, its value read by the board list; the server sends it with the tables. */
   public java.util.Vector<Stats> levelStats = new java.util.Vector<>();
}
