/*
 * Runs the equipment screen for the current character. It filters a shared inventory into that
 * character's gear and shows it in a scrolling grid beside five equipment slots, a character
 * preview and five computed attribute values. load() snapshots the current equipment into
 * savedEquips, rebuilds shownItems, resolves slot items and attributes, then hands the selection
 * to player.swapEquip through equipSelected; close() copies the snapshot back through
 * restoreEquip. Pointer and key handlers move selectedIndex. update() eases scrollPos toward
 * scrollY and bounces the two name scrollers. render() draws from slotItems, shownItems and
 * attrValues. The inventory and scroll fields are static, so every instance shares them.
 */
package app.team;

import app.assets.ItemData;
import app.assets.ItemSet;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.core.Bounds;
import app.core.Fonts;
import app.core.ImageRegistry;
import app.core.MathUtil;
import app.core.PlayerData;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import app.res.Player;
import app.ui.MenuButton;
import app.ui.Network;

import java.util.Vector;

public final class GearScreen extends SlidePanel {

    /**
     * Whole inventory across characters. Stackable entries (isIcon) are merged by variant in
     * addToInventory, while setInventory swaps in a new Vector.
     */
    public static Vector<ItemData> inventory = new Vector<ItemData>();
    /**
     * Grid contents, rebuilt in place by getMyEquip; selectedIndex indexes into it.
     */
    public Vector<ItemData> shownItems = new Vector<ItemData>();
    public static Image[] slotImages = new Image[5];
    /**
     * typeId of the item in each slot, or -1 for an empty slot, as getLastEquip records it.
     */
    public short[] equipIds = new short[5];
    int[] lastEquipIds = new int[5];
    /**
     * Maps a slot box position to an item category; render sets selectedSlot to the position whose
     * entry equals the selected item's category.
     */
    byte[] slotIndexes;
    private MenuButton menuTab;
    private MenuButton shopTab;
    /**
     * When true, equipSelected passes the selected item itself as the second swapEquip argument,
     * whatever its kind.
     */
    boolean forceReplace;
    private Vector backupItems = new Vector<ItemData>();
    /**
     * Deep copies of the slot items taken by getLastEquip, with null where a slot was empty;
     * restoreEquip copies them back.
     */
    private ItemData[] savedEquips = new ItemData[5];
    /**
     * Set in the constructor from touch mode. cellSize is the grid pitch, itemsPerRow the column
     * count, and gridOffset the inset of the first cell.
     */
    private int cellSize, itemsPerRow, rowCount, gridOffset;
    private int[] slotX, slotY;
    private int screenWidth = Game.screenWidth, itemCount, selectedIndex;
    /**
     * scrollY is the target offset, scrollPos the offset the grid is drawn and hit-tested with,
     * and scrollVelocity carries the fractional remainder in sixteenths between frames.
     */
    private static int scrollY, scrollPos, scrollVelocity, scrollDelta;
    private int pageCount;

    public GearScreen() {
        screenName = "EquipScreen screen!";
        panelLeft = Game.screenWidth / 2 - 75;
        // panelTop is the layout's vertical origin, centred in the space above the menu. A 320-pixel
        // screen with a 40-pixel menu gives 55.
        panelTop = (Game.screenHeight - BaseScreen.footerHeight) / 2 - 85;
        totalWidth = 150;
        panelHeight = 170;
        // Centres of the five slot boxes, relative to the screen middle; render draws each box
        // starting 10 pixels left of and above its centre. On a 240-pixel screen, slot 0 sits at x
        // 68.
        slotX = new int[]{
                screenWidth / 2 - 52,
                screenWidth / 2 - 77,
                screenWidth / 2 - 27,
                screenWidth / 2 - 37,
                screenWidth / 2 - 67
        };
        slotY = new int[]{
                panelTop + 33,
                (panelTop + 55),
                (panelTop + 55),
                (panelTop + 83),
                (panelTop + 83)
        };
        slotIndexes = new byte[]{0, 1, 2, 3, 4};
        menuTab = new MenuButton("Menu", new MenuAction(this));
        centerButton = menuTab;
        shopTab = new MenuButton(Strings.shopLabel(), new ShopAction(this));
        leftButton = shopTab;
        rightButton = new MenuButton(Strings.equipLabel(), new EquipAction(this));
        label = Strings.gearTitle();
        columns = 4;
        getW();
        // Either layout fills 60 pixels across: 2 cells of 30 plus an inset of 5, or 3 cells of
        // 20. Both fit the 62-pixel clip in render.
        if (Game.touchMode) {
            cellSize = 30;
            itemsPerRow = 2;
            gridOffset = 5;
        } else {
            cellSize = 20;
            itemsPerRow = 3;
            gridOffset = 0;
        }
    }

