/*
 * Holds one item's sprite frames, stat bonuses, shop bonuses and display flags, and turns them
 * into derived stats, description strings and drawing calls. Each five-slot bonus array is indexed
 * by stat in the order health, strength, magic, endurance, agility, which is the label order the
 * detail strings use. updateTotalBonus, setBonusesFromBytes and getBaseAttribute read the shared
 * GameData.player, so that player must exist before they run. The frame arrays start null and are
 * filled by ItemSet.copyItem or copyFrom before drawSlot can be used. drawIcon draws either a tile
 * from the GearScreen sheets or the icon image, depending on isIcon.
 */
package app.assets;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Fonts;
import app.core.PlayerData;
import app.core.Strings;
import app.game.GameData;
import app.team.GearScreen;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class ItemData {
    public int typeId;
    public int variant;
    public byte tier;

    /**
     * Parallel per-frame arrays: a source rectangle in the item icon sheet plus a draw offset.
     * They must share one length, because copyFrom sizes all six from frameX.length.
     */
    public short[] frameX;
    public short[] frameY;
    public byte[] frameWidth;
    public byte[] frameHeight;
    public byte[] offsetX;
    public byte[] offsetY;

    /**
     * frameIndex picks a 16-pixel tile in drawIcon. imageIndex picks the icon sheet and the sprite
     * size in drawSlot.
     */
    public short frameIndex;
    public byte category;
    public byte imageIndex;
    public byte useCount;
    /**
     * A nonzero bonusType makes getStrInvDetail print one special-bonus label in place of the
     * percent list.
     */
    public byte bonusType;
    public boolean locked;
    public int stackCount;
    public int level;
    public boolean selected;
    
    /**
     * totalBonus is derived: the flat bonus plus a percent of the player's current stat. It is
     * rewritten by updateTotalBonus and setBonusesFromBytes.
     */
    public short[] totalBonus;
    public byte[] baseBonus; 
    public byte[] percentBonus; 
    
    private short[] bonusSlots = new short[5];

    /**
     * shopFlat and shopPercent are filled only by setShopBonusesFromBytes and read only by
     * getStrShopDetail. They are kept apart from the inventory bonuses.
     */
    public byte[] shopFlat = new byte[5];
    
    private byte[] shopPercent = new byte[5];
    
    public int sellPrice;
    public byte expireDays;

    /**
     * Allocates the three five-slot bonus arrays and sets stackCount and level to 1. The frame
     * arrays, icon and strings stay null until they are filled from a template.
     */
    public ItemData() {
        stackCount = 1;
        level = 1;
        selected = false;
        totalBonus = new short[5];
        baseBonus = new byte[5];
        percentBonus = new byte[5];
        highlighted = false;
        isIcon = false;
    }

    /**
     * Combines this item's flat and percent bonuses with the player's stats into five attribute
     * values. Integer division truncates every step.
     */
    public int[] getBaseAttribute() {
        int[] attrs = new int[5]; 
        PlayerData player = GameData.player; 

        int[] flatBonus = new int[5];
        int[] pctBonus = new int[5];

        for (int i = 0; i < 5; i ++) {
            flatBonus[i] += baseBonus[i];
            pctBonus[i] += percentBonus[i];
        }

        attrs[0] = flatBonus[0] * 10;
        // Example: flat 5, baseStats[0] 20, percent 10 gives 50 + 1200*10/100 = 170.
        attrs[0] += (1000 + player.baseStats[0] * 10) * pctBonus[0] / 100;

        // The maxVariant of the player's character type serves as the base damage scaled below.
        short baseDamage = ItemSet.findType(player.characterId).maxVariant;
        int str = flatBonus[1] + player.stats[1];
        int mag = flatBonus[2] + player.stats[2];
        int end = flatBonus[3] + player.stats[3];
        int agi = flatBonus[4] + player.stats[4];

        // Example: baseDamage 50, str 30, percent 20 gives 50*(10+100+20)/100 = 65.
        attrs[1] = baseDamage * (str / 3 + 100 + pctBonus[1]) / 100;
        attrs[2] = mag * 10;
        // The percent is applied to the already-scaled value. For example, mag 12 with 25% gives
        // 120 + 30 = 150.
        attrs[2] += attrs[2] * pctBonus[2] / 100;

        attrs[3] = end * 10;
        attrs[3] += attrs[3] * pctBonus[3] / 100;

        attrs[4] = agi * 10;
        attrs[4] += attrs[4] * pctBonus[4] / 100;

        return attrs;
    }

    /**
     * Rebuilds totalBonus from the current bonuses and player stats, so call it again after either
     * changes. Example: base 3, stat 40, percent 15 gives 3 + 600/100 = 9.
     */
    public final void updateTotalBonus() {
       PlayerData player = GameData.player;
       
       for (int i = 0; i< 5; i++){
           totalBonus[i] = 0;
           totalBonus[i]+=baseBonus[i];
           totalBonus[i]+=player.stats[i]*percentBonus[i]/100;
       }
    }

    public final void clearBonuses() {
        for (int i = 0; i < 5; i++){
            totalBonus[i] = 0;
            percentBonus[i] = 0;
            baseBonus[i] = 0;
        }
    }

    public final void copyBonusesFrom(ItemData other) {
        for (int i = 0; i< 5;i++){
            baseBonus[i] = other.baseBonus[i];
            totalBonus[i] = other.totalBonus[i];
            percentBonus[i] = other.percentBonus[i];
        }
    }

    // values holds (flat, percent) pairs, one pair per stat
    public final void setBonusesFromBytes(byte[] values) {
        // values must hold at most ten entries, or idx runs past the five-slot arrays. Example:
        // values {5, 10} with stat 40 gives totalBonus[0] = 5 + 40*10/100 = 9.
        PlayerData player = GameData.player;
        int i, idx;

        for (i = 0, idx = 0; i < values.length; i++){
            if (i % 2 == 0){
                totalBonus[idx] = 0;
                totalBonus[idx]+=values[i];
            } else {
                totalBonus[idx]+=player.stats[idx]*values[i]/100;
                idx++;
            }
        }
        // The second pass stores the raw bytes. Both idx and i/2 resolve to the same stat index
        // for a pair.
        for (i = 0, idx = 0; i < values.length; i++){
            if (i % 2 == 0){
                baseBonus[idx] = values[i];
                idx++;
            } else {
                percentBonus[i/2] = values[i];
            }
        }
    }   

    /**
     * Uses the same flat/percent pairing as setBonusesFromBytes, but computes no totals and does
     * not touch the player.
     */
    public final void setShopBonusesFromBytes(byte[] values) {
       int i, idx;
       for (i = 0, idx = 0;i < values.length;i++){
           if (i%2 == 0){
               shopFlat[idx] = values[i];
               idx++;
           } else{
               shopPercent[i/2]=values[i];
           }
       }
    }

    /**
     * Copies identity, frames, bonuses and display fields from another item. Fields not copied
     * here, such as stackCount, level, title and icon, keep their current values.
     */
    public final void copyFrom(ItemData other) {
        frameIndex = other.frameIndex;
        imageIndex = other.imageIndex;
        category = other.category;
        variant = other.variant;
        expireDays = other.expireDays;

        // Allocates fresh frame arrays, so later edits to this item's frames do not reach other.
        // This differs from ItemSet.copyItem, which shares the template's arrays.
        int n = other.frameX.length;
        frameX = new short[n];
        frameY = new short[n];
        frameWidth = new byte[n];
        frameHeight = new byte[n];
        offsetX = new byte[n];
        offsetY = new byte[n];

        int i;
        for (i=0;i<n;i++) {
            frameX[i]=other.frameX[i];
            frameY[i]=other.frameY[i];
            offsetX[i]=other.offsetX[i];
            offsetY[i]=other.offsetY[i];
            frameWidth[i]=other.frameWidth[i];
            frameHeight[i]=other.frameHeight[i];
        }

        slot = other.slot;
        tier = other.tier;
        copyBonusesFrom(other);
        typeId = other.typeId;
        grade = other.grade;            
    }

    
    public byte slot;
    public boolean isIcon = false;

    public int cooldown;
    public int weight;
    
    public byte grade;
    public int cost;
    public long expireTime;
    public Image icon;

    public String title;

    public int maxCount; 
    public String petName;
    public int rank;

    /**
     * Lists every nonzero flat bonus, then either the nonzero percents or the special label, then
     * expiry and useCount. Entries after the first start with a space, so a zero health bonus
     * leaves a leading space.
     */
    public String getStrInvDetail(){
      String detail = "";
      
      if (baseBonus[0]!=0)
        detail += Strings.healthLabel() + " +" + baseBonus[0] + ".";
      if (baseBonus[1]!=0)
        detail += " " + Strings.strengthLabel() + " +" + baseBonus[1] + ".";
      if (baseBonus[2]!=0)
        detail += " " + Strings.magicLabel() + " +" + baseBonus[2] + ".";
      if (baseBonus[3]!=0)
        detail += " " + Strings.enduranceLabel() + " +" + baseBonus[3] + ".";
      if (baseBonus[4]!=0)
        detail += " " + Strings.agilityLabel() + " +" + baseBonus[4] + ".";
              
      if (bonusType==0){
        if (percentBonus[0]!=0)
          detail += " " + Strings.healthLabel() + " +" + percentBonus[0] + "%.";
        if (percentBonus[1]!=0)
          detail += " " + Strings.strengthLabel() + " +" + percentBonus[1] + "%.";
        if (percentBonus[2]!=0)
          detail += " " + Strings.magicLabel() + " +" + percentBonus[2] + "%.";
        if (percentBonus[3]!=0)
          detail += " " + Strings.enduranceLabel() + " +" + percentBonus[3] + "%.";
        if (percentBonus[4]!=0)
          detail += " " + Strings.agilityLabel() + " +" + percentBonus[4] + "%.";
      } else {  
            detail += " " + Strings.specialBonusLabel();
      }
      
      // An expireDays of zero prints a fixed string in place of the day count.
      if (expireDays!= 0) {
        detail += " " + Strings.expiryLabel() + ": " + expireDays + ".";
      }
      else {
        detail += " " + "Hết hạn sử dụng .";
      }
      
      detail += " " + Strings.useCountLabel() + " " + useCount + ".";
      
      return detail;
    }

    /**
     * Prefixes petName and lists only the nonzero flat bonuses. Percents, expiry and useCount are
     * omitted.
     */
    public String getStrInvDetailPet(){
      String detail = petName+": ";
      
      if (baseBonus[0]!=0)
        detail += Strings.healthLabel() + " +" + baseBonus[0] + ".";
      if (baseBonus[1]!=0)
        detail += " " + Strings.strengthLabel() + " +" + baseBonus[1] + ".";
      if (baseBonus[2]!=0)
        detail += " " + Strings.magicLabel() + " +" + baseBonus[2] + ".";
      if (baseBonus[3]!=0)
        detail += " " + Strings.enduranceLabel() + " +" + baseBonus[3] + ".";
      if (baseBonus[4]!=0)
        detail += " " + Strings.agilityLabel() + " +" + baseBonus[4] + ".";
      return detail;
    }
    
    private int shopEntryCount;
    public Vector<String> shopLines = null;

    /**
     * Builds the concatenated text and, in parallel, a fresh shopLines vector with one entry per
     * nonzero value. shopEntryCount ends equal to shopLines.size(). Both are reset on every call.
     */
    public String getStrShopDetail (){
        String strDetail = "";
        shopEntryCount = 0;
        shopLines = new Vector<>();
        
        if (shopFlat[0]!=0 ) {
            strDetail += Strings.healthLabel() + " +" + shopFlat[0] + " ";
            shopLines.addElement(Strings.healthLabel() + " +" + shopFlat[0] + " ");
            shopEntryCount++;
        }
        
        if (shopFlat[1]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.strengthLabel() + " +" + shopFlat[1] + " ";
            shopLines.addElement(" "+Strings.strengthLabel() + " +" + shopFlat[1] + " ");
        }
      
        if (shopFlat[2]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.magicLabel() + " +" + shopFlat[2] + " ";
            shopLines.addElement(" "+Strings.magicLabel() + " +" + shopFlat[2] + " ");
        }
      
        if (shopFlat[3]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.enduranceLabel() + " +" + shopFlat[3] + " ";
            shopLines.addElement(" "+Strings.enduranceLabel() + " +" + shopFlat[3] + " ");
        }
      
        if (shopFlat[4]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.agilityLabel() + " +" + shopFlat[4] + " ";
            shopLines.addElement(" "+Strings.agilityLabel() + " +" + shopFlat[4] + " ");
        }
      
        if (shopPercent[0]!=0 ){
            shopEntryCount++;
            strDetail += " " + Strings.healthLabel() + " +" + shopPercent[0] + "% ";
            shopLines.addElement(" "+Strings.healthLabel() + " +" + shopPercent[0] + "% ");
        }
      
        if (shopPercent[1]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.strengthLabel() + " +" + shopPercent[1] + "% ";
            shopLines.addElement(" "+Strings.strengthLabel() + " +" + shopPercent[1] + "% ");
        }
      
        if (shopPercent[2]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.magicLabel() + " +" + shopPercent[2] + "% ";
            shopLines.addElement(" "+Strings.magicLabel() + " +" + shopPercent[2] + "% ");
        }
      
        if (shopPercent[3]!=0){
            shopEntryCount++;
            strDetail += " " + Strings.enduranceLabel() + " +" + shopPercent[3] + "% ";
            shopLines.addElement(" "+Strings.enduranceLabel() + " +" + shopPercent[3] + "% ");
        }
      
        if (shopPercent[4]!=0){
            shopEntryCount++;
            // The final agility percent entry has no trailing space, unlike the others.
            strDetail += " " + Strings.agilityLabel() + " +" + shopPercent[4] + "%";
            shopLines.addElement(" "+Strings.agilityLabel() + " +" + shopPercent[4] + "%");
        }
        return strDetail;
    }
    
    private boolean flipped;
    
    /**
     * Draws one animation frame of this item on a character. The sprite size comes from
     * imageIndex, and the position is shifted by the frame offset.
     */
    public final void drawSlot (BatchCanvas canvas, int direction, int frame, int x, int y) {
        int iconWidth = 0;
        int iconHeight = 0;


        // Size table by imageIndex. Indexes not listed leave the size at 0x0, so only the offsets
        // move the sprite.
        if (imageIndex == 0 || imageIndex == 1 || imageIndex == 2
                || imageIndex == 4 || imageIndex == 5
                || imageIndex == 8 || imageIndex == 9) {
            iconWidth = 24;
            iconHeight = 24;
        }

        if (imageIndex == 3) {
            iconWidth = 30;
            iconHeight = 32;
        }

        if (imageIndex == 6) {
            iconWidth = 29;
            iconHeight = 24;
        }

        if (imageIndex == 7) {
            iconWidth = 32;
            iconHeight = 32;
        }

        // Only frames 0 to 5 are drawn. Any other frame, and any direction other than 0 or 2,
        // draws nothing.
        if (frame < 6) {
            switch (direction) {
                // Example: imageIndex 3 (30x32), offsetX 2, offsetY -4, at (100,100) draws at x
                // 100-15+2+18 = 105, y 100-32-4+40 = 104.
                case 0: {
                    canvas.drawImage(ItemSet.itemIcons[imageIndex], frameX[frame],
                            frameY[frame], frameWidth[frame],
                            frameHeight[frame],
                            direction, x - iconWidth / 2 + offsetX[frame] + 18, y - iconHeight + offsetY[frame] + 40, 0, false);
                    Fonts.nameFont.drawString(canvas, " ", x - iconWidth / 2 + offsetX[frame] + 18, y - iconHeight + offsetY[frame] + 40, 0, false);

                    break;
                }

                // Mirrors the horizontal offset for direction 2. With the same example values the
                // x becomes 100+15-20 = 95, and the anchor is center-bottom.
                case 2: {
                    canvas.drawImage(ItemSet.itemIcons[imageIndex], frameX[frame],
                            frameY[frame], frameWidth[frame],
                            frameHeight[frame],
                            direction, x + iconWidth / 2 - (offsetX[frame] + 18), y - iconHeight + offsetY[frame] + 40, BatchCanvas.ALIGN_CENTER
                            | BatchCanvas.ALIGN_BOTTOM, false);
                    Fonts.nameFont.drawString(canvas, "  ", x + iconWidth / 2 - (offsetX[frame] + 18), y - iconHeight + offsetY[frame] + 40, 0, false);

                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    public boolean highlighted = false;

    /**
     * When the highlight flag is set, the icon also gets a 16x16 outline in colour 0.
     */
    public final void drawIcon(BatchCanvas canvas, int x, int y, boolean clip) {
        if (!isIcon) {
            // 16px tiles are stacked in sheets 1024px tall
            int tileY = frameIndex << 4;
            int sheetIndex = 0;

            // Each sheet holds 64 tiles of 16 pixels. Example: frameIndex 70 gives tileY 1120,
            // which reduces to 96 on sheet 1.
            while (tileY >= 1024) {
                tileY -= 1024;
                sheetIndex++;
            }

            canvas.drawImage(
                GearScreen.slotImages[sheetIndex],
                0, tileY, 16, 16, 0,
                x, y, 0, clip
            );
        } else {
            if (icon != null) {             
                canvas.drawImageAt(icon, x + 8, y + 8,
                        3, clip);
            }
            
            // The count badge shows only for stacks of two or more.
            if (stackCount > 1) {  
                Fonts.badgeFont.drawString(canvas, String.valueOf(stackCount),
                        x + 11, y + 11, 0);
            }

            // The level is shown above 1 normally, or above 0 when the icon is highlighted.
            if ((level > 1 && !highlighted)
                    || (level > 0 && highlighted)) {  
                Fonts.countFont.drawString(canvas, String.valueOf(level),
                        x + 11, y, 0);
            }
        }

        if (highlighted) {
            canvas.setColor(0);
            canvas.drawRectOutline(x, y, 16, 16, true); 
        }
    }

    /**
     * An expireTime of -1 returns petName alone. Any other value is read as epoch milliseconds and
     * formatted in the fixed GMT+7 zone.
     */
    public String getStrExpiry() {
        if (expireTime == -1){
            return petName;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+7"));

            Date date = new Date(expireTime);
            cal.setTime(date);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, hence the +1.
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);

            // Minutes are not zero-padded, so 9:05 prints as 9h5'.
            return petName + ".Hạn sử dụng:" + day + "/" + month + "/" + year+" "+hour+"h"+minute+"'";
        }
    }
}
