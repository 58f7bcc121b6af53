/*
 * Shows coin-priced items as a scrolling icon grid in a sliding panel, with the coin balance and
 * the selected item's name, price and a scrolling description below, and sends a purchase request
 * for a chosen quantity. setItems needs a non-empty list before enter, since enter calls
 * getDetail, which reads shopItems at selectedIndex. Key and tap selection both end in getDetail,
 * which resets quantity, rebuilds the cached text and calls buildCommands. buyCommand turns on
 * confirmMode, where keys or the minus and plus buttons set quantity within 0 to 100. Scroll and
 * grid layout fields are static, so all instances share them.
 */
package game.shop;

import app.assets.ItemData;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Action;
import app.core.Bounds;
import app.core.Fonts;
import app.core.PlayerData;
import app.core.Strings;
import app.team.BaseScreen;
import app.team.GameScreen;
import app.team.SlidePanel;

import app.game.Game;
import app.game.GameData;
import app.ui.MenuButton;
import app.ui.Network;

import java.util.Vector;

public final class ShopCoinScreen extends SlidePanel {

    /**
     * Working list drawn and indexed by the grid; getMyShop fills it with the same ItemData
     * objects held in allItems, so level and highlight marks set here show in both.
     */
    Vector shopItems;
    /**
     * Cached strings for the text strips under the grid; setItems and getDetail rebuild them, and
     * render only draws them.
     */
    private String detailText;
    private String itemName;
    private String priceText;
    private String priceSuffix;
    //textdesc
    private int textOffset = 0;
    /**
     * Marquee state for drawScrollingText: the text shifts left by textScrollStep px whenever more
     * than textScrollDelay ms have passed, inside a box textWidth px wide.
     */
    private long lastTextTick = 0;
    private int textScrollDelay = 30;
    private int textScrollStep = 1;
    private boolean textOverflow = false;
    private int textWidth = 155;

    /**
     * Last list passed to setItems; being static, it outlives the screen instance.
     */
    private static Vector allItems = new Vector();
    /**
     * Columns per grid row; the constructor sets 4 in touch mode and 8 otherwise, and the key, tap
     * and layout code all divide or multiply by it.
     */
    private static int gridColumns = 8;
    private static int cellSize = 0;
    /**
     * Row count from setItems, rounded up so a partly filled last row counts.
     */
    private static int rowCount = 0;
    private static int cellOffsetX = 0;
    private static int cellOffsetY = 0;
    private int screenWidth;
    /**
     * Enters confirm mode; buildCommands creates it only once currentItem is set, and key 5 or a
     * repeat tap runs it for an item whose selected flag is on.
     */
    private MenuButton buyCommand;
    private int itemCount;
    private Bounds bounds;

    static {
        gridColumns = 8;
    }

