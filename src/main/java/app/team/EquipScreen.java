/*
 * Shows a carousel of ten character slots built from the player's equipment and lets the user
 * browse, buy or pick one. enter builds the slot images and the centre button, handleInput moves
 * the static selected index with wrap-around and rebuilds that button, update slides every slot's
 * x position towards the screen centre, and render draws slots, prices and, once the slide has
 * stopped, the stats. The public static arrays locked, costA, costB, statA and statB are shared
 * state; apart from the zero-filled creation of the first three, this class only reads them.
 */
package app.team;

import app.assets.ItemSet;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Action;
import app.core.Fonts;
import app.core.MathUtil;
import app.core.PlayerData;
import app.core.ScrollableList;
import app.core.Strings;
import app.draw.BulletConfig;
import app.fx.Hud;
import app.game.Game;
import app.game.GameData;
import app.session.Session;
import app.ui.MenuButton;
import app.ui.Network;
import java.util.Vector;

public final class EquipScreen extends BaseScreen {
   /**
    * Screen shown again on back and after confirmSelection; set by enter.
    */
   public BaseScreen parentScreen;
   private static String[] labelTexts;
   /**
    * One row per slot of {statB, statA, bullet stat}: render prints entry 0 as text and draws
    * entries 1 and 2 as bars scaled to 35 and 100.
    */
   private static int[][] statLines;
   private static Image lockIcon;
   /**
    * Static, so the chosen slot carries over between instances; it starts at 2.
    */
   public static int selected;
   private int spacing;
   /**
    * Current x of each slot, moved every frame by update and rewritten for wrapped neighbours by
    * handleInput.
    */
   private int[] positions;
   private int centerX;
   private int slotCount;
   /**
    * Subtracted from selected to get the index sent with a purchase.
    */
   public static int slotOffset;
   /**
    * 0 marks a slot drawn with the lock and offered for sale; any other value lets it be chosen.
    */
   public static byte[] locked;
   public static int[] costA;
   public static int[] costB;
   public static byte[] statA;
   public static byte[] statB;
   private ItemSet[] items;
   /**
    * True only while the selected slot sits exactly on centerX and is not a locked slot whose
    * price is showing.
    */
   private boolean settled;

   public EquipScreen() {
      // On a 240-wide screen the gap between slot x positions is 240/2 - 50 = 70.
      this.spacing = width / 2 - 50;
      this.slotCount = 10;
      this.items = new ItemSet[10];
      // statA and statB must already hold at least ten entries, since indices 0 to 9 are read
      // here.
      statLines[0] = new int[]{statB[0], statA[0], BulletConfig.stats[0]};
      statLines[1] = new int[]{statB[1], statA[1], BulletConfig.stats[1]};
      statLines[2] = new int[]{statB[2], statA[2], BulletConfig.stats[2]};
      statLines[3] = new int[]{statB[3], statA[3], BulletConfig.stats[3]};
      statLines[4] = new int[]{statB[4], statA[4], BulletConfig.stats[4]};
      statLines[5] = new int[]{statB[5], statA[5], BulletConfig.stats[5]};
      statLines[6] = new int[]{statB[6], statA[6], BulletConfig.stats[6]};
      statLines[7] = new int[]{statB[7], statA[7], BulletConfig.stats[7]};
      statLines[8] = new int[]{statB[8], statA[8], BulletConfig.stats[8]};
      // The last slot has no bullet stat, so its third bar stays empty.
      statLines[9] = new int[]{statB[9], statA[9], 0};
      this.rightButton = new MenuButton(Strings.back(), new Action() {
         @Override
         public final void run() {
            parentScreen.show();
         }
      });
      // With width 240 and spacing 70: 120 - 10 * 94 / 2 = -350, so slots start at -350, -280, and
      // so on; update then slides them in.
      int start = (width >> 1) - this.slotCount * (24 + this.spacing) / 2;
      this.positions = new int[this.slotCount];

      for(int slot = 0; slot < this.slotCount; ++slot) {
         this.positions[slot] = start + slot * this.spacing;
      }

      this.centerX = width >> 1;
      this.screenName = "ChangePlayerCSr screen!";
   }

