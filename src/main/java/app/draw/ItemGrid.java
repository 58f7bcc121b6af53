/*
 * Lays out a scrollable grid of item icons with a selection cursor and optional counts, driven by
 * keys and by pointer drags and taps. The constructor sizes cells according to touch mode, and
 * draw renders the cells shifted by the current drawn scroll. handleDrag and handleKeys set the
 * requested scroll, and each call to update eases the drawn scroll toward it. The scroll fields
 * are static, so every ItemGrid shares one scroll state. handleClick maps a tap to an index,
 * confirms when the selected cell is tapped again, and ends the drag so the next one takes a fresh
 * base.
 */
package app.draw;

import app.canvas.BatchCanvas;

import app.core.Action;
import app.core.Fonts;
import app.core.MathUtil;

import app.game.Game;

import app.team.BaseScreen;

public final class ItemGrid {

   private int cellStride;
   private int gridHeight;
   private int cellSize = 4;
   private int cellMargin;
   private int columns;
   private int rows;
   private int[] items;
   private int iconSize;
   private int rowStride;
   private int iconInset = 4;
   private int itemCount;
   public int selected;
   private Action action;
   private int scrollBase = 0;
   private boolean scrollPending = false;
   /**
    * scrollOffset is the requested scroll in pixels and scrollTarget is the scroll actually drawn.
    * scrollVelocity carries sixteenths of a pixel between update calls, and scrollLimit is a
    * scratch value used by update.
    */
   private static int scrollOffset;
   private static int scrollTarget;
   private static int scrollVelocity;
   private static int scrollLimit;
   public int gridWidth;
   public String label;
   private int originX;
   private int originY;
   private int labelX;
   private int labelY;
   private boolean scrollable;


   /**
    * Rows round up, so 10 items in 4 columns give 2 full rows plus 1. In touch mode a cell is 4 +
    * 37 = 41 pixels, so 4 columns make gridWidth 164 and 2 visible rows make gridHeight 82 - 2 =
    * 80.
    */
   public ItemGrid(int[] items, int style, int columns, int visibleRows) {
      this.items = items;
      this.itemCount = this.items.length;
      this.cellMargin = this.cellSize / 2;
      if(!Game.touchMode) {
         this.iconSize = 16;
         this.iconInset = 0;
      } else {
         this.iconSize = 37;
         this.iconInset = 9;
      }

      this.rowStride = this.cellSize + this.iconSize;
      this.columns = columns;
      this.rows = items.length / this.columns;
      if(items.length % this.columns != 0) {
         ++this.rows;
      }

      this.gridWidth = this.columns * (this.cellSize + this.iconSize);
      this.gridHeight = visibleRows * (this.cellSize + this.iconSize);
      if(Game.touchMode) {
         this.gridHeight -= 2;
      }

      this.cellStride = this.cellSize + this.iconSize << 1;
      this.scrollable = true;
   }

   public final void setAction(Action action) {
      this.action = action;
   }