    public final void buildCommands() {
        // The prompt shows cooldown as the coin price, times quantity when the item's selected
        // flag is on; cooldown 50 and quantity 3 give 150. On confirmation it clears the item's
        // level mark and sends requestCoinShop with the item's variant and the quantity read at
        // that moment.
        final MenuButton buyButton = new MenuButton("Mua", new Action() {
            public final void run() {
                String prompt;
                if (getCurrEq().selected) {
                    prompt = Strings.pricePrefix() + (currentItem.cooldown * quantity) + " coin";
                } else {
                    prompt = Strings.pricePrefix() + currentItem.cooldown + " coin";
                }
                Game.showConfirm(prompt, new Action() {
                    public final void run() {
                        Game.showMessage(Strings.purchasing());
                        getCurrEq().level = 0;
                        Network.getInstance().requestCoinShop((byte) 1, getCurrEq().variant, quantity);
                    }
                });
            }
        });
        // The menu gets a detail entry, which requests a preview of the item's variant, only for
        // items whose petName starts with Strings.petNamePrefix(); the buy button always comes
        // last.
        centerButton = new MenuButton("Menu", new Action() {
            public final void run() {
                Vector options;
                if (ShopCoinScreen.this.getCurrEq().petName.startsWith(Strings.petNamePrefix())) {
                    (options = new Vector()).addElement(new MenuButton(Strings.detailLabel(), new Action() {
                        public final void run() {
                            Network.getInstance().requestPetPreview((byte) getCurrEq().variant, (byte) 1, (byte) -1);
                        }
                    }));
                } else {
                    options = new Vector();
                }
                options.addElement(buyButton);
                Game.popupMenu.setItems(options, 0);
            }
        });

        // leftButton always buys. rightButton and buyCommand are only built once an item has been
        // selected.
        if (currentItem == null) {
            leftButton = buyButton;
        } else {
            leftButton = buyButton;
            // Outside confirm mode this sets sliding; inside, it only leaves confirm mode and
            // clears the level mark, so a second press is needed to reach the sliding branch.
            rightButton = new MenuButton(Strings.back(), new Action() {
                public final void run() {
                    if (!confirmMode) {
                        sliding = true;
                    } else {
                        confirmMode = false;
                        getCurrEq().level = 0;
                    }
                }
            });
            // Starts a fresh confirm at quantity 1 and wipes every item's level and highlight
            // marks, so only the current item is marked by the later plus and minus steps.
            buyCommand = new MenuButton(Strings.buyCommand(), new Action() {
                public final void run() {
                    confirmMode = true;
                    quantity = 1;
                    for (int i = 0; i < shopItems.size(); i++) {
                        ((ItemData) shopItems.elementAt(i)).level = 0;
                        ((ItemData) shopItems.elementAt(i)).highlighted = false;
                    }
                }
            });
        }
    }

    private int selectedIndex;

    /**
     * No bounds check: it relies on selectedIndex staying within shopItems, which setItems, the
     * key wrap and the tap range check keep true for a non-empty list.
     */
    public final ItemData getCurrEq() {
        return (ItemData) this.shopItems.elementAt(this.selectedIndex);
    }

    /**
     * Copies references, not items, and drops whatever shopItems held before.
     */
    public final void getMyShop() {
        this.shopItems.removeAllElements();
        for (int i = 0; i < allItems.size(); i++) {
            ItemData item = (ItemData) allItems.elementAt(i);
            this.shopItems.addElement(item);
        }
    }

    /**
     * Resets the selection to the first item and resizes the grid. rowCount is a ceiling division:
     * 10 items in 4 columns give 2 rows plus 1 for the remainder, 3 in all. It reads element 0, so
     * the list must not be empty, and cellSize must already be set by the constructor for
     * maxScroll to be right.
     */
    public final void setItems(Vector itemList) {
        this.selectedIndex = 0;
        allItems.removeAllElements();
        allItems = itemList;

        this.getMyShop();
        itemCount = this.shopItems.size();

        rowCount = this.shopItems.size() / gridColumns;
        if (itemCount % gridColumns != 0) {
            rowCount++;
        }

        // For example, 4 rows of 40 px gives 160 - 70 = 90. A result below 0 still pins scrollPos
        // to 0, because tick() applies the lower clamp last.
        maxScroll = rowCount * cellSize - 70;
        currentItem = (ItemData) this.shopItems.elementAt(this.selectedIndex);
        // An empty detail string falls back to the item's petName.
        detailText = currentItem.getStrShopDetail();
        if (detailText.length() == 0) {
            detailText = currentItem.petName;
        }
        itemName = currentItem.title;
        // This price text always includes the day count; getDetail later rebuilds it, leaving out
        // a -1 price and a day count of 0 or less.
        priceText = Strings.priceLabel() + ": " + currentItem.cooldown + " coin"
                + "(" + currentItem.expireDays + Strings.daySuffix() + ")";
    }

    /**
     * Decodes the bytes into a new image for every item whose variant equals itemType; an itemType
     * with no matching item changes nothing.
     */
    public final void setItemIcon(int itemType, byte[] data, int length) {
        for (int i = 0; i < this.shopItems.size(); i++) {
            ItemData itemData = (ItemData) this.shopItems.elementAt(i);
            if (itemData.variant == itemType) {
                itemData.icon = Image.fromBytesNamed(data, 0, length, "");
            }
        }
    }

