/*
 * Describes an item icon and draws icons from a shared sprite sheet in which each icon is a 16x16
 * cell, stacked vertically. The row holding an icon is its type plus 2. The constructor fills in
 * an instance's name and two flags by looking up its type in the static tables, and marks a few
 * types as base or special. drawAt, draw and drawGrid all read the same sheet, and a drawing
 * failure falls back to a filled 16x16 square. drawGrid lays icons out in rows of `columns` cells,
 * then overlays the per-cell counts in a second pass.
 */
package app.draw;

import app.canvas.BatchCanvas;
import app.canvas.Image;

import app.core.Fonts;
import app.core.Strings;

import app.game.Game;

import app.team.GameScreen;

public class Icon {

   /**
    * Read once when the class initializes, so a later reassignment of GameScreen.itemImg is not
    * seen here.
    */
   private static Image sheet = GameScreen.itemImg;
   private boolean hasLevel;
   private static byte[] typeFlagsA;
   private static byte[] typeFlagsB;
   public byte type;
   public byte variant;
   public byte stateA;
   public byte stateB;
   public byte flagB;
   public byte flagC;
   public String name;
   public int level;
   public int frame;
   public boolean isSpecial;
   public boolean isLocked;
   public boolean isBase;
   private static int cellPadding;
   public static int columns;
   public static final String[] names = Strings.itemNames();


   /**
    * type must be a valid index into names and both flag tables, or an
    * ArrayIndexOutOfBoundsException is thrown. A negative level clears hasLevel. Types 0 and 1
    * become base icons with variant forced to 99, and types 12 through 15 are flagged special.
    */
   public Icon(byte type, byte variant, int level, int frame) {
      this.hasLevel = true;
      this.type = type;
      this.variant = variant;
      this.stateA = 0;
      this.stateB = 0;
      this.level = level;
      this.frame = frame;
      this.name = names[type];
      this.flagB = typeFlagsB[type];
      this.flagC = typeFlagsA[type];
      if(level < 0) {
         this.hasLevel = false;
      } else {
         this.hasLevel = true;
      }

      this.isSpecial = false;
      switch(this.type) {
      case 0:
         this.isBase = true;
         this.variant = 99;
         break;
      case 1:
         this.isBase = true;
         this.variant = 99;
         break;
      case 12:
         this.isSpecial = true;
         return;
      case 13:
         this.isSpecial = true;
         return;
      case 14:
         this.isSpecial = true;
         return;
      case 15:
         this.isSpecial = true;
      }

   }

   public static void drawAt(BatchCanvas canvas, int iconType, int x, int y) {
      try {
         // The source y is (iconType + 2) * 16, because + binds tighter than <<, so type 3 reads
         // the sheet at y 80. The position is shifted by half a cell and passed with argument 3,
         // whereas draw passes x, y and 0.
         canvas.drawImage(sheet, 0, 0 + (iconType + 2 << 4), 16, 16, 0, x + 8, y + 8, 3, true);
      } catch (Exception e) {
         canvas.setColor(16777215);
         canvas.fillRect(x, y, 16, 16, true);
      }

   }

   public final void draw(BatchCanvas canvas, int x, int y) {
      try {
         canvas.drawImage(sheet, 0, 0 + (this.type + 2 << 4), 16, 16, 0, x, y, 0, true);
      } catch (Exception e) {
         canvas.setColor(16777215);
         canvas.fillRect(x, y, 16, 16, true);
         return;
      }

   }

   /**
    * counts is read at the same index as iconTypes. A count of 100, a too-short array or a null
    * array leaves that cell without text, because the exception is swallowed.
    */
   public static void drawGrid(BatchCanvas canvas, int[] iconTypes, int highlighted, int x, int y, boolean wide, byte[] counts) {
      int col = 0;
      int row = 0;
      int textCol = 0;
      int textRow = 0;
      byte spacing = 0;
      if(wide) {
         spacing = 22;
      }

      for(int i = 0; i < iconTypes.length; ++i) {
         // The cell stride is 16 + cellPadding + spacing, which is 18 normally and 40 when wide.
         // With 4 columns, index 5 falls at col 1, row 1, so it is drawn at x + 18, y + 18.
         int cellX = x + col * (16 + cellPadding + spacing);
         int cellY = y + row * (16 + cellPadding + spacing);
         if(highlighted >= 0 && i == highlighted) {
            int colour;
            // blinking highlight: yellow / red
            if(Game.frameCount % 5 > 2) {
               colour = 16776960;
            } else {
               colour = 16711680;
            }

            canvas.setColor(colour);
            // The highlight extends cellPadding / 2 = 1 pixel beyond the icon on each side.
            canvas.fillRect(cellX - cellPadding / 2, cellY - cellPadding / 2, 16 + cellPadding, 16 + cellPadding, false);
         }

         try {
            canvas.drawImage(sheet, 0, 0 + (iconTypes[i] + 2 << 4), 16, 16, 0, cellX, cellY, 0, false);
         } catch (Exception e) {
            canvas.fillRect(cellX, cellY, 16, 16, false);
         }

         ++col;
         if(col > columns - 1) {
            col = 0;
            ++row;
         }
      }

      // This is a separate pass so that every count is drawn after, and therefore over, all the
      // icons.
      for(int i = 0; i < iconTypes.length; ++i) {
         int cellX = x + textCol * (16 + cellPadding + spacing);
         int cellY;
         if(Game.currentScreen == Game.gameScreen) {
            cellY = y + textRow * (16 + cellPadding + spacing);
         } else {
            cellY = y + textRow * (16 + cellPadding + spacing);
         }

         try {
            String text;
            // 100 means no count is shown
            if(counts[i] != 100) {
               text = String.valueOf(counts[i]);
            } else {
               text = "";
            }

            Fonts.smallFont.drawString(canvas, text, cellX + 12, cellY + 12, 0);
         } catch (Exception e) {
            ;
         }

         ++textCol;
         if(textCol > columns - 1) {
            textCol = 0;
            ++textRow;
         }
      }

   }

   static {
      cellPadding = 2;
      columns = 4;
      typeFlagsA = new byte[]{2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
      typeFlagsB = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
   }
}