   public final void refreshButtons() {
      // A locked slot gets purchase actions; an owned one gets a selection request.
      if (locked[selected] == 0) {
         MenuButton coinsButton = new MenuButton(Strings.buyWithCoins(), new Action() {
            @Override
            public final void run() {
               Game.showConfirm(Strings.balancePrefix() + GameData.player.money + Strings.coinUnit(), new Action() {
                  @Override
                  public final void run() {
                     // The balance is checked here before any request; the purchase result is not
                     // handled in this method.
                     if (GameData.player.money >= EquipScreen.costA[EquipScreen.selected]) {
                        // The type byte is 0 for coins and 1 for gems; with slotOffset 3, selected
                        // 5 is sent as 2.
                        Network.getInstance().sendBuy((byte)(EquipScreen.selected - EquipScreen.slotOffset), (byte)0);
                        Game.showMessage(Strings.purchasing());
                     } else {
                        Game.showMessage(Strings.notEnough());
                     }
                  }
               }, null);
            }
         });
         MenuButton gemsButton = new MenuButton(Strings.buyWithGems(), new Action() {
            @Override
            public final void run() {
               Game.showConfirm(Strings.balancePrefix() + GameData.player.diamonds + Strings.gemUnit(), new Action() {
                  @Override
                  public final void run() {
                     if (GameData.player.diamonds >= EquipScreen.costB[EquipScreen.selected]) {
                        Network.getInstance().sendBuy((byte)(EquipScreen.selected - EquipScreen.slotOffset), (byte)1);
                        Game.showMessage(Strings.purchasing());
                     } else {
                        Game.showMessage(Strings.notEnough());
                     }
                  }
               }, null);
            }
         });
         MenuButton buyButton = new MenuButton(Strings.choose(), new Action() {
            @Override
            public final void run() {
               Vector options;
               (options = new Vector()).addElement(coinsButton);
               options.addElement(gemsButton);
               // Offers both payment buttons in the shared popup menu.
               Game.popupMenu.setItems(options, 2);
            }
         });
         // a cost of -1 means the slot can only be bought with coins
         if (costB[selected] == -1) {
            this.centerButton = coinsButton;
         } else {
            this.centerButton = buyButton;
         }
      } else {
         this.centerButton = new MenuButton(Strings.choose(), new Action() {
            @Override
            public final void run() {
               Game.showMessage(Strings.changing());
               Network.getInstance().selectCharacter((byte)EquipScreen.selected);
            }
         });
      }

   }

   /**
    * Rebuilds items so each slot shows that slot's equipment, reading the VIP set instead wherever
    * GameData.vip marks the slot.
    */
   public final void getCurrEquip() {
      PlayerData player = GameData.player;

      for(int slot = 0; slot < 10; ++slot) {
         boolean vip = GameData.vip[slot];
         // Each part is {slot, part index, item id}, five parts per ItemSet.
         short[] part0 = new short[]{(short)slot, (short)0, !vip ? player.equipItems[slot][0] : player.vipEquipItems[slot][0]};
         short[] part1 = new short[]{(short)slot, (short)1, !vip ? player.equipItems[slot][1] : player.vipEquipItems[slot][1]};
         short[] part2 = new short[]{(short)slot, (short)2, !vip ? player.equipItems[slot][2] : player.vipEquipItems[slot][2]};
         short[] part3 = new short[]{(short)slot, (short)3, !vip ? player.equipItems[slot][3] : player.vipEquipItems[slot][3]};
         short[] part4 = new short[]{(short)slot, (short)4, !vip ? player.equipItems[slot][4] : player.vipEquipItems[slot][4]};
         this.items[slot] = new ItemSet(new short[][]{part0, part1, part2, part3, part4});
      }

   }

   @Override
   public final void enter(BaseScreen parent) {
      this.parentScreen = parent;
      // Pending events are dropped and the scroll reset before the slots and button are rebuilt,
      // so the screen opens with fresh state.
      Game.eventQueue.removeAllElements();
      ScrollableList.scrollOffset = 0;
      this.getCurrEquip();
      this.refreshButtons();
      super.show();
   }