    public ShopCoinScreen() {
        this.screenWidth = Game.screenWidth;
        this.shopItems = new Vector();
        this.itemCount = 0;
        this.bounds = new Bounds(0, 1);
        this.detailText = "";
        this.itemName = "";
        this.priceText = "";
        this.quantity = 1;
        // The panel is centred horizontally with 85 px on each side of the middle, and its top
        // sits 85 px above the middle of the area above the footer.
        this.panelLeft = Game.screenWidth / 2 - 85;
        this.panelTop = (Game.screenHeight - BaseScreen.footerHeight) / 2 - 85;
        this.panelHeight = 180;
        this.columns = 4;
        this.label = "Shop Coin";
        this.getW();
        // Both layouts span 160 px (4 × 40 or 8 × 20), matching the 160 px touch area in
        // onPointerReleased.
        if (Game.touchMode) {
            gridColumns = 4;
            cellOffsetX = 9;
            cellOffsetY = 5;
            cellSize = 40;
        } else {
            gridColumns = 8;
            cellOffsetY = 0;
            cellOffsetX = 0;
            cellSize = 20;
        }
        screenName = " ShopCoin screen!";
    }

    /**
     * Draws the grid backdrop, the grid 7 px in and 6 px down from it, the balance line, then
     * three 16 px strips 20 px apart for name, price and description. The confirm box and
     * renderContent come last, so they lie over the rest.
     */
    public final void render(BatchCanvas paper) {
        super.render(paper);

        paper.setColor(3832504);
        paper.drawFilledRect(this.screenWidth / 2 - 85, this.panelTop + 23, 170, 78, false);
        int startX = screenWidth / 2 - 85 + 7;
        int startY = panelTop + 29;

        this.drawGrid(paper, startX, startY, this.shopItems, this.selectedIndex);
        // coin balance
        int ax = screenWidth / 2 - 85;
        int ay = this.panelTop + 103;
        PlayerData player = GameData.player;
        String balance = Strings.balanceLabel() + ": " + player.money + " coin";
        Fonts.smallFont.drawString(paper, balance, screenWidth / 2, ay - 1, 3);

        paper.setColor(2378093);
        paper.drawFilledRect(ax, ay + 14, 170, 16, false);
         paper.drawFilledRect(ax, ay + 34, 170, 16, false);
          paper.drawFilledRect(ax, ay + 54, 170, 16, false);

        Fonts.shopNameFont.drawString(paper, this.itemName, ax + 6, ay + 15, 0);

        // Cost display
        Fonts.shopTextFont.drawString(paper, this.priceText, ax + 6, ay + 35, 0);

        // Item description
        this.drawScrollingText(paper, this.detailText, this.textWidth, ay + 55, ax + 6);

        if (confirmMode) {
            drawConfirmBox(paper, Game.screenWidth / 2, Game.screenHeight / 2);
        }

        renderContent(paper);
    }

    /**
     * Lays items out row by row from the linear index, clipped to the grid area and shifted up by
     * scrollPos.
     */
    private void drawGrid(BatchCanvas paper, int baseX, int baseY, Vector items, int selected) {
        paper.setClip(baseX - 7, baseY - 2, 170, 72);

        paper.translate(0, -scrollPos);
        paper.setColor(0xFFDB49);
        for (int i = 0; i < items.size(); i++) {
            ItemData itemData = (ItemData) items.elementAt(i);

            // Calculate grid position from linear index
            int col = i % gridColumns;
            int row = i / gridColumns;

            // Grid positions
            int itemX = baseX + col * cellSize + cellOffsetX;
            int itemY = baseY + row * cellSize + cellOffsetY;

            if (i == selected) {
                // The selection frame is 40 px with a 12 px offset in touch mode, or 20 px with a
                // 2 px offset otherwise.
                int frameOffset = Game.touchMode ? 12 : 2;
                int frameSize = Game.touchMode ? 40 : 20;
                paper.fillRect(itemX - frameOffset, itemY - frameOffset, frameSize, frameSize, true);
                if (!Game.touchMode) {
                    // Without touch the scroll follows the selected cell, keeping its row one 20
                    // px row below the top: row 3 gives 60 - 20 = 40, and tick then clamps.
                    scrollTarget = itemY - (baseY + 20);
                }
            }
            if (itemData.highlighted) {
                paper.setColor(0x55A4F2);
                paper.fillRect(itemX, itemY, 16, 16, true);
            }

            itemData.drawIcon(paper, itemX, itemY, true);
        }
        // Resets the clip and undoes the accumulated vertical translation, so later drawing in
        // render is not shifted.
        paper.setClip(0, 0, 1000, 1000);
        paper.translate(0, -paper.getTranslateY());
    }

