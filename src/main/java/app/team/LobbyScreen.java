/*
 * Shows a scrolling list of rooms broken up by header entries, lets the player pick one with keys
 * or taps, and joins it through the network layer. setRoomList installs the list and resets scroll
 * and selection. render walks the list each frame, drawing entries whose id is -1 as section
 * headers, which selection skips over. Drags and key presses only move scrollTarget, and tick
 * eases scrollY toward it through animateScroll, so render draws the eased position. The
 * constructor builds the Join, Menu and Exit buttons; the menu's page entry asks for two numbers
 * and sends them as one custom-match request.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Clock;
import app.canvas.Image;
import app.core.Action;
import app.core.Fonts;
import app.core.MathUtil;
import app.core.Stats;
import app.core.Strings;
import app.fx.Hud;
import app.game.Game;
import app.ui.MenuButton;
import app.ui.Network;
import app.session.Session;

import java.util.Vector;

public final class LobbyScreen extends BaseScreen {
   /**
    * Position the list eases toward; drags and key presses keep it within 0..maxScroll.
    */
   private int scrollTarget;
   private int scrollY;
   /**
    * Carries the low four bits of each easing step into the next tick, so a distance of even 1 px
    * still closes instead of stalling.
    */
   private int scrollVelocity;
   private int scrollDelta;
   /**
    * Largest scroll offset, computed in setRoomList; zero when the whole list fits.
    */
   private int maxScroll;
   private int headerOffset = 0;
   /**
    * Index into rooms of the highlighted entry; -1 means nothing is selected and makes Join do
    * nothing.
    */
   public int selectedIndex;
   public static String[] labels = null;
   private String roomLabel = "Room";
   private static Image roomIconFull;
   private static Image roomIcon;
   /**
    * Static, so all LobbyScreens share one page button, bound to the screen constructed last.
    */
   public static MenuButton pageButton;
   /**
    * Entries with id -1 are headers; any other id is a joinable room.
    */
   public Vector<Stats> rooms = new Vector();
   public boolean scrolling;
   private int dragStartY = 0;
   /**
    * True from the first drag event until release; it marks when dragStartY must be captured.
    */
   private boolean dragging = false;

   static {
      Image roomBgImg = GameScreen.roomBgImg;
      // These images are copied from GameScreen once, at class initialization, so a later
      // reassignment there is not seen here.
      roomIconFull = GameScreen.trsImg;
      roomIcon = GameScreen.roomIconImg;
   }

   public final void show() {
      super.show();
   }

   public final void render(BatchCanvas g) {
      Session.drawBackground(g);
      Hud.paint(g);
      // Tiles a 32 px strip 62 px above the bottom edge; x runs up to screenWidth inclusive, so
      // the last tile covers any remainder.
      for (int x = 0; x <= Game.screenWidth; x += 32) {
         g.drawImageAt(Globals.tileImage, x, Game.screenHeight - 62, 0, false);
      }
      LobbyScreen screen = this;
      if(Game.touchMode) {
         // Touch mode shifts the whole list down 6 px before the scroll offset is applied.
         g.translate(0, 6);
      }
      g.translate(0, -screen.scrollY);
      int y = 0;
      // In touch mode the highlight reaches pad px above and below the row, making it rowHeight +
      // 20 tall.
      int pad = Game.touchMode?10:0;
      for (int i = 0; i < screen.rooms.size(); i++) {
         Stats room = screen.rooms.elementAt(i);
         if ((i == screen.selectedIndex) && (room.id != -1)) {
            g.setColor(16767817);
            g.fillRect(1, 3 + y - pad , Game.screenWidth - 2, pad * 2 + rowHeight, false);
         }

         if(room.id != -1) {
            // the icon sheet holds 14px-high frames stacked vertically
            try {
               // Frames are counted from the bottom. A 70 px sheet holds 5 frames, so iconRow 1
               // picks frame 4 at source y 56. If this throws, the top frame at y 0 is drawn.
               int frame = roomIcon.region.getHeight() / 14 - room.iconRow;
               g.drawImage(roomIcon, 0, 14 * frame, 12, 14, 0, 10, y + 6, 0, false);
            } catch (Exception e) {
               g.drawImage(roomIcon, 0, 0 * room.iconRow, 12, 14, 0, 10, y + 6, 0, false);
            }

            // A room without a name falls back to the level prefix plus its id.
            if(MathUtil.isBlank(room.nameText)) {
               Fonts.normalFont.drawString(g, Strings.levelPrefix() + " " + room.id, 30, 5 + y, 0);
            } else {
               Fonts.normalFont.drawString(g, room.nameText, 30, 5 + y, 0);
            }

            if(room.roomNumber != -1) {
               Fonts.normalFont.drawString(g, room.infoText, Game.screenWidth - 5, 5 + y, 1);
            }

            if(room.playerCount != 0) {
               Fonts.normalFont.drawString(g, room.playerCount + " " + Strings.personText(), Game.screenWidth - 35, 5 + y, 1);
            }

            // Room rows advance 40 px in touch mode, the same step setRoomList, onPointerReleased
            // and onKeyPressed use to turn rows into offsets.
            y += Game.touchMode?40:rowHeight;
         } else {
            if(!Game.touchMode) {
               // Runs col up to screenWidth / tileWidth inclusive: a 240 px screen with 50 px
               // tiles draws 5 tiles covering 250 px.
               for (int col = 0; col <= Game.screenWidth / roomIconFull.region.getWidth(); ++col) {
                  g.drawImageAt(roomIconFull, roomIconFull.region.getWidth() * col, 3 - 1 + y, 0, false);
               }
            }

            // Headers show their name upper-cased in bold and are 3 px taller than rooms outside
            // touch mode.
            Fonts.bold.drawString(g, room.nameText.toUpperCase(), 10, 3 + y, 0);
            y += Game.touchMode?43:rowHeight + 3;
         }
      }
      super.render(g);
   }

   /**
    * Renames an entry in place; an index past the end is ignored.
    */
   public final void setRoomName(int index, String name) {
      if(index >= LobbyScreen.this.rooms.size()) {
         return;
      }
      Stats room = LobbyScreen.this.rooms.elementAt(index);
      room.nameText = name;
   }

   // eases scrollY toward scrollTarget and snaps back when overscrolled
   public final void animateScroll() {
      if(this.scrollY != this.scrollTarget) {
         // Example: target 100, scrollY 0 gives delta 400, so scrollY moves 25 and velocity keeps
         // 400 & 15 = 0; the next tick moves 18 of the remaining 75 and keeps 12.
         this.scrollDelta = this.scrollTarget - this.scrollY << 2;
         this.scrollVelocity += this.scrollDelta;
         this.scrollY += this.scrollVelocity >> 4;
         this.scrollVelocity &= 15;
      }
      // The snap-back waits until the ease is within 15 px of its target at the top, or 10 px at
      // the bottom, then retargets to that bound.
      if(Math.abs(this.scrollTarget - this.scrollY) < 15 && this.scrollY < 0) {
         this.scrollTarget = 0;
      }

      if(Math.abs(this.scrollTarget - this.scrollY) < 10 && this.scrollY > this.maxScroll) {
         this.scrollTarget = this.maxScroll;
      }

   }

   public final void update() {
      super.update();
      Hud.update();
   }

   public final void tick() {
      super.tick();
      // Scroll easing advances here, one step per tick.
      this.animateScroll();
   }

   public final void setRoomList(Vector rooms) {
      // Keeps the caller's Vector itself, so later changes the caller makes to it show up in the
      // list.
      this.rooms = rooms;
      LobbyScreen screen = this;
      screen.scrollTarget = 0;
      this.scrollY = 0;
      // Selection resets to the second entry. Join reads rooms.elementAt(selectedIndex), so the
      // list needs at least two entries; a shorter one has no selection (-1), which Join passes over.
      screen.selectedIndex = 1;
      if(screen.selectedIndex >= rooms.size()) {
         screen.selectedIndex = -1;
      }
      int rowStep = Game.touchMode?40:rowHeight;
      // Example: 10 rooms at 40 px on a 320 px screen give 400 - 250 = 150.
      screen.maxScroll = screen.rooms.size() * rowStep - (Game.screenHeight - 70 - screen.headerOffset);
      if(screen.maxScroll < 0) {
         screen.maxScroll = 0;
      }

   }

   public final void onPointerPressed(int x, int y, int pointer) {
      super.onPointerPressed(x, y, pointer);
   }

   public final void onPointerReleased(int x, int y, int pointer) {
      super.onPointerReleased(x, y, pointer);
      this.dragging = false;
      int rowStep = Game.touchMode?40:rowHeight;
      // Row from the tap height plus scrollTarget: with step 40, scrollTarget 80 and y 125, the
      // index is 200 / 40 = 5.
      int index = (this.scrollTarget + y - 5) / rowStep;
      if(!BaseScreen.inputLocked) {
         // Taps on the button bar change nothing. Tapping the selected row runs Join in touch
         // mode, and indexes outside the list or on a header leave the selection unchanged.
         if(Game.hitTest(0, 0, this.width, Game.screenHeight - footerHeight, pointer)) {
            // This compares against the selection from before the tap, so a first tap on a row
            // selects it and a second tap joins it.
            if(index == this.selectedIndex) {
               if(this.leftButton != null) {
                  if(Game.touchMode) {
                     this.leftButton.action.run();
                  }
               } else if(this.centerButton != null && Game.touchMode) {
                  this.centerButton.action.run();
               }
            }

            if(index >= 0 && index < this.rooms.size() && this.rooms.elementAt(index).id != -1) {
               this.selectedIndex = index;
            }
         }
      }

   }

   public final void onPointerDragged(int x, int y, int pointer) {
      super.onPointerDragged(x, y, pointer);
      if(!this.dragging) {
         // The scroll position at the first drag event is the anchor; the finger's travel since
         // the press is added to it.
         this.dragStartY = this.scrollY;
         this.dragging = true;
      }

      // Moving the finger 30 px up from where it was pressed raises the target by 30 and scrolls
      // the list down.
      this.scrollTarget = this.dragStartY + (Game.pointerStartY[pointer] - y);
      if(this.scrollTarget < 0) {
         this.scrollTarget = 0;
      }

      if(this.scrollTarget > this.maxScroll) {
         this.scrollTarget = this.maxScroll;
      }

   }

   /** Up and down step the selection over the rooms, past the headers, and scroll it into view. */
   public final void onKeyPressed(int key, int x, int y) {
      super.onKeyPressed(key, x, y);
      // One flag gives -1 and the other +1; with neither, the key changes neither selection nor
      // scroll.
      int step = Game.keyPressed[2] ? -1 : Game.keyPressed[8] ? 1 : 0;
      if (step == 0) {
         return;
      }
      // Walks from the next entry in that direction to the first room. If none is left, the
      // selection stays. From -1, up stops at once and down starts at entry 0.
      for (int i = this.selectedIndex + step; i >= 0 && i < this.rooms.size(); i += step) {
         if (this.rooms.elementAt(i).id != -1) {
            this.selectedIndex = i;
            break;
         }
      }
      int rowStep = Game.touchMode?40:rowHeight;
      // Centers the selection: index 6 at 40 px on a 320 px screen gives 240 - 125 = 115, clamped
      // to 0..maxScroll.
      this.scrollTarget = Math.max(0, Math.min(this.maxScroll, this.selectedIndex * rowStep - (Game.screenHeight - 70) / 2));
      requestRepaint();
   }

   public LobbyScreen() {
      this.screenName = " => RoomListScr2";
      this.leftButton = new MenuButton(Strings.joinLabel(), new Action() {
         public final void run() {
            LobbyScreen screen;
            if((screen = LobbyScreen.this).selectedIndex != -1) {
               Stats room;
               // An entry with roomNumber -1 first sends a kind 1 custom-match request carrying
               // its iconRow, then is joined like any other.
               if((room = screen.rooms.elementAt(screen.selectedIndex)).roomNumber == -1) {
                  Network.getInstance().requestCustomMatch((byte)1, room.iconRow, null);
               }

               BoardListScreen.statusText = Strings.joinPrefix() + " " + room.roomNumber;
               GameState.selectedRoomId = room.id;
               Network.getInstance().join(room.id, room.roomNumber, "");
               // Shows the loading text with a deadline 10 s from now; the action passed in shows
               // the done text.
               Game.showTimed(Strings.loadingText(), Clock.now() + 10000L, new Action() {
                  public final void run() {
                     Game.showMessage(Strings.doneText());
                  }
               });
            }

         }
      });
      LobbyScreen.pageButton = new MenuButton(Strings.pageLabel(), new LobbyScreen.PageAction(this));
      this.centerButton = new MenuButton("Menu", new Action() {
         public final void run() {
            Vector items;
            (items = new Vector()).addElement(new MenuButton(Strings.changeLabel(), new Action() {
               public final void run() {
                  // Change sends a kind 0 custom-match request with icon row -1 and no text.
                  Network.getInstance().requestCustomMatch((byte)0, (byte)-1, null);
                  Game.showMessage(Strings.loadingText());
               }
            }));
            items.addElement(LobbyScreen.pageButton);
            Game.popupMenu.setItems(items, 0);
         }
      });
      this.rightButton = new MenuButton(Strings.exitLabel(), new Action() {
         public final void run() {
            // Clears any pending screen before the main screen is shown.
            Game.pendingScreen = null;
            Game.mainScreen.show();
         }
      });
   }

   final class PageAction implements Action {
      /**
       * Holds the first number until the confirm step combines it with minor.
       */
      int major;
      int minor;
      private LobbyScreen scr;

      PageAction(LobbyScreen screen) {
         this.scr = screen;
      }

      public final void run() {
         // Both steps use the same input dialog, and each OK reads its text field anew; invalid
         // text makes OK do nothing.
         Game.inputDialog.show(Strings.enterNumberText(), new Action() {
            public final void run() {
               if(Game.inputDialog.textField.getText() != null && !Game.inputDialog.textField.getText().equals("") && Game.inputDialog.textField.getText().length() < 10) {
                  // The two inputs are sent as major * 1000 + minor, so 3 and 25 give "3025". A
                  // minor of 1000 or more reaches the next major, so 3 and 1005 equal 4 and 5.
                  // The field takes digits only, and OK waits for one to nine of them.
                  PageAction.this.major = Integer.parseInt(Game.inputDialog.textField.getText());
                  Game.inputDialog.show(Strings.confirmText(), new Action() {
                     public final void run() {
                        // hộp nhập dữ liệu
                        if(Game.inputDialog.textField.getText() != null && !Game.inputDialog.textField.getText().equals("") && Game.inputDialog.textField.getText().length() < 10) {
                           PageAction.this.minor = Integer.parseInt(Game.inputDialog.textField.getText());
                           Network.getInstance().requestCustomMatch((byte)2, (byte)-1, String.valueOf(PageAction.this.major * 1000 + PageAction.this.minor));
                           Game.closeDialog();
                           Game.showMessage(Strings.loadingText());
                        }
                     }
                  }, new Action() {
                     public final void run() {
                        // Cancel at either step closes the dialog and sends nothing.
                        Game.closeDialog();
                     }
                  }, 1);
               }
            }
         }, new Action() {
            public final void run() {
               Game.closeDialog();
            }
         }, 1);
         Game.activeDialog = Game.inputDialog;
      }
   }
}
