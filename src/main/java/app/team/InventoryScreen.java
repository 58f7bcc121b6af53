/*
 * Shows the player's bag as a scrolling grid of item icons taken from GearScreen.inventory, moves
 * a selection with keys or taps, and sends item requests through Network. enter must run before
 * the screen is used: it counts the items, works out the number of rows and builds the commands
 * that update later swaps in as the center and right keys. A quantity popup, opened by the Menu's
 * choose entry, writes the chosen amount into the selected item's level and marks it highlighted.
 * commitSelection, Use and showPrompt later read those marks and levels to build requests. Render,
 * key moves and drags set a target scroll position that update eases the drawn offset toward;
 * these scroll fields are static and shared by every instance.
 */
package app.team;

import app.assets.ItemData;
import app.canvas.BatchCanvas;
import app.core.Action;
import app.core.Bounds;
import app.core.Fonts;
import app.core.MathUtil;
import app.core.PlayerData;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import app.ui.MenuButton;
import app.ui.Network;
import java.util.Vector;

public final class InventoryScreen extends SlidePanel {
    /**
     * Pixel size of one grid cell: 40 in touch mode, 20 otherwise. Drawing, the scroll limit in
     * update and tap hit-testing use it, but key moves and drags assume 40.
     */
    private int cellSize;
    /**
     * Target scroll position in pixels. Being static, it survives leaving and re-entering the
     * screen.
     */
    private static int scrollPos;
    /**
     * Offset actually applied when drawing; update moves it toward scrollPos and keeps it within
     * 0..scrollMax.
     */
    private static int scrollOffset;
    /**
     * Keeps only the low four bits left after each easing step, a fraction of a pixel carried into
     * the next update.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int scrollMax;
    /**
     * Cached size of GearScreen.inventory, refreshed by most methods before use because reduceItem
     * can remove entries.
     */
    int itemCount = 0;
    /**
     * Columns per row: 4 in touch mode, 8 otherwise. Up and down keys move the selection by this
     * amount.
     */
    private int columnCount = 8;
    private int gridOffsetX;
    private int gridOffsetY;
    private Vector items = new Vector();
    MenuButton cmdDrop;
    private MenuButton cmdMenu;
    /**
     * Counted up by commitSelection to size its id arrays, and zeroed after the send or by
     * resetSelection.
     */
    int selectedCount;
    private boolean hasEquipped = false;
    private Bounds scroller = new Bounds(0, 1);
    private int popupFrame;
    /**
     * Position in GearScreen.inventory of the cell under the cursor. The key handler wraps it and
     * the tap handler clamps it into the bag's range.
     */
    public int selectedIndex;
    private ItemData shownItem;
    private String detailText;
    private String descText;
    private String priceText;
    /**
     * Amount chosen in the popup, copied into the selected item's level on each change; Choose
     * resets it to 1.
     */
    int quantity = 1;
    boolean popupOpen;
    /**
     * Number of grid rows, rounded up: 17 items in 8 columns give 3.
     */
    private int pageCount;
    /**
     * Scroll offset captured at the first drag event of a gesture. Releasing the pointer clears
     * scrollAnchored, so the next drag takes a fresh anchor.
     */
    private int savedScroll = 0;
    private boolean scrollAnchored = false;
    private MenuButton cmdUse;
    // The right key; the one that closes the quantity popup, keeping the quantity chosen; the
    // Menu's entry that opens the popup.
    private MenuButton cmdExtra;
    private MenuButton cmdDone;
    private MenuButton cmdChoose;
    // Set while the Menu command is up.
    boolean active;