    public final void update() {
        super.update();
    }

    public final void tick() {
        super.tick();
        if (scrollPos != scrollTarget) {
            // ease toward the target; the low 4 bits keep the sub-step remainder
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;

            scrollPos += scrollVelocity >> 4;

            scrollVelocity &= 15;
        }
        // Clamped every tick, even once the target is reached, so a smaller maxScroll from a new
        // list pulls the grid back into range.
        if (scrollPos > maxScroll) {
            scrollPos = maxScroll;
        }
        if (scrollPos < 0) {
            scrollPos = 0;
        }
    }

    /**
     * Called on every selection change: resets quantity to 1, clears all level and highlight
     * marks, rebuilds the cached text for the current item, and rebuilds the commands.
     */
    public final void getDetail() {
        this.quantity = 1;
        for (int i = 0; i < this.shopItems.size(); i++) {
            ((ItemData) this.shopItems.elementAt(i)).level = 0;
            ((ItemData) this.shopItems.elementAt(i)).highlighted = false;
        }
        currentItem = (ItemData) this.shopItems.elementAt(this.selectedIndex);
        detailText = currentItem.getStrShopDetail();
        if (detailText.length() == 0) {
            detailText = currentItem.petName;
        }
        itemName = currentItem.title;
        String cost = "" + currentItem.cooldown + " coin";

        // A cooldown of -1 shows the label with no price; the day suffix appears only when
        // expireDays is above 0.
        if (currentItem.cooldown == -1) {
            cost = "";
        }

        priceSuffix = currentItem.expireDays > 0
                ? "(" + currentItem.expireDays + Strings.daySuffix() + ")"
                : "";
        priceText = Strings.priceLabel() + ": " + cost + priceSuffix;

        // currentItem is set by now, so buildCommands also creates the back button and buyCommand.
        buildCommands();
        this.bounds.x = 0;
    }

    /**
     * Package-visible so the anonymous actions in buildCommands can read and change them;
     * confirmMode switches key and pointer handling to quantity editing.
     */
    ItemData currentItem;
    int quantity;
    boolean confirmMode;

