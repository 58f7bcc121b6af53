/*
 * Keeps the static catalogue of item types and their icon sheets, looks up a template by type,
 * group and variant, and copies it into a new ItemData. An ItemSet instance holds five equipped
 * slots and draws them in a fixed layering order, using ItemData.drawSlot plus a player outfit
 * sheet for slot 0. The catalogue in types must be loaded through setTypes before any lookup.
 */
package app.assets;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.res.Player;

import java.util.Vector;

public class ItemSet {
    public static Vector types;
    /**
     * itemIcons is indexed by ItemData.imageIndex, which findItem sets to the type id. So type ids
     * used for drawing must stay below 10.
     */
    public static Image[] itemIcons = new Image[10];
    public static Image[] petIcons;
    public ItemData[] slots = new ItemData[5];

    static{
        petIcons = new Image[10];
        types = new Vector<>();
    }

    public ItemSet() {
    }

    /**
     * Each row of items is (typeId, groupId, variant) and needs at least five rows of three. A row
     * whose template is not found leaves that slot null.
     */
    public ItemSet(short[][] items) {
        this.slots[0] = copyItem((byte) items[0][0], (byte) items[0][1],
                items[0][2]);
        this.slots[1] = copyItem((byte) items[1][0], (byte) items[1][1],
                items[1][2]);
        this.slots[2] = copyItem((byte) items[2][0], (byte) items[2][1],
                items[2][2]);
        this.slots[3] = copyItem((byte) items[3][0], (byte) items[3][1],
                items[3][2]);
        this.slots[4] = copyItem((byte) items[4][0], (byte) items[4][1],
                items[4][2]);
    }

    public static void setTypes(Vector types) {
        ItemSet.types = types;
    }

    /**
     * Linear scan that returns the first type with a matching id, skipping null entries. It
     * returns null when nothing matches.
     */
    public static ItemType findType(byte typeId) {
        for (int i = 0; i < types.size(); ++i) {
            ItemType it = (ItemType) types.elementAt(i);
            if (it!=null)
                if (it.typeId == typeId) 
                    return it;
        }
        return null;
    }

    /**
     * Walks type, then group, then variant, and returns the catalogue template itself, not a copy.
     * It writes typeId into the template's imageIndex before returning it.
     */
    public static ItemData findItem(byte typeId, byte groupId, short variant) {
        ItemType type = findType(typeId);
        if (type != null) { 
            ItemGroup group = null;    
            Vector groups = type.groups;
            
            for (int i = 0; i < groups.size(); ++i) { 
                ItemGroup candidateGroup = (ItemGroup) groups.elementAt(i);
                if (candidateGroup!=null)
                    if (candidateGroup.groupId == groupId) {
                        group = candidateGroup;
                        break; 
                    }        
            }     

            if (group != null) {    
                ItemData item = null;            
                Vector items = group.items;
                
                for (int i = 0; i < items.size(); ++i) {
                    ItemData candidateItem = (ItemData) items.elementAt(i);
                    if (candidateItem!=null)
                        if (candidateItem.variant == variant)
                            {
                                item = candidateItem; 
                                break;
                            }
                }
                
                if (item != null) {
                    item.imageIndex = typeId;
                    return item;
                } 
            }
        }
        
        return null;
    }

    /**
     * Returns null when no template matches. Bonuses are not copied, so the new item starts with
     * zeroed bonus arrays.
     */
    public static ItemData copyItem(byte typeId, byte groupId,
            short variant) {
        ItemData item = new ItemData();
        ItemData template = findItem(typeId, groupId, variant);
        if (template != null) {

            item.imageIndex = template.imageIndex;
            item.category = template.category;
            item.variant = template.variant;          
            item.title = template.title;

            item.expireDays = template.expireDays;

            // These assign the template's arrays directly, so every copy shares its frame data
            // with the template.
            item.frameX = template.frameX;
            item.frameY = template.frameY;
            item.offsetX = template.offsetX;
            item.offsetY = template.offsetY;
            item.frameWidth = template.frameWidth;
            item.frameHeight = template.frameHeight;

            item.grade = template.grade;
            item.tier = template.tier;
            item.frameIndex = template.frameIndex;
            item.maxCount = template.maxCount;
            item.weight = template.weight;
            item.slot = template.slot;
            item.sellPrice = template.sellPrice;

            return item;
        }
        
        return null;
    }


    public final void drawFirstSlot(int x, int y, int direction, int frame, BatchCanvas g) {
        if (slots[1] != null) {
            slots[1].drawSlot(g, direction, frame, x, y);
        }
    }
    
    public final void drawThirdSlot(int x, int y, int direction, int frame, BatchCanvas g) {
        if (slots[3] != null) {
            slots[3].drawSlot(g, direction, frame, x, y);
        }
    }
    
    /**
     * Requires slots[0] to be non-null. The outfit sheet holds 10 rows of equal height, and frame
     * selects the row.
     */
    public final void drawEquippedRow(int x, int y, int direction, int frame, BatchCanvas g) {
        Image outfitImage = Player.playerIcons[slots[0].imageIndex];
        int outfitTileW = outfitImage.region.getWidth();
        int outfitTileH = outfitImage.region.getHeight() / 10;
        g.drawImage(outfitImage, 0, frame * outfitTileH, outfitTileW, outfitTileH,
                direction, x, y, BatchCanvas.ALIGN_MIDDLE | BatchCanvas.ALIGN_LEFT, false);
    }

    /**
     * The draw order sets the layering, since later calls paint on top: slot 0, slot 4, the outfit
     * row, slot 1, slot 2, then slot 3.
     */
    public final void drawAll(BatchCanvas canvas, int direction, int frame, int x, int y) {
        if(slots[0] != null) {
            slots[0].drawSlot(canvas, direction, frame, x, y);
        }

        if(slots[4] != null) {
            slots[4].drawSlot(canvas, direction, frame, x, y);
        }

        if(slots[0] != null) {
            drawEquippedRow(x, y, direction, frame, canvas);
        }
        drawFirstSlot(x, y, direction, frame, canvas);
        if(slots[2] != null) {
            slots[2].drawSlot(canvas, direction, frame, x, y);
        }

        drawThirdSlot(x, y, direction, frame, canvas);
    }
}
