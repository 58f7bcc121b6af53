/*
 * Shows a grid of map pictures, either the ordinary levels or, when reversed is set, the special
 * rooms that follow them in the level list, and sends the chosen one to the server. show does the
 * set-up: it sizes the grid from the screen width, selects the middle item, builds the Enter and
 * Exit buttons and computes the scroll range and a start offset that brings the selection into
 * view. Drags set scrollTarget and tick eases scrollY toward it. Taps map screen coordinates back
 * to a cell index, and the selected index is static, so every instance shares it.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Action;
import app.core.Fonts;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;
import app.ui.Network;
import app.world.GameMap;
import app.session.Session;

/**
 * Grid of level or special-room pictures, 90 px columns and 57 px rows, with a header showing the
 * selected name.
 */
public final class RoomListScreen extends BaseScreen {
   /**
    * False lists the ordinary levels, the first levelCount minus specialRooms.length entries; true
    * lists the special rooms after them.
    */
   public boolean reversed;
   public int itemTotal;
   private int scrollTarget;
   /**
    * Multiplier on finger travel; it stays 3 once a high-resolution screen sets it.
    */
   private int dragSpeed = 1;
   private int scrollY;
   private int scrollVelocity;
   private int scrollDelta;
   private int maxScroll;
   private int dragStartScroll = 0;
   private boolean dragStarted = false;
   static int selectedIndex;
   private int columns;
   private int startX;
   private static int cellWidth;
   private static int boxWidth;
   private static int boxHeight;
   private static int[] cellOffsets;
   private static int[] cellX;
   private static int centerX;
   private int rowCount;
   private int bottomMargin;
   private static int itemCount;

   // eases scrollY toward scrollTarget
   public final void animateScroll() {
      if(this.scrollY != this.scrollTarget) {
         this.scrollDelta = this.scrollTarget - this.scrollY << 2;
         this.scrollVelocity += this.scrollDelta;
         this.scrollY += this.scrollVelocity >> 4;
         this.scrollVelocity &= 15;
      }

   }

   public final void show() {
      RoomListScreen screen = this;
      this.screenName = " RoomListScr screen!";
      this.itemTotal = !this.reversed?GameMap.levelCount - GameState.specialRooms.length:GameState.specialRooms.length;
      itemCount = this.itemTotal;
      this.columns = Game.screenWidth / 90;
      // Centers the grid: on a 320 px screen, 3 columns leave 50 px, so startX is 25 + 40 = 65 and
      // the columns sit at 65, 155 and 245.
      this.startX = (Game.screenWidth - screen.columns * 90 >> 1) + 40;

      for(int i = 0; i < itemCount; ++i) {
         cellX[i] = i * cellWidth;
      }
      // screenWidth là biến của BaseScreen -> kích thước bề ngang
      centerX = width >>1;
      // Starts on the middle item, e.g. index 3 of 7.
      selectedIndex = screen.itemTotal / 2;
      bottomMargin = (centerX - cellX[selectedIndex]) / 2;

      if(cellOffsets == null) {
          cellOffsets = new int[] {-50, 100, 190};
      }

      screen.leftButton = new MenuButton(Strings.enterLabel(), new Action() {
         public final void run() {
            RoomListScreen owner = RoomListScreen.this;
            Game.showMessage(Strings.waitText());
            // Turns the position into a global level index: with 20 levels, 4 of them special,
            // reversed selection 1 becomes 17.
            byte roomId = 0;
            if(owner.reversed) {
               roomId = (byte)(GameMap.levelCount - GameState.specialRooms.length);
            }

            // If the selection is past the end, only the wait message is shown.
            if(RoomListScreen.selectedIndex < owner.itemTotal && (roomId = (byte)(RoomListScreen.selectedIndex + roomId)) != -1) {
               Network.getInstance().selectRoom(roomId);
               Game.showMessage(Strings.loadingText());
               return;
            }

         }
      });
      screen.rightButton = new MenuButton(Strings.exitLabel(), new Action() {
         public final void run() {
            Game.playScreen.show();
         }
      });
      // Visible height above the footer, the window the grid scrolls within.
      screen.bottomMargin = Game.screenHeight - (5 + footerHeight);
      // Rounds up: 10 items in 3 columns take 4 rows.
      screen.rowCount = screen.itemTotal / screen.columns;
      if(screen.itemTotal % screen.columns != 0) {
         ++screen.rowCount;
      }

      // Example: 4 rows give 268, under a 285 px window on a 320 px screen with a 30 px footer, so
      // the range clamps to 0.
      screen.maxScroll = screen.rowCount * 57 + 40 - screen.bottomMargin;
      if(screen.maxScroll < 0) {
         screen.maxScroll = 0;
      }

      int row = selectedIndex / screen.columns;
      // Puts the selected row near the middle of the area above the footer; row centers are 57 px
      // apart, starting at 60.
      screen.scrollTarget = row * 57 + 60 - (Game.screenHeight / 2 - footerHeight);
      if(screen.scrollTarget > screen.maxScroll) {
         screen.scrollTarget = screen.maxScroll;
      }

      if(screen.scrollTarget < 0) {
         screen.scrollTarget = 0;
      }

      // At either end of the list scrollY jumps straight to the target instead of easing.
      if(selectedIndex == screen.itemTotal - 1) {
         screen.scrollY = screen.scrollTarget;
      }

      if(selectedIndex == 0) {
         screen.scrollY = screen.scrollTarget;
      }

      super.show();
   }