    /**
     * Key indexes 2 and 8 move a row, 4 and 6 move a cell, and 5 buys; in confirm mode 4 or 8
     * lower the quantity and 2 or 6 raise it.
     */
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        if (this.confirmMode) {
            if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
                ItemData item;
                if (Game.keyPressed[4] || Game.keyPressed[8]) {
                    item = this.getCurrEq();
                    if (item != null) {
                        // The quantity floors at 0, where the item's highlight is cleared.
                        --this.quantity;
                        if (this.quantity <= 0) {
                            item.highlighted = false;
                            this.quantity = 0;
                        }

                        item.level = this.quantity < 0 ? 0 : this.quantity;
                    }
                } else if (Game.keyPressed[6] || Game.keyPressed[2]) {
                    item = this.getCurrEq();
                    if (item != null) {
                        if (this.quantity >= 100) {
                            this.quantity = 100;
                        } else {
                            ++this.quantity;
                        }

                        // Neither the quantity nor its level mark exceeds 100.
                        item.level = this.quantity > 100 ? 100 : this.quantity;
                        item.highlighted = true;
                    }
                }

                BaseScreen.requestRepaint();
            }
        } else if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
            if (Game.keyPressed[2]) {
                this.selectedIndex -= gridColumns;
            }

            if (Game.keyPressed[8]) {
                this.selectedIndex += gridColumns;
            }

            if (Game.keyPressed[4]) {
                --this.selectedIndex;
            }

            if (Game.keyPressed[6]) {
                ++this.selectedIndex;
            }

            // Wraps: past the end goes to the first item, below 0 to the last. With 10 items in 4
            // columns, key 2 at index 1 gives -3, which wraps to 9.
            if (this.selectedIndex > this.shopItems.size() - 1) {
                this.selectedIndex = 0;
            }

            if (this.selectedIndex < 0) {
                this.selectedIndex = this.shopItems.size() - 1;
            }

            // Puts the selected row 20 px below the top using a fixed 40 px row; index 9 in 4
            // columns is row 2, giving 60 before the clamp.
            scrollTarget = selectedIndex / gridColumns * 40 - 20;
            if (scrollTarget > maxScroll)
                scrollTarget = maxScroll;
            if (scrollTarget < 0)
                scrollTarget = 0;
            // The name, price and commands follow the selection, as they do for a tap.
            this.getDetail();
            BaseScreen.requestRepaint();
        } else if (Game.keyPressed[5] && this.getCurrEq() != null && this.getCurrEq().selected) {
            this.buyCommand.action.run();
        }
    }

    private static int dragStartScroll = 0;
    private static boolean dragging = false;

    public final void onPointerReleased(int pointerX, int pointerY, int pointer) {
        super.onPointerReleased(pointerX, pointerY, pointer);
        dragging = false;
        int row = -1;

        // The grid's touch area is 160 × 80, starting 20 px under the panel top.
        if (Game.hitTest(panelLeft, panelTop + 20, 160, 80, pointer)) {
            // Calculate grid position
            int contentY = pointerY - (panelTop + 20) + scrollPos;
            int contentX = pointerX - (panelLeft + 8);

            int gridRow = contentY / cellSize;
            int gridCol = contentX / cellSize;

            if (gridRow >= 0 && gridCol >= 0 && gridCol < gridColumns) {
                row = gridRow * gridColumns + gridCol;
            }
        }
        // A tap on the cell already selected buys: with its selected flag on it opens confirm
        // mode, otherwise it runs leftButton, the buy prompt.
        if (row == selectedIndex) {
            if (Game.tapped) {
                if (this.getCurrEq() != null && this.getCurrEq().selected) {
                    this.buyCommand.action.run();
                } else if (leftButton != null) {
                    leftButton.action.run();
                }
            }
        }
        // Any in-range tap, the repeat one included, reselects and calls getDetail, which resets
        // quantity to 1.
        if (row >= 0 && row < shopItems.size()) {
            selectedIndex = row;
            getDetail();
        }

        int centerX = Game.screenWidth / 2;
        int centerY = Game.screenHeight / 2;
        // These 13 × 13 boxes use the same offsets from the screen centre that drawConfirmBox uses
        // for the minus and plus images.
        if (confirmMode) {
            // The hit boxes shift by Game.frameCount % 3 in the same direction as the drawn buttons, so
            // the touch area follows the jiggle.
            if (Game.hitTest(centerX - 40 + Game.frameCount % 3, centerY + 20 - 15, 13, 13, pointer)) { //minus button
                ItemData item = getCurrEq();
                if (item != null) {
                    --this.quantity;
                    // Same floor-at-0 rule as the key path.
                    if (this.quantity <= 0) {
                        item.highlighted = false;
                        this.quantity = 0;
                    }

                    item.level = this.quantity < 0 ? 0 : this.quantity;
                }
            }
            if (Game.hitTest(centerX + 30 - Game.frameCount % 3, centerY + 20 - 15, 13, 13, pointer)) { //plus button
                ItemData item = getCurrEq();
                if (item != null) {
                    if (this.quantity >= 100) {
                        this.quantity = 100;
                    } else {
                        ++this.quantity;
                    }

                    item.level = this.quantity > 100 ? 100 : this.quantity;
                    item.highlighted = true;
                }
            }
        }
    }

    // Scroll physics variables
    private static int scrollTarget = 0;
    /**
     * Shared by all instances; drawGrid offsets by scrollPos, and tick eases it toward
     * scrollTarget.
     */
    private static int scrollPos = 0;
    private static int maxScroll = 0;
    private static int scrollVelocity = 0;
    private static int scrollDelta = 0;

    /**
     * Drags count only inside the grid touch area; the start scroll is taken at the first move and
     * the flag is cleared on release.
     */
    public final void onPointerDragged(int pointerX, int pointerY, int pointer) {
        super.onPointerDragged(pointerX, pointerY, pointer);

        if (Game.hitTest(panelLeft, panelTop + 20, 160, 80, pointer)) {
            if (!dragging) {
                dragStartScroll = scrollPos;
                dragging = true;
            }
            int dragAmount = Game.pointerStartY[pointer] - pointerY;
            scrollTarget = dragStartScroll + dragAmount;
            // The lower clamp runs first, so a negative maxScroll leaves the target below 0, while
            // tick still pins scrollPos to 0.
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }

            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
        }
    }

    /**
     * Resets only scrollTarget, so the shared scrollPos eases back to the top over the next ticks;
     * getDetail calls buildCommands again once currentItem is known.
     */
    public final void enter(BaseScreen previous) {
        super.enter(previous);
        scrollTarget = 0;
        this.buildCommands();
        this.getDetail();

    }

    /**
     * render passes the screen centre as the two int parameters. The 150 × 60 panel is centred on
     * it, with the prompt 15 px above the centre and the quantity 3 px below. The minus and plus
     * images shift by frameCount % 3 toward the centre, giving a small jiggle.
     */
    private void drawConfirmBox(BatchCanvas paper, int screenWidth, int screenHeight) {
        drawPanel(screenWidth - 75, screenHeight - 30, 150, 60, paper);
        Fonts.smallFont.drawString(paper, Strings.confirmText(), Game.centerX, screenHeight - 15, 2);
        Fonts.smallFont.drawString(paper, this.quantity + " " + Strings.unitsLabel(), screenWidth, screenHeight + 18 - 15, 2);
        //minus button
        paper.drawImage(GameScreen.toggleImgs[3], 0, 0, 13, 11, 4, screenWidth - 40 + Game.frameCount % 3, screenHeight + 20 - 15, 0, false);
        //plus button
        paper.drawImage(GameScreen.toggleImgs[3], 0, 0, 13, 11, 7, screenWidth + 30 - Game.frameCount % 3, screenHeight + 20 - 15, 0, false);
    }

    /**
     * Text that fits is drawn still. Wider text moves left by textScrollStep each time more than
     * textScrollDelay ms of wall-clock time have passed, so its speed does not depend on the frame
     * rate. Past textWidth + 20 it restarts at -maxWidth, entering from the right edge: 300 px
     * text in the 155 px box scrolls to offset 321, then jumps to -155.
     */
    private void drawScrollingText(BatchCanvas paper, String text, int maxWidth, int y, int x) {
        int textWidth = Fonts.shopTextFont.stringWidth(text);
        if (textWidth <= maxWidth) {
            Fonts.shopTextFont.drawString(paper, text, x, y, 0);
            this.textOverflow = false;
        } else {
            this.textOverflow = true;
            long now = System.currentTimeMillis();
            if (now - this.lastTextTick > (long) this.textScrollDelay) {
                this.textOffset += this.textScrollStep;
                this.lastTextTick = now;
                if (this.textOffset > textWidth + 20) {
                    this.textOffset = -maxWidth;
                }
            }

            // Clips to one 16 px line, so only the part inside the box shows.
            paper.setClip(x, y, maxWidth, 16);
            Fonts.shopTextFont.drawString(paper, text, x - this.textOffset, y, 0);
            paper.setClip(0, 0, paper.getClipWidth(), paper.getClipHeight());
        }
    }
}
