/*
 * Shows a pet's equipment screen. It draws an animated pet at the first of four slot positions,
 * the items equipped in the other three, a scrollable grid of inventory items whose sellPrice
 * names a slot from 0 to 3, a five-cell item strip and a five-row stat table. getMyEquip builds
 * equipList from GearScreen.inventory, and update eases scrollY toward scrollTarget and advances
 * the name sway. renderPetFull draws slots and totals from slotItems and baseAttributes, which
 * copySlotItems and getBaseAttribute copy from GameData.player, so the display follows the
 * player's equipment only after those two run again. Presses, releases and arrow keys move
 * selectedIndex and rebuild the detail; releases and arrow keys also call equipCurrent, which
 * swaps the selection into the player's slot locally, while the equip button sends the choice
 * through Network.
 */
package app.team;

import app.assets.ItemData;
import app.assets.ItemSet;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.canvas.ResourceLoader;
import app.core.Action;
import app.core.Bounds;
import app.core.BossImage;
import app.core.Fonts;
import app.core.ImageRegistry;
import app.core.ImageStore;
import app.core.MathUtil;
import app.core.PlayerData;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import app.ui.MenuButton;
import app.ui.Network;

import java.util.HashMap;
import java.util.Vector;

public final class PetEquipScreen extends SlidePanel {

    /**
     * Every icon item of the variant, in both the inventory and equipList, gets an image decoded
     * from the first length bytes of data. equipList holds the same objects as the inventory, so
     * shared items are assigned twice.
     */
    public final void applyIconData(int variant, byte[] data, int length)
    {
        for(int k = 0; k < GearScreen.inventory.size(); k++)
        {
            ItemData item;
            if((item = GearScreen.inventory.elementAt(k)).isIcon && item.variant == variant)
                item.icon = Image.fromBytesNamedScoped(data, 0, length, (new StringBuilder("EquipScrenn")).append(item.variant).toString(), null);
        }

        for(int l = 0; l < equipList.size(); l++)
        {
            ItemData item;
            if((item = equipList.elementAt(l)).isIcon && item.variant == variant)
                item.icon = Image.fromBytesNamedScoped(data, 0, length, (new StringBuilder("EquipScrenn")).append(item.variant).toString(), null);
        }

    }

    // ── Field Declarations ──────────────────────────────────────────────

    // Menu buttons
    private MenuButton menuButton;
    /**
     * Both buttons are put back into leftButton and centerButton on every update, so the base
     * screen's buttons return to these two each frame.
     */
    private MenuButton equipButton;

    // Equipment list
    public Vector<ItemData> equipList;
    public Vector pendingList;

    // Layout constants
    private int gridColumns;
    /**
     * Cell size before the 1.3 layout scale: 26 with three columns, or 39 with two in touch mode;
     * the scroll limit in update uses it unscaled.
     */
    private int cellSize;

    // Selection state
    int selectedIndex;
    /**
     * Index into slotX and slotY of the slot matching the selected item's sellPrice; render sets
     * it and frames that slot unless it is 0.
     */
    private int selectedSlot;

    // Scroll state
    private static int scrollY;
    /**
     * The four scroll values are static, so every instance shares them and they keep their values
     * when the screen is entered again.
     */
    private static int scrollTarget;
    private static int scrollDelta;
    /**
     * Between updates this holds only a remainder in sixteenths of a pixel, because update masks
     * it to its low four bits.
     */
    private static int scrollVelocity;

    // Detail panel
    String detailText;

    // Display state
    private int screenWidth;
    /**
     * Copied from equipList.size() at the start of each update's scroll limit work.
     */
    private int count;
    private int pageCount;
    private int pageTotal;

    // Pre-computed data
    private ItemSet slotIcon;
    /**
     * One total per stat, the sum of baseBonus over the four equipped items; getBaseAttribute
     * replaces the whole array.
     */
    private int[] baseAttributes;
    private byte[] unusedBytes;

    // Equipment slot data
    private ItemData[] slotItems;
    /**
     * Filled by getLastEquip: the variant of each equipped item, or -1 for an empty slot.
     */
    private short[] lastSlotIdsShort;
    private int[] lastSlotIds;
    private ItemData[] lastSlotItems;

    // Detail animation state
    private int detailOffset;
    private int detailX;
    private int equipNameWidth;
    private int equipNameWidthCached;
    private String equipName;

    // Slot positions
    private byte[] slotTypes;
    /**
     * Scaled by 1.3 and added to both the x and the y of every list cell: 6 gives 7 px in touch
     * mode, otherwise 0.
     */
    private int gridOffsetY;
    /**
     * Four slot drawing positions; slot 0 shows the pet animation and slots 1 to 3 show equipped
     * items.
     */
    private int[] slotX;
    private int[] slotY;