   /**
    * Left empty, so the base update does not run for this screen.
    */
   public final void update() {
   }

   public final void render(BatchCanvas g) {
       Session.drawBackground(g);
       RoomListScreen screen = this;
      int row;
      int x;
      int y;
      g.translate(0, -screen.scrollY);

       int offset = 0;
      if(screen.reversed) {
          offset = (GameMap.levelCount - GameState.specialRooms.length);
      }

      for(int i = 0; i < screen.itemTotal; ++i) {
         int column = i % screen.columns;
         row = i / screen.columns;
         // x and y are cell centers; the boxes and pictures are drawn around them.
         x = column * 90 + screen.startX;
         y = row * 57 + 60;
         if(i == selectedIndex) {
            g.setColor(3684546);
            // The selection frame adds 5 px on each side of the 80 by 50 box, making it 90 by 60.
            g.fillRect(x - (boxWidth >>1) - 5, y - (boxHeight >>1) - 5, boxWidth + 10, boxHeight + 10, false);
         }

         g.setColor(16777215);
         g.fillRect(x - (boxWidth >>1) + 1, y - (boxHeight >>1) + 1, boxWidth - 2, boxHeight - 2, false);
         // Any exception here, such as an index past mapImages, is swallowed, and that cell shows
         // only its white box.
         try {
            if(GameState.mapImages[i + offset] != null){
               g.drawImageAt(GameState.mapImages[i + offset], x, y, 3, false);
               g.drawImageAt(GameState.mapFrame, x, y, 3, false);
            }
         }catch (Exception e){
         }
      }

       // Removes all translation so the header bar is drawn at the top of the screen.
       g.translate(-g.getTranslateX(), -g.getTranslateY());

       g.setColor(1133755);
       g.fillRect(0, 0, Game.screenWidth, 20, false);
       // Shows the 1-based position and the name at the global level index.
       Fonts.normalFont.drawString(g, selectedIndex + 1 + ". " + GameMap.levelNames[selectedIndex + offset], width >>1, 2, 2);
       super.render(g);
   }

   public final void onPointerPressed(int x, int y, int pointer) {
      super.onPointerPressed(x, y, pointer);
   }

   public final void onPointerReleased(int x, int y, int pointer) {
      super.onPointerReleased(x, y, pointer);
      this.dragStarted = false;
      int top = rowHeight + 5;
      // The column comes from x: with startX 65, x 160 gives (160 - 65 + 45) / 90 = 1. Columns are
      // capped at the last one; rows are not, and the clamps below catch taps past the grid.
      int index = (scrollTarget + y - top) / 57 * this.columns + Math.min((x - this.startX + 45) / 90, this.columns - 1);
      // While input is locked, a release only ends the drag.
      if(!BaseScreen.inputLocked) {
         // This compares against the selection from before the tap, so tapping the selected cell
         // enters it in touch mode.
         if(index == selectedIndex) {
            if(this.leftButton != null) {
               if(Game.touchMode) {
                  this.leftButton.action.run();
               }
            } else if(this.centerButton != null && Game.touchMode) {
               this.centerButton.action.run();
            }
         }

         // Any tap selects something, because the index is clamped into 0..itemTotal-1.
         selectedIndex = index;
         if(selectedIndex < 0) {
            selectedIndex = 0;
         }

         if(selectedIndex >= this.itemTotal) {
            selectedIndex = this.itemTotal - 1;
         }
      }

   }

   public final void onPointerDragged(int x, int y, int pointer) {
      super.onPointerDragged(x, y, pointer);
      if(!this.dragStarted) {
         this.dragStartScroll = this.scrollY;
         this.dragStarted = true;
      }

      if(Game.isHighResolution()) {
         this.dragSpeed = 3;
      }

      // Example: on a high-resolution screen, moving the finger up 20 px raises the target by 60.
      this.scrollTarget = this.dragStartScroll + (Game.pointerStartY[pointer] - y) * this.dragSpeed;
      if(this.scrollTarget < 0) {
         this.scrollTarget = 0;
      }

      if(this.scrollTarget > this.maxScroll) {
         this.scrollTarget = this.maxScroll;
      }

   }

   public final void tick() {
      super.tick();
      this.animateScroll();
   }

   static {
      Image pointImg = GameScreen.pointImg;
      Image curMapPosImg = GameScreen.curMapPosImg;
      Image globalIconImg = GameScreen.globalIconImg;
      Image arrowRedImg = GameScreen.arrowRedImg;
       itemCount = GameMap.levelCount;
       selectedIndex = 0;
       cellX = new int[GameMap.levelCount];
       cellWidth = 100;
       // The 80 by 50 box fits the 90 by 57 grid cell with 10 and 7 px to spare.
       boxWidth = 80;
       boxHeight = 50;
   }

   /**
    * Everything else, including both buttons, is set up in show.
    */
   public RoomListScreen() {
   }
}