    /**
     * Order matters here. getLastEquip must snapshot the slots before anything can change them.
     * The loop that follows then resets both id arrays to -1, and only savedEquips keeps the
     * snapshot. refreshSlots and getBaseAttribute read the rebuilt lists before equipSelected
     * previews the selection.
     */
    public final void load() {
        sliding = false;
        selectedIndex = 0;
        PlayerData player = GameData.player;
        // Column 1 of the character's vipEquipItems row is the variant that getBaseAttribute and
        // render compare items against.
        PlayerData.vipItemId = player.vipEquipItems[player.characterId][1];
        getLastEquip();
        // This runs before getMyEquip, so it reads the previous shownItems. equipSelected at the
        // end calls getDetail again with the rebuilt list.
        getDetail();
        GameData.player.applyEquipBonus();
        for (int i = 0; i < 5; i++) {
            lastEquipIds[i] = -1;
            equipIds[i] = -1;
        }
        getMyEquip();
        if (inventory.size() == 0) {
        }
        // Holds the same Vector object as shownItems, not a copy. Every later getMyEquip clears
        // and refills that object, so restoreEquip's reassignment keeps the current contents.
        backupItems = shownItems;
        refreshSlots();
        getBaseAttribute();
        equipSelected();
    }

    @Override
    public final void enter(BaseScreen previous) {
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > shownItems.size() - 1) {
            selectedIndex = shownItems.size() - 1;
        }
        if (getEquipSelect() != null) {
            getDetail();
        }
        super.enter(previous);
    }

    /**
     * Linear search by typeId. Returns the first match, or null when nothing matches.
     */
    public final ItemData findItemById(int id) {
        for (int i = 0; i < shownItems.size(); i++) {
            ItemData item = shownItems.elementAt(i);
            if (item.typeId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Only the first match is changed. Stackable entries match on variant and other items on
     * typeId. The count floors at 0, and at 0 the entry leaves shownItems but stays in inventory.
     * For example, stackCount 2 minus 3 gives -1, which is set to 0 and then removed. Removing a
     * non-stackable item also empties the slotItems entry for its category.
     */
    public final void consumeItem(int id, int amount) {
        for (int i = 0; i < shownItems.size(); i++) {
            ItemData item = shownItems.elementAt(i);
            if (item.isIcon) {
                if (item.variant == id) {
                    item.stackCount -= amount;
                    if (item.stackCount <= 0) {
                        item.stackCount = 0;
                        shownItems.removeElement(item);
                    }
                    return;
                }
            } else if (item.typeId == id) {
                item.stackCount -= amount;
                if (item.stackCount <= 0) {
                    item.stackCount = 0;
                    shownItems.removeElement(item);
                    slotItems[item.category] = null;
                }
                return;
            }
        }
    }

    public final void getMyEquip() {
        shownItems.removeAllElements();
        for (int i = 0; i < inventory.size(); i++) {
            ItemData item = inventory.elementAt(i);
            // Non-stackable gear is kept only when its imageIndex equals the current characterId.
            // Stackable entries are not added to the grid here.
            if (!item.isIcon && item.imageIndex == GameData.player.characterId) {
                shownItems.addElement(item);
            }
        }
        // lastVariant remembers the last stackable variant, so consecutive entries of one variant
        // request their icon only once. Non-adjacent repeats request again.
        int lastVariant = -1;
        for (int i = 0; i < inventory.size(); i++) {
            ItemData item = inventory.elementAt(i);
            if (item.isIcon && lastVariant != item.variant) {
                lastVariant = item.variant;
                // The resource request is sent whenever the icon was null on entry, even when the
                // registry has just supplied an image. setItemImage fills the icon when the bytes
                // arrive.
                if (item.icon == null) {
                    if (ImageRegistry.contains(item.frameIndex)) {
                        item.icon = ImageRegistry.getImage(item.frameIndex);
                    }
                    Network.getInstance().requestResource((byte) 0, lastVariant, -1, new String[0]);
                }
            }
        }
        // Ceiling division: 5 items at 2 per row gives 2, and the remainder raises it to 3.
        rowCount = shownItems.size() / itemsPerRow;
        if (!(shownItems.size() % itemsPerRow == 0)) {
            rowCount++;
        }
        PlayerData player = GameData.player;
        // For each shown item whose typeId matches the item equipped in its category, the equipped
        // slot's bonuses are replaced by the inventory item's bonuses.
        for (int i = 0; i < shownItems.size(); i++) {
            ItemData item = shownItems.elementAt(i);
            if (player.myEquip.slots[item.category] != null && player.myEquip.slots[item.category].typeId == item.typeId) {
                player.myEquip.slots[item.category].clearBonuses();
                player.myEquip.slots[item.category].copyBonusesFrom(item);
            }
        }
    }

    /**
     * Only the first stackable entry with the same variant is changed. It gains 1 normally, or the
     * incoming stackCount when isKeyWeapon is set. With no match, the item is inserted at the
     * front. Its icon comes from the registry when present; otherwise it is requested by variant.
     */
    public static void addToInventory(ItemData itemData, boolean isKeyWeapon) {
        boolean isNew = true;

        int i = 0;
        while (i < inventory.size()) {
            ItemData entry = inventory.elementAt(i);
            if (!entry.isIcon || entry.variant != itemData.variant) {
                i++;
                continue;
            }
            if (!isKeyWeapon) {
                entry.stackCount++;
            } else {
                entry.stackCount += itemData.stackCount;
            }
            isNew = false;
            break;
        }
        if (isNew) {
            if (ImageRegistry.contains(itemData.frameIndex)) {
                itemData.icon = ImageRegistry.getImage(itemData.frameIndex);
            } else {
                Network.getInstance().requestResource((byte) 0, (byte) itemData.variant, -1, new String[0]);
            }
            inventory.insertElementAt(itemData, 0);
        }
    }

    /**
     * Appends at the end without merging stacks or loading an icon, unlike addToInventory.
     */
    public static void addInventoryItem(ItemData item) {
        inventory.addElement(item);
    }

    /**
     * Replaces the shared inventory and rebuilds the grid from it at once.
     */
    public final void setInventory(Vector items) {
        inventory = items;
        getMyEquip();
    }

    /**
     * Every stackable entry whose variant equals index, in either list, gets its own Image decoded
     * from the same bytes.
     */
    public final void setItemImage(int index, byte[] bytes, int length) {
        for (int i = 0; i < inventory.size(); i++) {
            ItemData item = inventory.elementAt(i);
            if (item.isIcon && item.variant == index) {
                item.icon = Image.fromBytesNamedScoped(bytes, 0, length, "EquipScrenn" + item.variant, null);
            }
        }

        for (int j = 0; j < shownItems.size(); j++) {
            ItemData item = shownItems.elementAt(j);
            if (item.isIcon && item.variant == index) {
                item.icon = Image.fromBytesNamedScoped(bytes, 0, length, "EquipScrenn" + item.variant, null);
            }
        }
    }

    /**
     * Inserts at the front of both lists, so the item takes grid index 0. selectedIndex is not
     * shifted and now points one item earlier in the list.
     */
    public final void addEquipped(ItemData item) {
        inventory.insertElementAt(item, 0);
        shownItems.insertElementAt(item, 0);
    }

    /**
     * Ends the screen by copying the snapshot back into the player's slots.
     */
    public final void close() {
        sliding = true;
        Game.clearPointer();
        restoreEquip();
    }

    /**
     * Clamps selectedIndex into range as a side effect; for example, index 7 with 3 items becomes
     * 2. Returns null for an empty list and leaves the index unchanged.
     */
    public final ItemData getEquipSelect() {
        if (shownItems.size() > 0) {
            if (selectedIndex <= 0) {
                selectedIndex = 0;
            } else if (selectedIndex >= shownItems.size()) {
                selectedIndex = shownItems.size() - 1;
            }
            return shownItems.elementAt(selectedIndex);
        }
        return null;
    }

    /**
     * Copies each saved item into the existing slot object. Slots that were empty at snapshot time
     * keep whatever they hold now. An exception from any copy skips the remaining slots and the
     * shownItems reassignment.
     */
    public final void restoreEquip() {
        try {
            PlayerData player = GameData.player;
            for (int i = 0; i < savedEquips.length; i++) {
                if (savedEquips[i] != null) {
                    player.myEquip.slots[i].copyFrom(savedEquips[i]);
                }
            }
            shownItems = backupItems;
        } catch (Exception e) {
        }
    }

    /**
     * For each slot, records its typeId, writes its variant into the character's equipItems row,
     * and keeps a deep copy. Empty slots record -1 and null.
     */
    public final void getLastEquip() {
        PlayerData player = GameData.player;
        for (int i = 0; i < 5; i++) {
            if (player.myEquip.slots[i] != null) {
                equipIds[i] = (short) player.myEquip.slots[i].typeId;
                player.equipItems[player.characterId][i] = (short) player.myEquip.slots[i].variant;
                savedEquips[i] = new ItemData();
                savedEquips[i].copyFrom(player.myEquip.slots[i]);
            } else {
                equipIds[i] = -1;
                savedEquips[i] = null;
            }
            lastEquipIds[i] = equipIds[i];
        }
    }

    /**
     * Five display values computed by getBaseAttribute and drawn by drawStats.
     */
    private int[] attrValues = new int[5];

    /**
     * Sums base and percent bonuses from the five slots, from the VIP item when the character is
     * VIP, and base bonuses only from the first four equippedItems. Example for value 0: baseStats
     * 20, base bonus 5 and percent 10 give 1000+200+50 = 1250, plus 1020*10/100 = 102, so 1352.
     * For value 3: atk 12 and percent 25 give 120 + 30 = 150.
     */
    public final void getBaseAttribute() {
        PlayerData player = GameData.player;
        int[] bases = new int[5];
        int[] pcts = new int[5];
        ItemData vipEquip = null;
        // Picks the first shown item whose variant equals vipItemId. Its bonuses are added on top
        // of the slot bonuses.
        if (GameData.vip[GameData.player.characterId]) {
            MathUtil.log("DANG VIP");
            for (int i = 0; i < shownItems.size(); i++) {
                ItemData it = shownItems.elementAt(i);
                if (it.variant == PlayerData.vipItemId) {
                    vipEquip = it;
                    break;
                }
            }
        }
        for (int i = 0; i < 5; i++) {
            ItemData it = player.myEquip.slots[i];
            if (it != null) {
                for (int j = 0; j < 5; j++) {
                    bases[j] += it.baseBonus[j];
                    pcts[j] += it.percentBonus[j];
                }
            }
        }
        if (vipEquip != null) {
            for (int i = 0; i < 5; i++) {
                bases[i] += vipEquip.baseBonus[i];
                pcts[i] += vipEquip.percentBonus[i];
            }
        }
        if (player.equippedItems != null) {
            for (int i = 0; i < 4; i++) {
                ItemData it = player.equippedItems[i];
                if (it != null) {
                    for (int j = 0; j < 5; j++) {
                        bases[j] += it.baseBonus[j];
                    }
                }
            }
        }
        attrValues[0] = 1000 + player.baseStats[0] * 10 + bases[0] * 10;
        attrValues[0] += (1000 + player.baseStats[0]) * pcts[0] / 100;
        // Value 1 scales maxVariant from the character's ItemSet type. For example, maxVariant 50,
        // mp 30 and percent 0 give 50*(10+100)/100 = 55.
        int petBonus = ItemSet.findType(player.characterId).maxVariant;
        int mp = bases[1] + player.baseStats[1];
        int ec = bases[2] + player.baseStats[2];
        int atk = bases[3] + player.baseStats[3];
        int def = bases[4] + player.baseStats[4];
        attrValues[1] = petBonus * (mp / 3 + 100 + pcts[1]) / 100;
        attrValues[2] = ec * 10;
        attrValues[2] += attrValues[2] * pcts[2] / 100;
        attrValues[3] = atk * 10;
        attrValues[3] += attrValues[3] * pcts[3] / 100;
        attrValues[4] = def * 10;
        attrValues[4] += attrValues[4] * pcts[4] / 100;
    }

    /**
     * detailOffset is reset to -1 here and is added to the item name's x in drawNameBar.
     */
    private int detailOffset = -1, nameX, detailWidth, nameWidth;

    /**
     * Clears the strings and scroll state, then reloads them from the selected item. Going through
     * getEquipSelect also clamps selectedIndex.
     */
    public final void getDetail() {
        detailOffset = -1;
        detailScroll = 0;
        detailFlag = false;
        detailText = "";
        selectedName = "";
        ItemData it = getEquipSelect();
        // The character's name bar starts at its box also while the list is empty.
        nameX = screenWidth / 2 - 4;
        if (it != null) {
            detailWidth = Fonts.normalFont.stringWidth(it.title);
            selectedName = it.title;
            // Stackable items show petName as their detail text; gear uses getStrInvDetail.
            if (it.isIcon) {
                detailText = it.petName;
            } else {
                detailText = it.getStrInvDetail();
            }
            nameWidth = Fonts.normalFont.stringWidth(selectedName);
        }
    }

    String detailText = "";
    private String selectedName = "";
    private boolean detailFlag;
    private int detailScroll, nameOffset, detailOffset2;
    /**
     * Each Bounds is used as a pair: x is the current pixel offset and y the step of +1 or -1,
     * starting rightward.
     */
    private Bounds nameScroller = new Bounds(0, 1);
    private Bounds detailScroller = new Bounds(0, 1);

    /**
     * Moves x by the step each call. Moving left, it turns once |x| passes distance; moving right,
     * it turns once x passes 5. With distance 20, x runs 0 up to 6, then down to -21, and back
     * again.
     */
    private static Bounds advanceScroll(Bounds s, int distance) {
        s.x += s.y;
        if (s.y == -1 && Math.abs(s.x) > distance) {
            s.y = -s.y;
        }
        if (s.y == 1 && s.x > 5) {
            s.y = -s.y;
        }
        return s;
    }

    /**
     * Catalogue item for each slot, drawn in the slot boxes; consumeItem clears an entry when its
     * gear runs out.
     */
    private ItemData[] slotItems = new ItemData[5];

    /**
     * Empty slots pass variant -1 to findItem. Whatever it returns is drawn; a null result shows
     * the default sprite.
     */
    public final void refreshSlots() {
        for (int i = 0; i < 5; i++) {
            PlayerData player = GameData.player;
            byte eq = -1;
            if (player.myEquip.slots[i] != null) {
                eq = (byte) player.myEquip.slots[i].variant;
            }
            slotItems[i] = ItemSet.findItem(player.characterId, (byte) i, (short) eq);
        }
    }

    /**
     * Equipment passed to drawCharacter: vipEquip for VIP characters, otherwise myEquip.
     */
    private ItemSet viewedEquip = null;

    @Override
    public final void render(BatchCanvas g) {
        super.render(g);
        GearScreen self = this;
        g.setColor(0x00ffdb49);
        // The frame uses selectedSlot as the grid loop below left it on the previous frame.
        g.drawRectOutline(self.slotX[self.selectedSlot] - 9, self.slotY[self.selectedSlot] - 9, 17, 17, false);
        g.drawRectOutline(self.slotX[self.selectedSlot] - 10, self.slotY[self.selectedSlot] - 10, 19, 19, false);
        g.setColor(0x0017393e);
        g.drawRectOutline(self.slotX[self.selectedSlot] - 11, self.slotY[self.selectedSlot] - 11, 21, 21, false);
        for (int i = 0; i < 5; i++) {
            RawImage region = GameScreen.itemImg.region;
            int x = self.slotX[i];
            int y = self.slotY[i];
            g.setColor(0x003f6c9b);
            g.drawFilledRect(x - 1 - 9, y - 1 - 9, 20, 20, false);
            g.setColor(0x00fff584);
            g.fillRect(x - 1 - 8, y - 1 - 8, 18, 18, false);
            if (self.slotItems[i] != null) {
                self.slotItems[i].drawIcon(g, self.slotX[i] - 8, self.slotY[i] - 8, true);
            } else {
                g.drawImage(GameScreen.itemImg, 0, 0, 16, 16, 0, self.slotX[i], self.slotY[i], 3, true);
            }
        }
        PlayerData player = GameData.player;
        byte charIndex = player.characterId;
        if (GameData.vip[player.characterId]) {
            self.viewedEquip = player.vipEquip;
        } else {
            self.viewedEquip = player.myEquip;
        }
        // frameCount % 5 shows frame 4 for three ticks, then frame 5 for two.
        Player.drawCharacter(charIndex, (Game.frameCount % 5 > 2) ? 5 : 4, Game.screenWidth / 2 - 52, self.panelTop + 71, 0, self.viewedEquip, g);
        final int boxX = screenWidth / 2 - 78;
        final int boxY = (panelTop + 102);
        g.setColor(0x003f6c9b);
        g.drawFilledRect(boxX - 5, self.panelTop + 96, 72, 67, false);
        // The 62x60 clip shows three rows of 20-pixel cells or two rows of 30.
        g.setClip(boxX - 1, boxY - 1, 62, 60);
        // Shifts the grid up by scrollPos, so cell positions can be computed unscrolled.
        g.translate(0, -scrollPos);
        int col = 0;
        int row = 0;
        for (int i = 0; i < self.shownItems.size(); i++) {
            ItemData it = self.shownItems.elementAt(i);
            int cellX = (boxX + col * self.cellSize) + self.gridOffset;
            int cellY = (boxY + row * self.cellSize) + self.gridOffset;
            if (it != null) {
                // Each state fills the 16x16 cell over the previous one: equipped, then bonusType
                // 1, then the VIP item, then expireDays 0. The selection frame and the highlight
                // follow, with the icon drawn last.
                if (player.myEquip.slots[it.category] != null && it.typeId == player.myEquip.slots[it.category].typeId) {
                    g.setColor(0x00498acc);
                    g.fillRect(cellX, cellY, 16, 16, true);
                }
                if (it.bonusType == 1) {
                    g.setColor(0x0051ce06);
                    g.fillRect(cellX, cellY, 16, 16, true);
                    if (GameData.vip[player.characterId] && it.variant == PlayerData.vipItemId) {
                        g.setColor(0x005afdff);
                        g.fillRect(cellX, cellY, 16, 16, true);
                    }
                }
                if (it.expireDays == 0) {
                    g.setColor(0x00898e92);
                    g.fillRect(cellX, cellY, 16, 16, true);
                }
                if (self.selectedIndex == i) {
                    g.setColor(0x00ffdb49);
                    g.fillRect(cellX - 1, cellY - 1, 18, 18, true);
                    if (!Game.touchMode) {
                        // With keys, the target scroll keeps the selected row 20 pixels below the
                        // box top; in touch mode, dragging sets scrollY instead.
                        scrollY = cellY - (boxY + 20);
                    }
                    ItemData selected = self.shownItems.elementAt(self.selectedIndex);
                    if (it != null) {
                        // Because slotIndexes is 0 to 4, this selects the slot equal to the item's
                        // category when that category is in range.
                        for (int j = 0; j < self.slotIndexes.length; j++) {
                            if (selected.category == self.slotIndexes[j]) {
                                self.selectedSlot = j;
                            }
                        }
                    }
                }
                if (it.highlighted) {
                    g.setColor(0x00ffffff);
                    g.fillRect(cellX, cellY, 16, 16, true);
                }
                it.drawIcon(g, cellX, cellY, true);
                if (!it.isIcon) {
                    // Non-stackable items get 3 - useCount dots spaced 4 pixels apart. For
                    // example, useCount 1 gives 2 dots, and 3 or more gives none.
                    for (int j = 0; j < 3 - it.useCount; j++) {
                        if (i != self.selectedIndex) {
                            g.setColor(0x00f9e82d);
                            g.fillRect(cellX + (j << 2), cellY, 2, 2, true);
                        } else {
                            g.setColor(0x00000000);
                            g.fillRect(cellX + (j << 2), cellY, 2, 2, true);
                        }
                    }
                }
            }
            col++;
            if (col == self.itemsPerRow) {
                row++;
                col = 0;
            }
        }
        // Translating by minus the current translateY returns the vertical offset to zero for the
        // fixed elements.
        g.translate(0, -g.getTranslateY());
        self.drawNameBar(g);
        renderContent(g);
    }

    /**
     * Draws two 95-pixel bars under one clip. The role name is shifted by nameOffset, and the item
     * name by detailOffset plus detailOffset2. The full-screen clip is restored before the stats
     * are drawn.
     */
    private void drawNameBar(BatchCanvas g) {
        GearScreen self = this;
        g.setColor(0x0017393e);
        g.setClip(self.screenWidth / 2 - 9, self.panelTop + 40 + 90, 95, 60);
        g.drawFilledRect(self.screenWidth / 2 - 9, self.panelTop + 40 + 90, 95, 16, false);
        g.drawFilledRect(self.screenWidth / 2 - 9, self.panelTop + 58 + 90, 95, 16, false);
        PlayerData player = GameData.player;
        String roleName = MathUtil.className(player.characterId) + Strings.rankPrefix() + "-" + player.levelIndex + Strings.rankSuffix();
        int roleY = self.panelTop + 41 + 90;
        int roleX = self.nameX + self.nameOffset;
        Fonts.bold.drawString(g, roleName, roleX, roleY, 0);
        int itemX = self.screenWidth / 2 - 4;
        int itemY = self.panelTop + 59 + 90;
        int itemWidth = itemX + self.detailOffset + self.detailOffset2;
        Fonts.green.drawString(g, self.selectedName, itemWidth, itemY, 0);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        self.drawStats(g);
    }

    /**
     * Draws five rows 18 pixels apart: an icon from iconSheet row i*16, the attrValues entry, then
     * the absolute diffA and diffB values. For each diff, sign code 0 selects the bold font, 1
     * green and 2 red; any other code draws nothing.
     */
    private void drawStats(BatchCanvas g) {
        GearScreen self = this;
        Fonts.normalFont.drawString(g, "Level: " + GameData.player.level, self.screenWidth / 2 + 24, self.panelTop + 22, 3);
        Fonts.normalFont.drawString(g, "%", self.screenWidth / 2 + 75, self.panelTop + 22, 3);
        for (int i = 0; i < 5; i++) {
            int slotX = self.screenWidth / 2;
            int hpY = self.panelTop + 39;
            int slotY = hpY + i * 18;
            g.drawImage(GalleryScreen.iconSheet, 0, i << 4, 16, 16, 0, slotX - 1, slotY + 7, 3, false);
            g.setColor(0x0024496d);
            g.fillRect(Game.screenWidth / 2 + 9, self.panelTop + 38 + i * 18, 35, 16, false);
            g.fillRect(Game.screenWidth / 2 + 46, self.panelTop + 38 + i * 18, 18, 16, false);
            g.fillRect(Game.screenWidth / 2 + 66, self.panelTop + 38 + i * 18, 19, 16, false);
            PlayerData player = GameData.player;
            String baseVal = String.valueOf(Math.abs(player.diffA[i]));
            String pctVal = String.valueOf(Math.abs(player.diffB[i]));
            int value = self.attrValues[i];
            Fonts.bold.drawString(g, String.valueOf(value), self.screenWidth / 2 + 26, self.panelTop + 39 + i * 18, 3);
            if (player.signA[i] == 0)
                Fonts.bold.drawString(g, baseVal, self.screenWidth / 2 + 56, self.panelTop + 39 + i * 18, 3);
            if (player.signA[i] == 2)
                Fonts.red.drawString(g, baseVal, self.screenWidth / 2 + 56, self.panelTop + 39 + i * 18, 3);
            if (player.signA[i] == 1)
                Fonts.green.drawString(g, baseVal, self.screenWidth / 2 + 56, self.panelTop + 39 + i * 18, 3);
            if (player.signB[i] == 0)
                Fonts.bold.drawString(g, pctVal, self.screenWidth / 2 + 75, self.panelTop + 39 + i * 18, 3);
            if (player.signB[i] == 2)
                Fonts.red.drawString(g, pctVal, self.screenWidth / 2 + 75, self.panelTop + 39 + i * 18, 3);
            if (player.signB[i] == 1)
                Fonts.green.drawString(g, pctVal, self.screenWidth / 2 + 75, self.panelTop + 39 + i * 18, 3);
        }
    }

    /**
     * Position of the highlighted slot box, updated while render walks the grid.
     */
    private int selectedSlot = 0;
    private byte[] slotFlags = new byte[6];

    /**
     * Starts from the item equipped in the selected item's category. That is replaced by the
     * selected item itself when it is stackable, when forceReplace is set, or when its bonusType
     * is 1. Both items then go to player.swapEquip. Resetting detailScroller.x restarts the name
     * scroll. Exceptions are printed and the screen carries on.
     */
    private void equipSelected() {
        if (shownItems.size() == 0) {
            return;
        }
        try {
            PlayerData player = GameData.player;
            ItemData selected = getEquipSelect();
            if (selected == null) {
                return;
            }
            ItemSet.findItem((byte) player.characterId, selected.category, player.equipItems[player.characterId][(int) selected.category]);
            ItemData it = player.myEquip.slots[selected.category];
            if (selected.isIcon || this.forceReplace) {
                it = selected;
            } else if (selected.bonusType == 1) {
                it = selected;
            }
            player.swapEquip(selected, it);
            getDetail();
            detailScroller.x = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void update() {
        super.update();
        itemCount = shownItems.size();
        leftButton = shopTab;
        centerButton = menuTab;
        GearScreen self = this;
        if (scrollPos != scrollY) {
            scrollDelta = (scrollY - scrollPos) << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0x0f;
        }
        // Row count by ceiling division. The limit is the grid height minus the 60-pixel view: 10
        // items at 3 per row give 4*20-60 = 20. With 7 items the limit is 0, so there is no
        // scroll.
        self.pageCount = self.itemCount / self.itemsPerRow;
        if (self.itemCount % self.itemsPerRow != 0) {
            self.pageCount++;
        }
        final int limit = self.pageCount * self.cellSize - 60;
        if (scrollPos > limit) {
            scrollPos = limit;
        }
        // Checked after the upper limit, so a negative limit on a short grid still ends at 0.
        if (scrollPos < 0) {
            scrollPos = 0;
        }
        String roleName;
        {
            PlayerData player = GameData.player;
            PlayerData.vipItemId = player.vipEquipItems[player.characterId][1];
            roleName = MathUtil.className(GameData.player.characterId) + Strings.rankPrefix() + "-" + GameData.player.levelIndex + Strings.rankSuffix();
        }
        int w = Fonts.normalFont.stringWidth(roleName);
        // Text scrolls only when it is wider than 85 pixels, with a travel distance of the width
        // minus 80. A narrower text keeps its last offset.
        if (w > 85) {
            advanceScroll(nameScroller, w - 80);
        }
        nameOffset = nameScroller.x;
        w = Fonts.normalFont.stringWidth(selectedName);
        if (w > 85) {
            advanceScroll(detailScroller, w - 80);
        }
        detailOffset2 = detailScroller.x;
    }

    private int dragStart = 0;
    private boolean dragStarted = false;
    private int dragMultiplier = 1, scrollBase;

    /**
     * dragStart captures scrollPos on the first drag event of a gesture; onPointerReleased clears
     * dragStarted.
     */
    @Override
    public final void onPointerDragged(int x, int y, int pointerId) {
        super.onPointerDragged(x, y, pointerId);
        if (!dragStarted) {
            dragStart = scrollPos;
            dragStarted = true;
        }
        if (Game.isHighResolution()) {
            dragMultiplier = 3;
        }
        // Drag distance is tripled once Game.isHighResolution() reports true. Only the 0 floor is
        // applied here; update() clamps the eased position against the row limit.
        scrollY = dragStart + (Game.pointerStartY[pointerId] - y) * dragMultiplier;
        // scrollBase is the same drag without the multiplier, floored at 0 together with scrollY.
        scrollBase = dragStart + (Game.pointerStartY[pointerId] - y);
        if (scrollY <= 0) {
            scrollY = 0;
            scrollBase = 0;
        }
    }

    @Override
    public final void onPointerReleased(int x, int y, int pointerId) {
        int clickIndex;
        super.onPointerReleased(x, y, pointerId);
        dragStarted = false;
        int boxX = screenWidth / 2 - 78;
        int boxY = this.panelTop + 102;
        int innerW = 72;
        int innerH = 87;
        if (Game.hitTest(boxX, boxY + gridOffset, innerW, innerH, pointerId)) {
            // Maps the tap to a grid index with integer division: row*itemsPerRow + column. In
            // touch mode (30-pixel cells, 2 per row, offset 5), a tap 40 pixels right and 40 down
            // with no scroll gives row 1, column 1, so index 3. scrollPos is the scroll the grid
            // is drawn with, so hits follow what is shown.
            clickIndex = (((((scrollPos + y) - boxY) - gridOffset) / cellSize) * itemsPerRow) + ((x - boxX - gridOffset) / cellSize);
            if (clickIndex == selectedIndex && leftButton != null && Game.tapped) {
                leftButton.action.run();
            }
            selectedIndex = clickIndex;
            getDetail();
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex > shownItems.size() - 1) {
                selectedIndex = shownItems.size() - 1;
            }
        }
        equipSelected();
    }

    @Override
    public final void onPointerPressed(int x, int y, int pointerId) {
        int clickIndex;
        super.onPointerPressed(x, y, pointerId);
        int boxX = screenWidth / 2 - 78;
        int boxY = this.panelTop + 62 + 40;
        int innerW = 72;
        int innerH = 87;
        if (Game.hitTest(boxX, boxY, innerW, innerH, pointerId)) {
            clickIndex = (((scrollPos + y) - boxY - gridOffset) / cellSize * itemsPerRow) + ((x - boxX - gridOffset) / cellSize);
            selectedIndex = clickIndex;
            getDetail();
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex > shownItems.size() - 1) {
                selectedIndex = shownItems.size() - 1;
            }
        }
    }

    // A key reaches the screen here, as Game.keyPressed; the selection it moves is previewed as a
    // release does.
    @Override
    public final void onKeyPressed(int key, int x, int y) {
        // Keys 2 and 8 move one row, 4 and 6 one cell. Past the end wraps to 0, and below 0 wraps
        // to the last item. For example, 5 items at 2 per row, index 4 and key 8 gives 6, which
        // wraps to 0. The scroll target then puts that row 20 pixels above the view top, floored
        // at 0.
        super.onKeyPressed(key, x, y);
        if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
            if (Game.keyPressed[2]) {
                selectedIndex -= itemsPerRow;
            }
            if (Game.keyPressed[8]) {
                selectedIndex += itemsPerRow;
            }
            if (Game.keyPressed[4]) {
                selectedIndex--;
            }
            if (Game.keyPressed[6]) {
                selectedIndex++;
            }
            if (selectedIndex > shownItems.size() - 1) {
                selectedIndex = 0;
            }
            if (selectedIndex < 0) {
                selectedIndex = shownItems.size() - 1;
            }
            scrollY = ((selectedIndex / itemsPerRow) * cellSize) - 20;
            if (scrollY < 0) {
                scrollY = 0;
            }
            BaseScreen.clearInput();
            equipSelected();
        }
    }

}