    // Text scroll animation
    private int detailTick;
    /**
     * Copied from the sway states' x each update; render moves the equipment name by swayOffsetB.
     */
    private int swayOffsetA, swayOffsetB;
    /**
     * Each Bounds keeps a position in x and a step of +1 or -1 in y, advanced by swayStep.
     */
    private Bounds swayStateA, swayStateB;

    // Animation state
    private int animFrame;
    private boolean detailShown;
    private int scrollSaved;
    /**
     * True from the first drag event of a gesture until release, while scrollSaved holds the
     * anchor.
     */
    private boolean scrollSaved_flag;
    /**
     * Drag target without scrollFactor, used in place of scrollY for press hit tests while the
     * flag is set.
     */
    private int scrollTargetY;
    /**
     * Drag multiplier: 1 at first, 3 after any drag on a high-resolution display, and it stays 3.
     */
    private int scrollFactor;

    // Request throttling
    private HashMap<Integer, Long> lastRequestTimes = new HashMap<>();

    // ── Equipment Item Slots ──────────────────────────────────────────
    public BossImage[] itemSlots;
    /**
     * Which of the five strip cells gets the yellow frame; -1 frames none until a press lands on a
     * cell.
     */
    private int selectedItemSlot = -1;

    // ── Constructor ─────────────────────────────────────────────────────

    public PetEquipScreen() {
        // Initialize collection fields
        equipList = new Vector<>();

        // Initialize pre-computed data
        slotIcon = null;

        // Initialize layout
        screenWidth = Game.screenWidth;
        // The panel is 195 by 221 px and centred horizontally: a 320 px wide screen gives
        // panelLeft 160 - 97 = 63.
        totalWidth = 195;
        panelHeight = 221;
        panelLeft = Game.screenWidth / 2 - totalWidth / 2;
        // panelTop centers the 221 px panel (panelHeight) in the space above
        // the footer. For example, height 320 with footer 40 gives 140 - 110 = 30.
        panelTop = (Game.screenHeight - BaseScreen.footerHeight) / 2 - (panelHeight / 2);
        scrollSaved_flag = false;
        scrollFactor = 1;

        // Initialize byte arrays
        unusedBytes = new byte[6];

        // Initialize short/int arrays
        lastSlotIdsShort = new short[4];
        lastSlotIds = new int[4];
        baseAttributes = new int[5];

        // Slot positions relative to center
        int centerX = screenWidth / 2;
        slotX = new int[] {
            centerX - 78,
            centerX - 104,
            centerX - 39,
            centerX - 71
        };
        // Slots 0 and 3 sit 42 px below panelTop and slots 1 and 2 share a lower row at 106 px.
        slotY = new int[] {
            panelTop + 42,
            panelTop + 126 - 20,
            panelTop + 126 - 20,
            panelTop + 42
        };
        // slotTypes[k] is the sellPrice value that belongs in slot k; render searches it to set
        // selectedSlot, and here sellPrice equals the slot index.
        slotTypes = new byte[] { 0, 1, 2, 3 };

        // 0xffffffff is -1, which places the drawn equipment name one pixel left of centre.
        detailOffset = 0xffffffff;
        detailText = "";
        equipName = "";
        pendingList = new Vector();

        slotItems = new ItemData[4];
        lastSlotItems = new ItemData[4];
        // Five strip entries, all null here, so each cell draws as an empty black box until an
        // entry with an image is stored.
        itemSlots = new BossImage[5];
        // Both sway states start at position 0 with a step of +1.
        swayStateA = new Bounds(0, 1);
        swayStateB = new Bounds(0, 1);

        // Screen identity
        screenName = "PetScreen screen!";

        // "Menu" button: opens a popup with two options
        menuButton = new MenuButton("Menu", new Action() {
            // This opens a two-entry popup. OK leaves the screen unless the inventory
            // is empty, and the second entry shows the current detail text.
            public final void run() {
                final PetEquipScreen ref = PetEquipScreen.this;
                Action confirmAction = new Action() {
                    public final void run() {
                        if (GearScreen.inventory.size() == 0) {
                            Game.showMessage(Strings.inventoryEmptyMsg());
                        } else {
                            ref.sliding = true;
                            Game.clearPointer();
                        }
                    }
                };
                Action cancelAction = new Action() {
                    public final void run() {
                        Game.showMessage(PetEquipScreen.this.detailText);
                    }
                };
                MenuButton confirmButton = new MenuButton(Strings.okText(), confirmAction);
                MenuButton cancelButton = new MenuButton(Strings.releaseLabel(), cancelAction);
                Vector<MenuButton> menuItems = new Vector();
                menuItems.addElement(confirmButton);
                menuItems.addElement(cancelButton);
                Game.popupMenu.setItems(menuItems, 0);
            }
        });
        centerButton = menuButton;

        // Equip button: sends the selected item to the server
        equipButton = new MenuButton(Strings.equipText(), new Action() {
            public final void run() {
                PetEquipScreen ref = PetEquipScreen.this;
                try {
                    // An empty list or no selection returns without sending anything.
                    if (ref.equipList.size() == 0)
                        return;
                    ItemData selected = ref.getEquipSelect();
                    if (selected == null)
                        return;
                    // sellPrice serves as the slot index; only 0 to 3 lead to a request, and the
                    // request carries the item's rank.
                    int slot = selected.sellPrice;
                    if (slot >= 0 && slot < 4) {
                        Network.getInstance().selectPetItem(selected.rank);
                        // slotItems and the stat totals are re-read from GameData.player right
                        // after the request is sent, so they show the equipment as it stands at
                        // that moment.
                        ref.copySlotItems();
                        ref.getBaseAttribute();
                    }
                    return;
                } catch (Exception _ex) {
                    return;
                }
            }
        });
        leftButton = equipButton;

        // Back button
        rightButton = new MenuButton(Strings.backText(), new Action() {
            public final void run() {
                PetEquipScreen ref = PetEquipScreen.this;
                ref.sliding = true;
                Game.clearPointer();
            }
        });

        label = "Th\u00fa Nu\u00f4i";
        columns = 4;

        getW();

        // ── Detect small screen layout ──
        if (Game.touchMode) {
            // Touch mode uses larger cells in two columns; otherwise smaller cells in three
            // columns with no offset.
            cellSize = 39;
            gridColumns = 2;
            gridOffsetY = 6;
        } else {
            cellSize = 26;
            gridColumns = 3;
            gridOffsetY = 0;
        }

    }