   // eases the drawn scroll position toward the requested one
   public final void update() {
      if(scrollTarget != scrollOffset) {
         // Each call moves a quarter of the gap, counted in sixteenths of a pixel, and keeps the
         // remainder in scrollVelocity. With offset 100 and target 0, the gap gives 400, so target
         // becomes 25 and velocity 0. On the next call 75 * 4 = 300 moves the target 18 and keeps
         // 12.
         scrollLimit = scrollOffset - scrollTarget << 2;
         scrollVelocity += scrollLimit;
         scrollTarget += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

   }

   public final void draw(int x, int y, BatchCanvas canvas, boolean focused, int counts[]) {
      this.originX = x;
      this.originY = y;
      if(this.scrollable) {
         canvas.setClip(x - 2, y - 2, this.gridWidth + 4, this.gridHeight + 18);
         canvas.setColor(4156571);
         canvas.drawFilledRect(x - 2, y - 2, this.gridWidth + 4, this.gridHeight + 4 + 2, true);
         // The clip and background cover the grid plus a 2-pixel border, and the content is then
         // shifted up by scrollTarget.
         canvas.translate(0, -scrollTarget);
      }

      int row = 0;
      int col = 0;
      int value;
      if(Game.touchMode) {
         value = 16767817;
      } else {
         // Outside touch mode the cursor blinks: all channels are 255 when frameCount % 5 is 3 or
         // 4, and 0 otherwise.
         value = Game.frameCount % 5 > 2?255 | 255 << 8 | 255 << 16:0;
      }

      canvas.setColor(value);
      if(Game.touchMode) {
         // value is reused as the cell step, which is 41 in touch mode and rowStride (20)
         // otherwise.
         value = this.cellSize + 37;
      } else {
         value = this.rowStride;
      }

      for(int index = 0; index < this.itemCount; ++index) {
         int cellX = x + col * value + this.cellMargin;
         int cellY = y + row * value + this.cellMargin;
         // Adds scrollTarget back to match the translate above, so the clip stays on the grid's
         // visible window.
         canvas.setClip(x, y + scrollTarget, this.gridWidth, this.gridHeight);
         if(this.selected == index) {
            canvas.fillRect(cellX - (Game.touchMode?2:1), cellY - (Game.touchMode?2:1), this.iconSize + this.cellMargin, this.iconSize + this.cellMargin, true);
         }

         Icon.drawAt(canvas, this.items[index], cellX + this.iconInset, cellY + this.iconInset);
         // Counts are optional per cell: nothing is drawn beyond counts.length or for a negative
         // count.
         if(index <= counts.length - 1) {
            if(counts[index] >= 0) {
               Fonts.smallFont.drawString(canvas, String.valueOf(counts[index]), cellX + 9 + this.iconInset, cellY + 10 + this.iconInset, 0);
            }
         }

         ++col;
         if(col > this.columns - 1) {
            col = 0;
            ++row;
         }
      }

      // Undoes the translate and resets the clip to the full screen before the label is drawn.
      if(this.scrollable) {
         canvas.translate(0, scrollTarget);
         canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      }

      if(!MathUtil.isBlank(this.label)) {
         Fonts.normalFont.drawString(canvas, this.label, this.labelX, this.labelY, 2, false);
      }

   }

   public final void setLabelPosition(int x, int y) {
      this.labelX = x;
      this.labelY = y;
   }

   public final void handleDrag(int y, int pointer) {
      int step = this.cellSize + 37;
      // The step is the touch-mode cell size whatever the mode. The first call inside the grid
      // while scrollPending is false stores scrollTarget as the drag base, and handleClick clears
      // the flag again.
      if(Game.hitTest(this.originX, this.originY, this.gridWidth + 4, this.gridHeight + 6, pointer)) {
         if(!this.scrollPending) {
            this.scrollBase = scrollTarget;
            this.scrollPending = true;
         }

         // Dragging upward (to a smaller y) raises the offset. With 3 rows at 41 and gridHeight
         // 80, the upper limit is 123 - 80 = 43.
         scrollOffset = this.scrollBase + (Game.pointerStartY[pointer] - y) + 2;
         // Applied before the zero clamp, so when all rows fit in view the offset stays 0.
         if(scrollOffset > step * this.rows - this.gridHeight) {
            scrollOffset = step * this.rows - this.gridHeight;
         }

         if(scrollOffset < 0) {
            scrollOffset = 0;
         }
      }

   }

   public final void handleKeys() {
      // Keys 2 and 8 move the selection by 4 indices, and keys 4 and 6 move it by one. Past either
      // end it wraps to the other end, not to the same column, so pressing 2 at index 1 selects
      // the last item.
      if(Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
         if(Game.keyPressed[2]) {
            this.selected -= 4;
         }

         if(Game.keyPressed[8]) {
            this.selected += 4;
         }

         if(Game.keyPressed[4]) {
            --this.selected;
         }

         if(Game.keyPressed[6]) {
            ++this.selected;
         }

         if(this.selected > this.items.length - 1) {
            this.selected = 0;
         }

         if(this.selected < 0) {
            this.selected = this.items.length - 1;
         }

         // Requests a scroll that puts the selected row 20 pixels below the top: selected 9 is row
         // 2, giving 60. Only the lower bound is clamped here.
         scrollOffset = this.selected / 4 * 40 - 20;
         if(scrollOffset < 0) {
            scrollOffset = 0;
         }

         BaseScreen.requestRepaint();
      }

   }

   public final void handleClick(int x, int y, int pointer) {
      // Ends any drag so that the next handleDrag captures a new base.
      this.scrollPending = false;
      int step = this.cellSize + 37;
      if(Game.hitTest(this.originX, this.originY, this.gridWidth + 4, this.gridHeight + 6, pointer)) {
         // The row comes from the requested scroll plus the tap's offset inside the margin, and
         // the column from x, each divided by 41. With origin (10, 20), no scroll and a tap at
         // (60, 70), row 1 and column 1 give index 5 for 4 columns.
         int index = (this.columns * ((scrollOffset + y - this.originY - this.cellMargin) / step) + (x - this.originX - this.cellMargin) / step);
         // tapping the already selected cell confirms it
         if(index == this.selected) {
            if(Game.currentScreen == Game.itemScreen && Game.itemScreen.leftButton != null && Game.tapped) {
               Game.itemScreen.leftButton.press();
            }

            if(Game.currentScreen == Game.gameScreen && Game.tapped && this.action != null) {
               this.action.run();
            }
         }

         // Taps on empty cells past the last item leave the selection unchanged.
         if(index >= 0 && index < this.items.length) {
            this.selected = index;
         }
         return;
      }

   }

   /**
    * The origin comes from the last draw call and is 0 before any draw.
    */
   public final int getX() {
      return this.originX;
   }

   public final int getY() {
      return this.originY;
   }

   public final int getWidth() {
      return this.gridWidth;
   }

   public final int getHeight() {
      return this.gridHeight;
   }
}
