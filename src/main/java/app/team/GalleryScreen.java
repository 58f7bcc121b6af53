/*
 * Lets the player spread free points over five stats and send the split to the server. show clears
 * any placements and sets dirty, so the next update works out the remaining free points. The arrow
 * keys and the minus and plus taps call place, which moves one point between the free pool and a
 * stat. OK opens a confirm whose Send answer calls sendLoad with the per-stat values and goes
 * back, while Discard clears and goes back. Network's POINTS handler sets dirty again when the
 * server's counts change.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Action;
import app.core.Fonts;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import app.ui.MenuButton;
import app.ui.Network;

/**
 * The five-value screen: the player's free points (PlayerData.ownedCount) are placed on health,
 * strength, magic, endurance and agility, whose current values are PlayerData.baseStats; both come
 * from the server. OK asks whether to send them, and either answer leaves.
 */
public final class GalleryScreen extends BaseScreen {
    /** The five stat icons, 16x16 each, one under the other. */
    public static Image iconSheet;
    /**
     * Row height in pixels; render and onPointerReleased both place row 0 at 25 + headerHeight +
     * 10, so a change to either layout must match the other.
     */
    private static final int ROW = 30;
    private static final String[] NAMES = { Strings.healthLabel(), Strings.strengthLabel(), Strings.magicLabel(),
            Strings.enduranceLabel(), Strings.agilityLabel() };

    /** Per value: the "+n" shown beside it. */
    int[] amounts = new int[5];
    /** Per value: the points placed on it, sent on OK. */
    int[] values = new int[5];
    /** Per value: 1 while it can take points. */
    int[] enabled = new int[5];
    /** The free points not yet placed. */
    int ownedCount;
    /** Set when the player's free points may have changed; update then reads them again. */
    public boolean dirty;
    private int selectedIndex;

    public GalleryScreen() {
        screenName = " GalleryScreen screen!";
        if (iconSheet == null) {
            // Static, so the sheet loads once and every later instance reuses it; the path picks
            // the folder for the canvas scale.
            iconSheet = Image.load("/x" + BatchCanvas.scale + "/gui/stat.png");
        }
        leftButton = new MenuButton(Strings.okLabel(), new ConfirmAction(this));
        centerButton = new MenuButton(Strings.clearLabel(), new ClearAction(this));
        rightButton = new MenuButton(Strings.cancelLabel(), new CancelAction(this));
    }

    /** Takes every placed point back. */
    final void clearAll() {
        for (int i = 0; i < 5; i++) {
            values[i] = 0;
            amounts[i] = 0;
        }
        // Without dirty, ownedCount would stay short by the points just cleared until something
        // else set it.
        dirty = true;
    }

    @Override
    public final void show() {
        // Clearing before super.show means each visit starts with nothing placed.
        clearAll();
        super.show();
    }

    @Override
    public final void update() {
        if (dirty) {
            dirty = false;
            // Example: the server reports 7 free and values hold {2,0,1,0,0}; the loop leaves
            // ownedCount at 4.
            ownedCount = GameData.player.ownedCount;
            for (int i = 0; i < 5; i++) {
                ownedCount -= values[i];
                // Each stat is enabled whenever the server's count is positive, however many
                // points remain; place still stops once ownedCount reaches 0.
                enabled[i] = GameData.player.ownedCount > 0 ? 1 : 0;
            }
        }
    }

    /** One point onto value i, or one back from it when add is false. */
    private void place(int i, boolean add) {
        // Adding needs an enabled stat and a free point, and removing needs a point already on
        // that stat. So no value goes negative, and ownedCount plus the sum of values stays equal
        // to the server's count.
        if (add && enabled[i] != 0 && ownedCount > 0) {
            values[i]++;
            amounts[i]++;
            ownedCount--;
        } else if (!add && values[i] > 0) {
            values[i]--;
            amounts[i]--;
            ownedCount++;
        }
    }