   @Override
   public final void handleInput(int x, int y, int pointer) {
      super.handleInput(x, y, pointer);
      // After stepping back, the two slots behind the new selection are placed one and two gaps to
      // its left; going from 0 to 9, slots 8 and 7 are moved beside 9 rather than sliding across
      // from the far side.
      if (Game.keyPressed[4]) {
         selected = this.prevIndex(selected, 1);
         int neighbor = this.prevIndex(selected, 1);
         int farNeighbor = this.prevIndex(neighbor, 1);
         this.positions[neighbor] = this.positions[selected] - this.spacing;
         this.positions[farNeighbor] = this.positions[selected] - (this.spacing << 1);
         this.refreshButtons();
      }

      if (Game.keyPressed[6]) {
         selected = this.nextIndex(selected, 1);
         int neighbor = this.nextIndex(selected, 1);
         int farNeighbor = this.nextIndex(neighbor, 1);
         this.positions[neighbor] = this.positions[selected] + this.spacing;
         this.positions[farNeighbor] = this.positions[selected] + (this.spacing << 1);
         this.refreshButtons();
      }

      if (pointer < Game.POINTERS && Game.pointerUp[pointer]) {
         // Taps are split into three columns above the footer: the left column steps back, the
         // right steps forward, and the 60-pixel middle strip runs the centre button.
         if (Game.hitTest(0, 0, Game.screenWidth / 2 - 30, Game.screenHeight - footerHeight, pointer)) {
            selected = this.prevIndex(selected, 1);
            int neighbor = this.prevIndex(selected, 1);
            int farNeighbor = this.prevIndex(neighbor, 1);
            this.positions[neighbor] = this.positions[selected] - this.spacing;
            this.positions[farNeighbor] = this.positions[selected] - (this.spacing << 1);
            this.refreshButtons();
         }

         if (Game.hitTest(Game.screenWidth / 2 + 30, 0, Game.screenWidth / 2 - 30, Game.screenHeight - footerHeight, pointer)) {
            selected = this.nextIndex(selected, 1);
            int neighbor = this.nextIndex(selected, 1);
            int farNeighbor = this.nextIndex(neighbor, 1);
            this.positions[neighbor] = this.positions[selected] + this.spacing;
            this.positions[farNeighbor] = this.positions[selected] + (this.spacing << 1);
            this.refreshButtons();
         }

         if (Game.hitTest(Game.screenWidth / 2 - 30, 0, 60, Game.screenHeight - footerHeight, pointer)) {
            this.centerButton.action.run();
         }
      }

      // Input is cleared on every call, whether or not anything matched.
      clearInput();
   }

   // A release comes to handleInput with its pointer id, a key with its key code.
   @Override
   public final void onPointerReleased(int x, int y, int pointer) {
      this.handleInput(x, y, pointer);
   }

   @Override
   public final void update() {
      Hud.update();
      // Reset each frame; only the exact-centre branch below sets it again.
      this.settled = false;
      // slide all slots towards the centre, halving the remaining distance each step
      int step = Math.max(Math.abs(this.centerX - this.positions[selected] >> 1), 1);
      if (this.positions[selected] < this.centerX) {
         for(int slot = 0; slot < this.slotCount; ++slot) {
            this.positions[slot] += step;
         }
      } else if (this.positions[selected] > this.centerX) {
         for(int slot = 0; slot < this.slotCount; ++slot) {
            this.positions[slot] -= step;
         }
      } else {
         this.settled = true;
      }

   }