    // ── Data Loading ────────────────────────────────────────────────────

    @Override
    public final void enter(BaseScreen previous) {
        // Clamps selectedIndex into the list. With an empty list the two steps leave it at -1,
        // getEquipSelect returns null and the detail is not rebuilt.
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex > equipList.size() - 1)
            selectedIndex = equipList.size() - 1;
        if (getEquipSelect() != null)
            getDetail();
        super.enter(previous);
    }

    public final void getMyEquip() {
        // The list is rebuilt on each call and holds the same ItemData references as
        // GearScreen.inventory.
        equipList.removeAllElements();

        // Pass 1: add items where sellPrice is in range 0-3
        for (int i = 0; i < GearScreen.inventory.size(); i++) {
            ItemData item = GearScreen.inventory.elementAt(i);
            // Only icon items whose sellPrice names one of the four slots are listed.
            if (item.isIcon && item.sellPrice >= 0 && item.sellPrice <= 3)
                equipList.addElement(item);
        }

        // Pass 2: load and cache icons for new items
        int lastVariant = -1;
        // lastVariant compares only with the previous qualifying item, so a run of equal variants
        // makes one request, while the same variant appearing again after a different one makes
        // another.
        for (int i = 0; i < GearScreen.inventory.size(); i++) {
            ItemData item = GearScreen.inventory.elementAt(i);
            if (item.isIcon && lastVariant != item.variant && item.sellPrice >= 0 && item.sellPrice <= 3) {
                lastVariant = item.variant;
                // For an item with no icon, the registry image is used when present, and the
                // resource request is sent either way.
                if (item.icon == null) {
                    if (ImageRegistry.contains(item.frameIndex))
                        item.icon = ImageRegistry.getImage(item.frameIndex);
                    Network.getInstance().requestResource((byte) 0, lastVariant, -1, new String[0]);
                }
            }
        }

        // Rounds up to whole rows: 7 items in 3 columns give 2, plus 1 for the remainder, so 3.
        pageCount = equipList.size() / gridColumns;
        if (equipList.size() % gridColumns != 0)
            pageCount++;
    }

    // ── Selection Queries ───────────────────────────────────────────────

    public final ItemData getEquipSelect() {
        // Besides returning the item, this clamps selectedIndex, so callers may leave it out of
        // range: index 9 with 4 items becomes 3. An empty list returns null and leaves the index
        // as it is.
        if (equipList.size() > 0) {
            if (selectedIndex <= 0)
                selectedIndex = 0;
            else if (selectedIndex >= equipList.size())
                selectedIndex = equipList.size() - 1;
            return equipList.elementAt(selectedIndex);
        }
        return null;
    }

    // ── Slot Management ─────────────────────────────────────────────────

    public final void getLastEquip() {
        PlayerData player = GameData.player;
        // For an empty slot lastSlotItems keeps what it held before and only the id arrays get -1.
        // The variant passes through a short cast before it is copied into lastSlotIds, so both id
        // arrays hold the same value.
        for (int i = 0; i < 4; i++) {
            if (player.equippedItems[i] != null) {
                lastSlotIdsShort[i] = (short) player.equippedItems[i].variant;
                lastSlotItems[i] = player.equippedItems[i];
            } else {
                lastSlotIdsShort[i] = (short) -1;
            }
            lastSlotIds[i] = lastSlotIdsShort[i];
        }
    }

    public final void getBaseAttribute() {
        PlayerData player = GameData.player;
        // Summing into a new array and assigning it at the end means render never reads a
        // half-built table. Two equipped items with baseBonus[0] of 3 and 5 give a first total of
        // 8, and empty slots add nothing.
        int[] totals = new int[5];
        for (int i = 0; i < 4; i++) {
            ItemData item = player.equippedItems[i];
            if (item != null) {
                for (int j = 0; j < 5; j++)
                    totals[j] += item.baseBonus[j];
            }
        }
        baseAttributes = totals;
    }

    // ── Detail Panel ────────────────────────────────────────────────────

    public final void getDetail() {
        // State is reset first; with no selection detailText becomes empty but equipName keeps its
        // old text.
        detailOffset = 0xffffffff;
        detailTick = 0;
        detailShown = false;
        detailText = "";
        ItemData selected = getEquipSelect();
        if (selected != null) {
            detailX = screenWidth / 2 - 4;
            // Both width fields end up holding the width of the same title.
            equipNameWidth = Fonts.normalFont.stringWidth(selected.title);
            equipName = selected.title;
            detailText = selected.getStrInvDetailPet();
            equipNameWidthCached = Fonts.normalFont.stringWidth(equipName);
        }
    }

    /**
     * Moves x by y on each call. Going down (y is -1) it turns once |x| passes threshold, and
     * going up it turns once x passes 5. With threshold 20, x runs from 0 up to 6, down to -21 and
     * back up, shifting the drawn name left and right. It changes and returns the same object.
     */
    private static Bounds swayStep(Bounds bounds, int threshold) {
        bounds.x += bounds.y;
        if (bounds.y == 0xffffffff && Math.abs(bounds.x) > threshold)
            bounds.y = -bounds.y;
        if (bounds.y == 1 && bounds.x > 5)
            bounds.y = -bounds.y;
        return bounds;
    }

    public final void copySlotItems() {
        // Copies references: render draws slotItems, so the slots follow GameData.player only when
        // this runs again.
        for (int i = 0; i < 4; i++) {
            PlayerData player = GameData.player;
            slotItems[i] = player.equippedItems[i];
        }
    }

    // ── Rendering ───────────────────────────────────────────────────────

    @Override
    public final void render(BatchCanvas g) {
        // The base screen draws first and the pet content is drawn over it.
        super.render(g);
        this.renderPetFull(g);
    }

    private void renderPetFull(BatchCanvas g) {
        // ── Hiển thị thú đang mang (animation) ──
        PlayerData player = GameData.player;
        ImageStore anim = player.animation;
        if (anim != null && anim.images != null) {
            // Frames step every anim.interval game frames and wrap to firstFrame when outside
            // firstFrame..lastFrame: first 2 and last 5 give 2, 3, 4, 5, 2.
            if (Game.frameCount % anim.interval == 0) {
                animFrame++;
                if (animFrame < anim.firstFrame || animFrame > anim.lastFrame)
                    animFrame = anim.firstFrame;
            }
            Image img = anim.images.get(animFrame);
            // A missing frame is read from local resources named fileName_frame and cached in
            // anim.images. If that also fails, a request with code 5 is sent, the frame is skipped
            // this time and the lookup repeats on the next render.
            if (img == null) {
                byte[] data = ResourceLoader.readBytes(anim.fileName + "_" + animFrame);
                if (data != null) {
                    img = Image.fromBytes(data, 0, data.length);
                    anim.images.put(animFrame, img);
                } else {
                    Network.getInstance().requestResource((byte) 5, animFrame, -1, anim.fileName);
                }
            }
            if (img != null) {
                // The animation is drawn at slot 0, moved by the animation's own drawX and drawY.
                g.drawImageAt(img, slotX[0] + anim.drawX, slotY[0] + anim.drawY, 3, false);
            }
        }

        // ── Tô viền ô đeo (selector màu vàng) ──
        if (selectedSlot != 0) {
            // Slot 0 holds the animation and gets no frame; the three outlines are 17, 19 and 21
            // px square around the slot position.
            g.setColor(16767817);
            g.drawRectOutline(slotX[selectedSlot] - 9, slotY[selectedSlot] - 9, 17, 17, false);
            g.drawRectOutline(slotX[selectedSlot] - 10, slotY[selectedSlot] - 10, 19, 19, false);
            g.setColor(1521982);
            g.drawRectOutline(slotX[selectedSlot] - 11, slotY[selectedSlot] - 11, 21, 21, false);
        }

        // ── Ô đeo ──
        for (int i = 0; i < 4; i++) {
            if (i == 0) continue; // slot 0 dùng cho animation
            RawImage itemImgRaw = GameScreen.itemImg.region;
            int centerX = slotX[i];
            int centerY = slotY[i];
            g.setColor(4156571);
            // Each item slot is a 20 px box with an 18 px box drawn inside it.
            g.drawFilledRect(centerX - 1 - 9, centerY - 1 - 9, 20, 20, false);
            g.setColor(16774532);
            g.fillRect(centerX - 1 - 8, centerY - 1 - 8, 18, 18, false);

            if (slotItems[i] != null) {
                if (ImageRegistry.contains(slotItems[i].frameIndex)) {
                    Image itemImg = ImageRegistry.getImage(slotItems[i].frameIndex);
                    g.drawImageAt(itemImg, slotX[i], slotY[i], 3, false);
                } else {
                    // With no registry image, a request goes out at most once a minute per
                    // variant, timed by lastRequestTimes. A variant not yet in the map counts as
                    // last requested at time 0, so its first request is sent at once.
                    long lastReq = ((Long) lastRequestTimes.getOrDefault(slotItems[i].variant, (long) 0)).longValue();
                    if (System.currentTimeMillis() - lastReq > 60000L) {
                        lastRequestTimes.put(slotItems[i].variant, System.currentTimeMillis());
                        Network.getInstance().requestResource((byte) 0, slotItems[i].variant, -1, new String[0]);
                    }
                }
            } else {
                // An empty slot shows the 16 px region at the top left of GameScreen.itemImg.
                g.drawImage(GameScreen.itemImg, 0, 0, 16, 16, 0, slotX[i], slotY[i], 3, true);
            }
        }

        // ── Danh sách trang bị (scroll) ──
        if (GameData.vip[player.characterId]) {
            slotIcon = player.vipEquip;
        } else {
            slotIcon = player.myEquip;
        }

        int listX = screenWidth / 2 - 101;
        int listY = panelTop + 132;

        g.setColor(4156571);
        g.drawFilledRect(listX - 6 - 10, panelTop + 124, 93, 87, false);
        // The list is clipped to an 80 by 78 window starting 11 px left of listX, matching the -10
        // applied to each cell's x.
        g.setClip(listX - 1 - 10, listY - 1, 80, 78);
        // The list scrolls by translating the canvas. A later translate undoes the whole vertical
        // translation, returning it to 0.
        g.translate(0, -scrollY);
        int col = 0;
        int row = 0;
        for (int idx = 0; idx < equipList.size(); idx++) {
            ItemData item = equipList.elementAt(idx);
            // Cell pitch is cellSize times 1.3, truncated: 26 gives 33 and 39 gives 50. In touch
            // mode the second cell of the first row starts at listX + 50 + 7 - 10.
            int itemX = listX + col * (int) ((double) cellSize * 1.3) + (int) ((double) gridOffsetY * 1.3) - 10;
            int itemY = listY + row * (int) ((double) cellSize * 1.3) + (int) ((double) gridOffsetY * 1.3);
            if (item != null) {
                boolean isEquipped = false;
                for (int k = 0; k < 4; k++) {
                    // An item counts as equipped when any equipped item has the same variant, so
                    // every copy of that variant is shaded.
                    if (player.equippedItems[k] != null && item.variant == player.equippedItems[k].variant) {
                        isEquipped = true;
                        break;
                    }
                }
                if (isEquipped) {
                    g.setColor(4819660);
                    g.fillRect(itemX, itemY, 20, 20, true);
                }
                if (selectedIndex == idx) {
                    g.setColor(16767817);
                    g.fillRect(itemX - 1, itemY - 1, 23, 23, true);
                    // Outside touch mode the scroll target keeps the selected row 26 px below the
                    // list top. itemY leaves out the translation, so a third row at pitch 33 gives
                    // 66 - 26 = 40.
                    if (!Game.touchMode)
                        scrollTarget = itemY - (listY + 26);
                    ItemData selected = equipList.elementAt(selectedIndex);
                    if (item != null) {
                        // selectedSlot becomes the k whose slotTypes value equals the item's
                        // sellPrice; with no match it keeps its earlier value. So drawing, not
                        // input, decides which slot is framed.
                        for (int k = 0; k < slotTypes.length; k++) {
                            if (selected.sellPrice == slotTypes[k])
                                selectedSlot = k;
                        }
                    }
                }
                if (item.highlighted) {
                    g.setColor(16777215);
                    g.fillRect(itemX, itemY, 20, 20, true);
                }
                item.drawIcon(g, itemX, itemY, true);
                if (item.isIcon) {
                    // One 2 px dot for each use left out of three, 5 px apart: useCount 1 draws
                    // two dots and 3 or more draws none. On the selected cell's yellow backing the
                    // dots are black.
                    for (int k = 0; k < 3 - item.useCount; k++) {
                        if (idx != selectedIndex) {
                            g.setColor(16377901);
                            g.fillRect(itemX + k * 5, itemY, 2, 2, true);
                        } else {
                            g.setColor(0);
                            g.fillRect(itemX + k * 5, itemY, 2, 2, true);
                        }
                    }
                }
            }
            col++;
            if (col == gridColumns) {
                row++;
                col = 0;
            }
        }
        g.translate(0, -g.getTranslateY());

        // ── Ô vật phẩm ──
        int scx = screenWidth / 2 - 11;
        int scy = panelTop + 162;
        g.setClip(scx, scy, 123, 78);
        // Five cells at a 25 px pitch; the first is pulled 2 px left and the last pushed 1 px
        // right, giving x offsets 0, 27, 52, 77 and 103 from scx.
        for (int slotIndex = 0; slotIndex < 5 && slotIndex < itemSlots.length; slotIndex++) {
            BossImage slot = itemSlots[slotIndex];
            int itemSlotX = scx + 2 + slotIndex * 25 - (slotIndex == 0 ? 2 : slotIndex == 4 ? -1 : 0);
            int itemSlotY = scy + 6;
            if (slot != null && slot.image != null) {
                g.drawImageAt(slot.image, itemSlotX, itemSlotY, 0, false);
            } else {
                g.setColor(0);
                g.drawFilledRect(itemSlotX, itemSlotY, 20, 20, false);
            }
            // The selected cell gets a 22 px yellow outline and the others a 20 px black one.
            if (selectedItemSlot == slotIndex) {
                g.setColor(16776960);
                g.drawRectOutlineNoClip(itemSlotX - 1, itemSlotY - 1, 22, 22, false);
            } else {
                g.setColor(0);
                g.drawRectOutlineNoClip(itemSlotX, itemSlotY, 20, 20, false);
            }
        }

        // ── Tên trang bị ──
        g.setColor(1521982);
        g.drawFilledRect(screenWidth / 2 - 11, panelTop + 169 + 23, 123, 20, false);

        // The item strip's clip is still active, so the swaying name stays inside that 123 px wide
        // area; the clip is reset to the full screen right after.
        int petNameX = screenWidth / 2 + detailOffset + swayOffsetB;
        int petNameY = panelTop + 79 + 117;
        Fonts.green.drawString(g, equipName, petNameX, petNameY, 0);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        // ── Chỉ số pet ──
        int infoX = screenWidth / 2 + 31;
        int infoY = panelTop + 28;

        // With no animation both the level and the percent show empty values, leaving the label
        // and the percent sign.
        String levelStr = "Level: " + (anim != null ? (Object) Byte.valueOf(anim.level) : "");
        int percentX = screenWidth / 2 + 97;
        int percentY = panelTop + 28;
        Fonts.normalFont.drawString(g, levelStr, infoX, infoY, 3);
        Fonts.normalFont.drawString(g, (anim != null ? Float.valueOf(anim.percent) : "") + "%",
                percentX, percentY, 3);

        for (int stat = 0; stat < 5; stat++) {
            int ix = screenWidth / 2 - 1;
            // Rows are 18 px apart before the 1.3 scale, truncated per row: the first stat's text
            // row is at panelTop + 49 and its icon at panelTop + 59.
            int iy = panelTop + (int) ((double) (46 + stat * 18) * 1.3);
            int ty = panelTop + (int) ((double) (38 + stat * 18) * 1.3);
            // Each stat icon is the 16 px tile at y = 16 * stat in iconSheet.
            g.drawImage(GalleryScreen.iconSheet, 0, stat << 4, 16, 16, 0, ix, iy, 3, false);
            g.setColor(2378093);
            g.fillRect(Game.screenWidth / 2 + 11, ty, 45, 20, false);
            g.fillRect(Game.screenWidth / 2 + 59, ty, 23, 20, false);
            g.fillRect(Game.screenWidth / 2 + 85, ty, 24, 20, false);

            // Both differences are drawn without sign and the sign bytes pick the font instead: 0
            // normal, 1 green, 2 red; any other value draws nothing.
            String baseVal = Math.abs(player.diffA[stat]) + "";
            String bonusVal = Math.abs(player.diffB[stat]) + "";
            // The first column shows the summed equipped bonus from baseAttributes.
            int totalVal = baseAttributes[stat];

            String totalStr = totalVal + "";
            Fonts.normalFont.drawString(g, totalStr, screenWidth / 2 + 33, ty + 1, 3);

            byte kind = player.signA[stat];
            if (kind == 0)
                Fonts.normalFont.drawString(g, baseVal, screenWidth / 2 + 72, ty + 1, 3);
            kind = player.signA[stat];
            if (kind == 2)
                Fonts.red.drawString(g, baseVal, screenWidth / 2 + 72, ty + 1, 3);
            kind = player.signA[stat];
            if (kind == 1)
                Fonts.green.drawString(g, baseVal, screenWidth / 2 + 72, ty + 1, 3);
            kind = player.signB[stat];
            if (kind == 0)
                Fonts.normalFont.drawString(g, bonusVal, screenWidth / 2 + 97, ty + 1, 3);
            kind = player.signB[stat];
            if (kind == 2)
                Fonts.red.drawString(g, bonusVal, screenWidth / 2 + 97, ty + 1, 3);
            kind = player.signB[stat];
            if (kind == 1)
                Fonts.green.drawString(g, bonusVal, screenWidth / 2 + 97, ty + 1, 3);
        }

        // ── Nút bấm ──
        renderContent(g);
    }

    // ── User Interaction ────────────────────────────────────────────────

    public final void equipCurrent() {
        // Swaps the selection with whatever sits in the player's slot named by its sellPrice,
        // which is null when that slot is empty. A sellPrice outside 0 to 3 fails the array index
        // before swapEquip is called; the exception is printed and the detail is left as it was.
        if (equipList.size() == 0)
            return;
        try {
            PlayerData player = GameData.player;
            ItemData selected = getEquipSelect();
            if (selected == null)
                return;
            player.swapEquip(selected, player.equippedItems[selected.sellPrice]);
            getDetail();
            // Setting the position to -1 restarts the name's sway near its start for the new
            // detail, keeping its current direction.
            swayStateB.x = 0xffffffff;
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    // ── Update Cycle ────────────────────────────────────────────────────

    @Override
    public final void update() {
        super.update();
        count = equipList.size();

        leftButton = equipButton;
        centerButton = menuButton;

        // Scroll interpolation (velocity-based)
        if (scrollY != scrollTarget) {
            // Moves a quarter of the remaining gap per update and carries the fraction: target 40
            // from 0 gives velocity 160, a 10 px step and remainder 0; next, 120 gives a 7 px step
            // to 17 with remainder 8.
            scrollDelta = scrollTarget - scrollY << 2;
            scrollVelocity += scrollDelta;
            scrollY += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        // The upper limit is applied before the lower one, so when the list is short the result is
        // 0: 5 items in 3 columns give 2 rows, and 2 * 26 - 60 = -8.
        pageTotal = count / gridColumns;
        if (count % gridColumns != 0)
            pageTotal++;
        int maxScroll = pageTotal * cellSize - 60;
        if (scrollY > maxScroll)
            scrollY = maxScroll;
        if (scrollY < 0)
            scrollY = 0;

        PlayerData player = GameData.player;
        // vipItemId is refreshed from the player's VIP table on every update.
        PlayerData.vipItemId = player.vipEquipItems[player.characterId][1];

        // Text scroll animation for pet name
        String petNameText = MathUtil.getPetName(GameData.player.petType) + Strings.getLevelPrefix() + "-" + GameData.player.petLevel + Strings.getLevelSuffix();
        // The pet name is rebuilt and measured each update and sways only when wider than 85 px,
        // with threshold width - 80: a 100 px name gives 20.
        int petNameW = Fonts.normalFont.stringWidth(petNameText);
        if (petNameW > 85)
            swayStep(swayStateA, petNameW - 80);
        swayOffsetA = swayStateA.x;

        // Equip name text scroll animation (detail panel)
        int eqNameW = Fonts.normalFont.stringWidth(equipName);
        // When the name fits, swayStateB is not stepped and swayOffsetB keeps its last value.
        if (eqNameW > 85)
            swayStep(swayStateB, eqNameW - 80);
        swayOffsetB = swayStateB.x;
    }

    // ── Pointer Input ───────────────────────────────────────────────────

    @Override
    public final void onPointerDragged(int x, int y, int pointer) {
        super.onPointerDragged(x, y, pointer);
        // The first event of a gesture stores scrollY as the anchor, and later events offset from
        // it by the distance moved since Game.pointerStartY.
        if (!scrollSaved_flag) {
            scrollSaved = scrollY;
            scrollSaved_flag = true;
        }
        // Once a high-resolution display is seen the factor stays 3, so the list moves three
        // pixels for each pixel dragged.
        if (Game.isHighResolution())
            scrollFactor = 3;
        // With anchor 10 and a drag from y 200 to 170, the target is 10 + 30 = 40, or 100 with
        // factor 3.
        scrollTarget = scrollSaved + (Game.pointerStartY[pointer] - y) * scrollFactor;
        scrollTargetY = scrollSaved + (Game.pointerStartY[pointer] - y);
        // Only the lower bound is applied here; update clamps scrollY against the upper one.
        if (scrollTarget <= 0) {
            scrollTarget = 0;
            scrollTargetY = 0;
        }
    }

    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        super.onPointerReleased(x, y, pointer);
        // The flag is cleared before the hit test, so the cell below is found from scrollY, not
        // scrollTargetY.
        scrollSaved_flag = false;

        int listX = screenWidth / 2 - 101;
        int listY = this.panelTop + 132;

        if (!Game.hitTest(listX - 1 - 10, listY - 1, 80, 78, pointer)) {
            // Outside list — do nothing
        } else {
            // x maps to a column by cell pitch: in touch mode a tap 60 px right of listX gives 60
            // - (7 - 10) = 63, and 63 / 50 is column 1.
            int itemSize = (int) ((double) cellSize * 1.3);
            int offsetValue = (int) ((double) gridOffsetY * 1.3);
            int baseScrollY = scrollSaved_flag ? scrollTargetY : scrollY;
            int col = x - (listX + offsetValue - 10);
            int row = baseScrollY + y - (listY + offsetValue);
            if (col < 0) col = 0;
            if (row < 0) row = 0;
            col /= itemSize;
            row /= itemSize;
            if (col < 0) col = 0;
            if (row < 0) row = 0;
            if (col >= gridColumns) col = gridColumns - 1;
            // Row is limited to the last row, but that row may be partial, so the clamps after
            // getDetail still pull the index back: 5 items in 3 columns, a tap on the third cell
            // of row two gives 5, clamped to 4. An empty list leaves the index at -1.
            int maxRows = (equipList.size() + gridColumns - 1) / gridColumns;
            if (row >= maxRows) row = maxRows - 1;
            int newIndex = row * gridColumns + col;
            // With Game.tapped set, tapping the cell that is already selected runs the equip
            // button's action.
            if (newIndex == selectedIndex && leftButton != null && Game.tapped)
                leftButton.action.run();
            selectedIndex = newIndex;
            getDetail();
            if (selectedIndex < 0) selectedIndex = 0;
            if (selectedIndex > equipList.size() - 1) selectedIndex = equipList.size() - 1;
        }
        // Runs on every release, inside the list or not, so the current selection is swapped into
        // its slot each time.
        this.equipCurrent();
    }

    @Override
    public final void onPointerPressed(int x, int y, int pointer) {

        super.onPointerPressed(x, y, pointer);
        // The item-slot strip takes priority: a drag there selects the first slot hit, shows its
        // title and skips list handling.
        if (Game.hitTest(screenWidth / 2 - 11, this.panelTop + 162, 123, 32, pointer)) {
            int scx = screenWidth / 2 - 11;
            int scy = panelTop + 162;
            int i = 0;
            while (i < 5 && i < itemSlots.length) {
                int slotX = scx + 2 + i * 25 - (i == 0 ? 2 : i == 4 ? -1 : 0);
                int slotY = scy + 6;
                if (Game.hitTest(slotX, slotY, 20, 20, pointer)) {
                    selectedItemSlot = i;
                    BossImage slot = itemSlots[i];
                    if (slot != null && slot.title != null) {
                        Game.showMessage(slot.title);
                    }
                    break;
                }
                i++;
            }
            return;
        }

        int listX = screenWidth / 2 - 101;
        int listY = this.panelTop + 132;
        // Same cell mapping as a release, without the equip step or equipCurrent; while a drag
        // anchor is held it measures from scrollTargetY.
        if (Game.hitTest(listX - 1 - 10, listY - 1, 80, 78, pointer)) {
            int itemSize = (int) ((double) cellSize * 1.3);
            int offsetValue = (int) ((double) gridOffsetY * 1.3);
            int baseScrollY = scrollSaved_flag ? scrollTargetY : scrollY;
            int col = x - (listX + offsetValue - 10);
            int row = baseScrollY + y - (listY + offsetValue);
            if (col < 0) col = 0;
            if (row < 0) row = 0;
            col /= itemSize;
            row /= itemSize;
            if (col < 0) col = 0;
            if (row < 0) row = 0;
            if (col >= gridColumns) col = gridColumns - 1;
            int maxRows = (equipList.size() + gridColumns - 1) / gridColumns;
            if (row >= maxRows) row = maxRows - 1;
            selectedIndex = row * gridColumns + col;
            getDetail();
            if (selectedIndex < 0) selectedIndex = 0;
            if (selectedIndex > equipList.size() - 1) selectedIndex = equipList.size() - 1;
        }
    }

    // A key reaches the screen here, as Game.keyPressed; the selection it moves is previewed as a
    // release does.
    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        // ── Keyboard navigation (arrow keys in grid) ──
        if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
            // Keys 2 and 8 move one row, 4 and 6 one cell, and leaving either end wraps to the
            // other: with 3 columns, key 2 from index 1 gives -2, which wraps to the last item.
            if (Game.keyPressed[2]) selectedIndex -= gridColumns;
            if (Game.keyPressed[8]) selectedIndex += gridColumns;
            if (Game.keyPressed[4]) selectedIndex--;
            if (Game.keyPressed[6]) selectedIndex++;
            if (selectedIndex > equipList.size() - 1) selectedIndex = 0;
            if (selectedIndex < 0) selectedIndex = equipList.size() - 1;
            // The target is 40 px per row minus 20, floored at 0: index 7 in 3 columns is row 2,
            // giving 60.
            scrollTarget = selectedIndex / gridColumns * 40 - 20;
            if (scrollTarget < 0) scrollTarget = 0;
            BaseScreen.requestRepaint();
            equipCurrent();
        }
    }

    /**
     * Re-reads slotItems and the stat totals from GameData.player, the same pair the equip button
     * runs after its request.
     */
    public final void refreshEquipData() {
        copySlotItems();
        getBaseAttribute();
    }

}