    @Override
    public final void render(BatchCanvas g) {
        drawTitle(g, Strings.playGallery());
        Fonts.subtitleFont.drawString(g, Strings.ownedLabel() + ": " + ownedCount + Strings.pointUnit(), 10, 28, 0);
        // The same top edge that onPointerReleased subtracts.
        int top = 25 + headerHeight + 10;
        for (int i = 0; i < 5; i++) {
            int y = top + i * ROW;
            if (i == selectedIndex) {
                g.setColor(16765440);
                g.fillRect(0, y, width, ROW - 2, false);
            }
            if (iconSheet != null) {
                // Source y is i << 4, so icon i is the 16-pixel frame i*16 down the sheet.
                g.drawImage(iconSheet, 0, i << 4, 16, 16, 0, 18, y + ROW / 2 - 1, 3, false);
            }
            Fonts.normalFont.drawString(g, NAMES[i] + ": " + GameData.player.baseStats[i], 32, y + 6, 0);
            Fonts.bold.drawString(g, "+" + amounts[i], width - 85, y + 6, 1);
            // The minus and plus boxes that onPointerReleased tests.
            drawMinusPlus(g, y);
        }
        super.render(g);
    }

    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        // Key 2 moves to the previous row and key 8 to the next, wrapping between 0 and 4; key 4
        // takes a point back and key 6 places one.
        if (Game.keyPressed[2]) {
            selectedIndex = selectedIndex == 0 ? 4 : selectedIndex - 1;
            requestRepaint();
        }
        if (Game.keyPressed[8]) {
            selectedIndex = selectedIndex == 4 ? 0 : selectedIndex + 1;
            requestRepaint();
        }
        if (Game.keyPressed[4]) {
            place(selectedIndex, false);
        }
        if (Game.keyPressed[6]) {
            place(selectedIndex, true);
        }
    }

    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        // Example: headerHeight 20 puts top at 55, so y = 120 gives 65 / 30 = row 2. The y test is
        // needed because integer division truncates toward zero, so a y up to 29 pixels above top
        // would also give row 0.
        int row = (y - (25 + headerHeight + 10)) / ROW;
        if (!Game.tapped || y < 25 + headerHeight + 10 || row > 4) {
            return;
        }
        selectedIndex = row;
        // The minus box is 24 pixels wide at width - 70 and the plus box is at width - 36; each
        // test spans the full height, so only x picks the box and y has already picked the row.
        if (Game.hitTest(width - 70, 0, 24, height, pointer)) {
            place(row, false);
        } else if (Game.hitTest(width - 36, 0, 24, height, pointer)) {
            place(row, true);
        }
    }

    static final class ClearAction implements Action {
        private GalleryScreen screen;

        ClearAction(GalleryScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            this.screen.clearAll();
            GalleryScreen ds = this.screen;
            for (int i = 0; i < 5; i++) {
                ds.amounts[0] = 0;
                ds.amounts[0] = 0;
            }
            ds.dirty = true;
        }
    }

    static final class ConfirmAction implements Action {
        private GalleryScreen screen;

        ConfirmAction(GalleryScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            GalleryScreen ds = this.screen;
            Game.showConfirm(Strings.galleryQuestion(), new SendAction(ds), new DiscardAction(ds));
        }
    }

    static final class CancelAction implements Action {
        private GalleryScreen screen;

        CancelAction(GalleryScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            GalleryScreen ds = this.screen;
            ds.clearAll();
            Game.closeDialog();
        }
    }

    static final class SendAction implements Action {
        private GalleryScreen screen;

        SendAction(GalleryScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            GalleryScreen ds = this.screen;
            // The values must be sent before the loops below zero them.
            Network.getInstance().sendLoad(ds.values);
            // The server's count as it stood before the answer; the POINTS reply later sets dirty
            // so update reads it again.
            ds.ownedCount = GameData.player.ownedCount;
            for (int i = 0; i < 5; i++) {
                ds.amounts[i] = 0;
            }
            if (GameData.player.ownedCount > 0) {
                for (int i = 0; i < 5; i++) {
                    ds.enabled[i] = 1;
                }
            }
            for (int i = 0; i < 5; i++) {
                ds.values[i] = 0;
                ds.amounts[i] = 0;
            }
            Game.navigator.back();
        }
    }

    static final class DiscardAction implements Action {
        private GalleryScreen screen;

        DiscardAction(GalleryScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            GalleryScreen ds = this.screen;
            ds.clearAll();
            Game.navigator.back();
        }
    }
}