   @Override
   public final void render(BatchCanvas canvas) {
      Session.drawBackground(canvas);
      Hud.paint(canvas);
      int centerY = height >> 1;
      int boxX = width / 2 - 70;
      // Centres the 140 by 124 info box on the screen.
      int boxY = height - 124 >> 1;
      canvas.setColor(8040447);
      canvas.drawFilledRect(boxX, boxY, 140, 124, false);
      canvas.setColor(16777215);
      canvas.drawRectOutlineNoClip(boxX, boxY, 140, 124, false);
      Fonts.large.drawString(canvas, MathUtil.className(selected), width / 2, centerY - 62, 2);
      int slotY = centerY - 11;

      for(int slot = 0; slot < this.slotCount; ++slot) {
         this.items[slot].drawAll(canvas, 0, 0, this.positions[slot], slotY);
         // Locked slots get the lock icon; the selected one also shows its price.
         if (locked[slot] == 0) {
            canvas.drawImageAt(lockIcon, this.positions[slot], slotY + 5, BatchCanvas.TOP | BatchCanvas.LEFT, false);
            if (selected == slot) {
               String coinText = costA[selected] + Strings.coinUnit();
               String gemText = costB[selected] + Strings.gemUnit();
               // A gem cost of -1 leaves the gem half of the price empty.
               if (costB[selected] == -1) {
                  gemText = "";
               }

               Fonts.smallFont.drawString(canvas, coinText + "-" + gemText, this.positions[slot], slotY + 30, 2);
               // While a price is shown the stats stay hidden, even after the slide has stopped.
               this.settled = false;
            }
         }
      }

      int statsY = centerY - 4;
      int statsX = width / 2 - 60;
      // Stats are drawn only once the carousel has stopped, since settled comes from update.
      if (this.settled) {
         Fonts.smallFont.drawString(canvas, labelTexts[0] + statLines[selected][0], statsX, statsY + 20, 0);
         Fonts.smallFont.drawString(canvas, labelTexts[1], statsX, statsY + 34, 0);
         Fonts.smallFont.drawString(canvas, labelTexts[2], statsX, statsY + 48, 0);
         canvas.setColor(0);
         canvas.fillRect(statsX + 70, statsY + 38, 50, 10, false);
         canvas.fillRect(statsX + 70, statsY + 52, 50, 10, false);
         canvas.setColor(4868682);
         canvas.fillRect(statsX + 72, statsY + 40, 46, 6, false);
         canvas.fillRect(statsX + 72, statsY + 54, 46, 6, false);
         canvas.setColor(16741888);
         // Fill is proportional to the 46-pixel track: a value of 14 gives 46 * 14 / 35 = 18
         // pixels, and in the next bar 50 of 100 gives 23.
         canvas.fillRect(statsX + 72, statsY + 40, 46 * statLines[selected][1] / 35, 6, false);
         canvas.fillRect(statsX + 72, statsY + 54, 46 * statLines[selected][2] / 100, 6, false);
      }

      canvas.setColor(16777215);
      super.render(canvas);
   }

   /**
    * Stores the selected slot's ItemSet as the normal or VIP equipment, chosen by the VIP flag of
    * the player's character id, then returns to the parent screen.
    */
   public final void confirmSelection() {
      if (!GameData.vip[GameData.player.characterId]) {
         GameData.player.myEquip = this.items[selected];
      } else {
         GameData.player.vipEquip = this.items[selected];
      }

      this.parentScreen.show();
   }

   /**
    * Wraps past the last slot: with ten slots, 9 goes to 0.
    */
   private int nextIndex(int index, int step) {
      if (index + 1 > this.slotCount - 1) {
         return 0;
      }
      return index + 1;
   }

   /**
    * Wraps below zero: 0 goes to slotCount - 1, which is 9.
    */
   private int prevIndex(int index, int step) {
      if (index - 1 < 0) {
         return this.slotCount - 1;
      }
      return index - 1;
   }

   static {
      // Trailing spaces pad each label; render appends a number only to the first.
      labelTexts = new String[]{Strings.statBLabel() + "        ", Strings.statALabel() + "   ", Strings.bulletStatLabel() + "  "};
      statLines = new int[10][];
      // Keeps the lock image that GameScreen holds when this class is initialised.
      lockIcon = GameScreen.lockImg;
      selected = 2;
      slotOffset = 3;
      // Newly created arrays are zero-filled, so each slot counts as locked with zero prices until
      // its entries are set.
      locked = new byte[10];
      costA = new int[10];
      costB = new int[10];
   }
}