    /**
     * Places the panel 85px left of screen centre and above the footer, and picks the grid layout
     * for the input mode. The other commands are built later by enter.
     */
    public InventoryScreen() {
        panelLeft = Game.screenWidth / 2 - 85;
        panelTop = (Game.screenHeight - BaseScreen.footerHeight) / 2 - 85;
        panelHeight = 180;
        label = Strings.bagTitle();
        getW();
        if (Game.touchMode) {
            columnCount = 4;
            gridOffsetX = leftMargin / 4;
            gridOffsetY = 5;
            cellSize = 40;
        } else {
            columnCount = 8;
            gridOffsetX = 0;
            gridOffsetY = 0;
            cellSize = 20;
        }

        cmdUse = new MenuButton(Strings.useLabel(), new Action() {
            public void run() {
                // Does nothing for an empty bag; otherwise sends one item with its chosen level as
                // the count, clears its mark, closes the popup and shows the wait message.
                ItemData item = getEquipSelect();
                if (item == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte) 0, (byte) 1, item.typeId, (byte) item.level);
                item.highlighted = false;
                centerButton = null;
                popupOpen = false;
                Game.showMessage(Strings.waitText());
            }
        });

        screenName = "Inventory screen!";
    }

    @Override
    public final void enter(BaseScreen back) {
        super.enter(back);
        selectedIndex = 0;
        active = false;
        // itemCount still holds the previous visit's count here, so the scroll target is kept
        // unless that count was zero, as it is on the first visit.
        if (itemCount == 0)
            scrollPos = 0;
        itemCount = GearScreen.inventory.size();
        pageCount = itemCount / columnCount;
        if (itemCount % columnCount != 0)
            pageCount++;
        rowIndex = 0;
        buildCommands();
        // getDetail reads the element at selectedIndex, so it is skipped for an empty bag.
        if (itemCount != 0) {
            getDetail();
        }
    }

    /**
     * Creates the command buttons again on each entry. The Menu action reads cmdDrop when it runs
     * rather than when it is built, so assigning cmdDrop further down still puts it in the menu.
     */
    public final void buildCommands() {
        cmdChoose = new MenuButton(Strings.choose(), new Action() {
            public void run() {
                centerButton = null;
                // An empty bag has nothing to choose, and the popup reads the selected item.
                if (getEquipSelect() == null) {
                    return;
                }
                if (selectedIndex != -1) {
                    active = false;
                    popupOpen = true;
                    popupFrame = 0;
                    quantity = 1;
                }
            }
        });
        leftButton = cmdUse;
        cmdDone = new MenuButton(Strings.okText(), new Action() {
            public void run() {
                centerButton = null;
                active = false;
                popupOpen = false;
            }
        });
        cmdMenu = new MenuButton("Menu", new Action() {
            public void run() {
                // Sets active and fills the shared popup menu with Choose, Drop, buy-with-coins
                // and Close, starting at the first entry.
                centerButton = leftButton;
                active = true;
                Vector<MenuButton> options = new Vector<MenuButton>();
                options.addElement(cmdChoose);
                options.addElement(cmdDrop);
                options.addElement(new MenuButton(Strings.buyWithCoins(), () -> {
                    if (getEquipSelect() != null) {
                        ShopAction.buy(getEquipSelect());
                    }
                }));
                options.addElement(new MenuButton(Strings.closeLabel(), () -> {
                    // Close starts the panel sliding away and drops the current pointer.
                    sliding = true;
                    Game.clearPointer();
                }));
                Game.popupMenu.setItems(options, 0);
            }
        });
        cmdDrop = new MenuButton(Strings.dropLabel(), new Action() {
            public void run() {
                // Exactly one path sends: with confirmDrop off the selection is committed at once
                // and confirmPreview does nothing; with it on, nothing is sent until the dialog is
                // answered.
                centerButton = null;
                popupOpen = false;
                if (!Game.confirmDrop) {
                    commitSelection();
                }
                confirmPreview();
            }
        });
        cmdExtra = new MenuButton(Strings.extraLabel(), new Action() {
            public void run() {
                Game.showMessage(Strings.extraLabel() + ": " + Strings.noCommand());
            }
        });
        rightButton = cmdExtra;
    }

    /**
     * Returns null for an empty bag, so callers test for null before use; otherwise selectedIndex
     * must lie within the bag.
     */
    public final ItemData getEquipSelect() {
        ItemData item = null;
        itemCount = GearScreen.inventory.size();
        if (itemCount > 0) {
            item = GearScreen.inventory.elementAt(selectedIndex);
        }
        return item;
    }

    /**
     * Clears every mark and chosen level, undoing all popup choices at once.
     */
    public final void resetSelection() {
        itemCount = GearScreen.inventory.size();
        for (int i = 0; i < itemCount; i++) {
            GearScreen.inventory.elementAt(i).highlighted = false;
            GearScreen.inventory.elementAt(i).level = 0;
        }
        selectedCount = 0;
    }

    public final void showConfirm(String message) {
        // The first action given to the dialog clears all marks and levels; the second sends them
        // through commitSelection and closes the popup.
        Game.showConfirm(message, new Action() {
            public void run() {
                resetSelection();
            }
        }, new Action() {
            public void run() {
                commitSelection();
                popupOpen = false;
            }
        });
    }

    // With drop confirmation on, the player is asked first and the answer commits or clears the
    // selection.
    private void confirmPreview() {
        if (Game.confirmDrop) {
            showConfirm(Strings.dropLabel() + "?");
        }
    }

    /**
     * Sends every highlighted item in one request and unmarks it. Example: a marked non-icon with
     * typeId 7 and level 2 plus a marked icon with rank 4 and level 1 give ids {7, 4} and counts
     * {2, 1}, and since an icon is present, one item action with count 2.
     */
    public final void commitSelection() {
        itemCount = GearScreen.inventory.size();
        if (itemCount > 0) {
            hasEquipped = false;
            itemCount = GearScreen.inventory.size();
            // selectedCount is added to, not reset, so it relies on starting at zero, as the end
            // of this method and resetSelection leave it.
            for (int i = 0; i < GearScreen.inventory.size(); i++) {
                ItemData item;
                if ((item = GearScreen.inventory.elementAt(i)).highlighted) {
                    selectedCount++;
                }
            }
            int[] ids = new int[selectedCount];
            byte[] counts = new byte[selectedCount];
            int slot = 0;
            for (int i = 0; i < itemCount; i++) {
                ItemData item;
                if ((item = GearScreen.inventory.elementAt(i)).highlighted) {
                    // Icon entries are sent by rank, other items by typeId. counts carries each
                    // item's chosen quantity.
                    if (item.isIcon) {
                        hasEquipped = true;
                        ids[slot] = item.rank;
                    } else {
                        ids[slot] = item.typeId;
                    }
                    counts[slot] = (byte) item.level;
                    slot++;
                    item.highlighted = false;
                }

            }
            // If any icon entry is selected, everything goes in one equip request. Otherwise
            // everything goes in one unequip request instead.
            if (hasEquipped)
                Network.getInstance().sendItemAction((byte) 0, (byte) selectedCount, ids, counts);
            else {
                // An empty selection sends nothing on this branch.
                if (ids.length > 0) {
                    Network.getInstance().sendUnequip((byte) 1, ids, (short) -1, (byte) -1);
                }
            }
            selectedCount = 0;
        }
    }

    @Override
    public final void render(BatchCanvas g) {
        super.render(g);
        g.setColor(0x3A7AB8);
        g.drawFilledRect(Game.screenWidth / 2 - 85, panelTop + 23, 170, 115, true);
        PlayerData playerInfo;
        // Owned count and capacity come from the shared GameData.player record.
        String info = Strings.ownedLabel() + ": " + (playerInfo = GameData.player).current + Strings.ofLabel() + "-" + playerInfo.capacity + Strings.suffixLabel();
        Fonts.normalFont.drawString(g, info, Game.screenWidth / 2, panelTop + 160, 3);
        Fonts.normalFont.drawString(g, descText, Game.screenWidth / 2, panelTop + 142, 3);
        Fonts.smallFont.drawString(g, " ", panelLeft, panelTop + 12, 2, false);
        int startX = Game.screenWidth / 2 - 78;
        int startY = panelTop + 29;

        int baseX = startX;
        int baseY = startY;
        int col = 0;
        int row = 0;
        // Clip to the grid area, then shift up by scrollOffset so rows above the view fall outside
        // the clip.
        g.setClip(baseX - 2, baseY - 2, 170, 105);
        g.translate(0, -scrollOffset);
        g.setColor(0xFFDB49);
        itemCount = GearScreen.inventory.size();
        for (int i = 0; i < itemCount; i++) {
            ItemData item = GearScreen.inventory.elementAt(i);
            int boxX = baseX + col * cellSize + gridOffsetX;
            int boxY = baseY + row * cellSize + gridOffsetY;
            if (i == selectedIndex) {
                // The dots and highlights of the items before change the colour.
                g.setColor(0xFFDB49);
                g.fillRect(boxX - (Game.touchMode ? 12 : 2), boxY - (Game.touchMode ? 12 : 2), Game.touchMode ? 40 : 20, Game.touchMode ? 40 : 20, true);
                if (!Game.touchMode) {
                    // Keyboard mode targets the selected row about 55px below the grid top.
                    // Example: the fifth row with 20px cells sits 80px down, giving scrollPos 25.
                    scrollPos = boxY - (baseY + 55);
                }
            }
            if (item.highlighted) {
                g.setColor(0x55A4F2);
                g.fillRect(boxX, boxY, 16, 16, true);
            }

            // The highlight square is drawn first so the icon sits on top of it.
            item.drawIcon(g, boxX, boxY, true);

            if (!item.isIcon) {
                // one small dot per remaining use, up to three
                for (int dot = 0; dot < (3 - item.useCount); dot++) {
                    if (i != selectedIndex)
                        g.setColor(0xF9E82D);
                    else {
                        // Black dots stand out on the yellow selection square.
                        g.setColor(0);
                    }
                    // Shifting by two spaces the dots 4px apart along the cell's top edge.
                    g.fillRect(boxX + (dot << 2), boxY, 2, 2, true);
                }
            }
            col++;
            if (col == columnCount) {
                col = 0;
                row++;
            }
        }
        // Undo the clip and the scroll shift so the popup and the base content draw in screen
        // coordinates.
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        if (popupOpen) {
            int centerX = Game.screenWidth / 2;
            int centerY = Game.screenHeight / 2;
            drawPanel(centerX - 75, centerY - 30, 150, 60, g);
            Fonts.normalFont.drawString(g, Strings.confirmText(), Game.centerX, centerY - 15, 2);
            Fonts.normalFont.drawString(g, quantity + " " + Strings.unitsLabel(), centerX, centerY + 18 - 15, 2);
            // Both arrows move 0 to 2 pixels inward as frameCount % 3 cycles.
            g.drawImage(GameScreen.toggleImgs[3], 0, 0, 13, 11, 4, centerX - 40 + Game.frameCount % 3, centerY + 20 - 15, 0, true);
            g.drawImage(GameScreen.toggleImgs[3], 0, 0, 13, 11, 7, centerX + 30 - Game.frameCount % 3, centerY + 20 - 15, 0, true);
        }
        renderContent(g);
    }

    /**
     * Like Use, but asks first; one answer sends the selected item with its level, the other
     * clears every mark. It expects a non-empty bag, as the item is used without a null check.
     */
    public final void showPrompt(String message) {
        Game.showConfirm(message, new Action() {
            public void run() {
                ItemData selectedItem = getEquipSelect();
                Network.getInstance().sendItemAction((byte) 0, (byte) 1, selectedItem.typeId, (byte) selectedItem.level);
                selectedItem.highlighted = false;
                centerButton = null;
                Game.showMessage(Strings.waitText());
                centerButton = null;
                popupOpen = false;
            }
        }, new Action() {
            public void run() {
                resetSelection();
                centerButton = null;
                popupOpen = false;
            }
        });
    }

    /**
     * Caches the selected item's texts; descText is the line render shows under the grid.
     * scroller.x goes back to 0 for each new item.
     */
    public final void getDetail() {
        shownItem = GearScreen.inventory.elementAt(selectedIndex);
        detailText = shownItem.getStrShopDetail();
        descText = shownItem.title;
        priceText = Strings.priceLabel() + ": " + shownItem.expireDays;
        scroller.x = 0;
    }

    @Override
    public final void update() {
        super.update();
        // Content height minus about 110px of view. With few rows this is negative, and the lower
        // clamp, which runs last, leaves scrollOffset at 0: two rows of 20px give -70.
        scrollMax = (pageCount * cellSize) - 110;
        // ease the scroll offset toward the target position
        if (scrollOffset != scrollPos) {
            // Each step moves about a quarter of the remaining distance. Example: offset 0, target
            // 40, carry 0 gives delta 160 and offset 10; the next step gives delta 120, offset 17
            // and carry 8.
            scrollDelta = (scrollPos - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
        if (scrollOffset > scrollMax)
            scrollOffset = scrollMax;
        if (scrollOffset < 0)
            scrollOffset = 0;
        // Both keys are reassigned on every call, so values set by the actions last only until the
        // next update.
        if (popupOpen)
            centerButton = null;
        else
            centerButton = cmdMenu;
        rightButton = popupOpen ? cmdDone : cmdExtra;
    }

    /**
     * Changes only the first match: non-icons by typeId, icons by variant. A stack of 3 reduced by
     * 5 is set to 0 and removed.
     */
    public final void reduceItem(int itemId, int amount) {
        itemCount = GearScreen.inventory.size();
        for (int i = 0; i < itemCount; i++) {
            ItemData item;
            if (!(item = GearScreen.inventory.elementAt(i)).isIcon) {
                if (item.typeId == itemId) {
                    item.stackCount -= amount;
                    if (item.stackCount <= 0) {
                        item.stackCount = 0;
                        GearScreen.inventory.removeElement(item);
                    }
                    // The loop ends right after any removal, so the shifted positions are never
                    // read.
                    break;
                }
            } else if (item.variant == itemId) {
                item.stackCount -= amount;
                if (item.stackCount <= 0) {
                    item.stackCount = 0;
                    GearScreen.inventory.removeElement(item);
                }
                break;
            }
        }

    }

    /**
     * Linear search on typeId for icons and non-icons alike; returns the first match or null,
     * logging each key it checks.
     */
    public final ItemData findItemByKey(int catalogId) {
        itemCount = GearScreen.inventory.size();
        for (int i = 0; i < itemCount; i++) {
            ItemData item = GearScreen.inventory.elementAt(i);
            MathUtil.log("DB KEY E= " + item.typeId);
            if (item.typeId == catalogId)
                return item;
        }
        return null;
    }

    @Override
    public final void onPointerDragged(int px, int py, int pointer) {
        super.onPointerDragged(px, py, pointer);
        if (!Game.hitTest(px, py, 150, 60, pointer))
            popupOpen = false;
        if (!popupOpen) {
            // Drag scrolling applies only while the popup is closed.
            if (!scrollAnchored) {
                savedScroll = scrollOffset;
                scrollAnchored = true;
            }
            // Dragging upward raises scrollPos: an anchor of 20 with the pointer 30px above its
            // start gives 50.
            if ((scrollPos = savedScroll + (Game.pointerStartY[pointer] - py)) < 0) {
                scrollPos = 0;
            }
            // The upper limit assumes 40px rows in both modes: 5 rows allow at most 160.
            if (scrollPos > (pageCount * 40) - 40)
                scrollPos = (pageCount * 40) - 40;
        }
    }

    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        if (popupOpen) {
            if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
                ItemData selectedItem = getEquipSelect();
                // Keys 4 and 8 lower the quantity, by 5 for stacks above 5, otherwise by 1.
                // Reaching 0 unmarks the item.
                if (Game.keyPressed[4] || Game.keyPressed[8]) {
                    if (selectedItem.stackCount > 5)
                        quantity -= 5;
                    else
                        quantity--;
                    if (quantity <= 0) {
                        selectedItem.highlighted = false;
                        quantity = 0;
                    }
                    selectedItem.level = quantity;
                }

                // Keys 6 and 2 raise it. For a stack of 12 the steps run 1, 5, 10, and a further
                // step to 15 falls back to 10.
                if (Game.keyPressed[6] || Game.keyPressed[2]) {
                    if (selectedItem.stackCount > 5) {
                        quantity += (quantity == 1) ? 4 : 5;
                        if (quantity > selectedItem.stackCount)
                            quantity -= 5;
                    } else if (quantity >= selectedItem.stackCount)
                        quantity = selectedItem.stackCount;
                    else
                        quantity++;
                    selectedItem.level = quantity;
                    selectedItem.highlighted = true;
                }

                BaseScreen.requestRepaint();
            }
        } else {
            if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
                // Keys 2 and 8 move a whole row back or forward, 4 and 6 one cell.
                if (Game.keyPressed[2])
                    selectedIndex -= columnCount;
                if (Game.keyPressed[8])
                    selectedIndex += columnCount;
                if (Game.keyPressed[4])
                    selectedIndex--;
                if (Game.keyPressed[6])
                    selectedIndex++;
                // Past either end the selection wraps: 10 items, 8 columns, from 6 down one row
                // gives 14, which wraps to 0.
                if (selectedIndex > GearScreen.inventory.size() - 1) {
                    selectedIndex = 0;
                }
                if (selectedIndex < 0)
                    selectedIndex = GearScreen.inventory.size() - 1;
                // Aims the selected row 20px below the top with 40px rows: index 17 in 8 columns
                // is row 2, giving 60. Keyboard mode's render then sets its own target.
                if ((scrollPos = (selectedIndex / columnCount) * 40 - 20) < 0) {
                    scrollPos = 0;
                }
                if (selectedIndex >= 0) {
                    getDetail();
                }
                BaseScreen.requestRepaint();
            }

        }

    }

    @Override
    public final void onPointerReleased(int px, int py, int pointer) {
        // Ends the drag gesture so the next drag takes a new anchor.
        scrollAnchored = false;
        super.onPointerReleased(px, py, pointer);
        int gridX, gridY, index;
        if (!Game.hitTest(px, py, 150, 60, pointer))
            popupOpen = false;
        if (popupOpen) {
            if (Game.hitTest(px - 75, py - 30, 150, 60, pointer)) {
                ItemData selectedItem = getEquipSelect();
                // A tap in the 100px left of centre lowers the quantity and one in the 100px right
                // raises it, by the same steps as the keys.
                if (Game.hitTest(Game.screenWidth / 2 - 100, Game.screenHeight / 2 - 100, 100, 200, pointer)) {
                    if (selectedItem.stackCount > 5)
                        quantity -= 5;
                    else
                        quantity--;
                    if (quantity <= 0) {
                        selectedItem.highlighted = false;
                        quantity = 0;
                    }
                    selectedItem.level = quantity;
                }

                if (Game.hitTest(Game.screenWidth / 2, Game.screenHeight / 2 - 100, 100, 200, pointer)) {
                    if (selectedItem.stackCount > 5) {
                        quantity += (quantity == 1) ? 4 : 5;
                        if (quantity > selectedItem.stackCount)
                            quantity -= 5;
                    } else if (quantity >= selectedItem.stackCount)
                        quantity = selectedItem.stackCount;
                    else
                        quantity++;
                    selectedItem.level = quantity;
                    selectedItem.highlighted = true;
                }
            } else
                popupOpen = false;
        } else {
            if (Game.hitTest(panelLeft, panelTop, totalWidth, panelHeight, pointer)) {
                gridX = Game.screenWidth / 2 - 78;
                gridY = panelTop + 29;
                if (Game.hitTest(gridX, gridY, 160, 120, pointer)) {
                    // Row times columns plus column, with an 8px left inset. For example,
                    // scrollOffset 0, py 45 below the grid top, px 50 right of it and 20px cells give
                    // 2*8+2=18.
                    if ((index = (scrollOffset + py - gridY) / cellSize * columnCount + (px - gridX - 8) / cellSize) == -1)
                        return;
                    // A second tap on the selected cell runs the left key's action, Use, before
                    // the index is clamped.
                    if (index == selectedIndex && leftButton != null)
                        leftButton.action.run();
                    selectedIndex = index;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    // A tap past the last item selects the last one; with an empty bag this leaves
                    // -1 and getDetail is skipped.
                    if (selectedIndex > itemCount - 1)
                        selectedIndex = itemCount - 1;
                    if (itemCount > 0)
                        getDetail();
                }
            }
        }
    }
}
