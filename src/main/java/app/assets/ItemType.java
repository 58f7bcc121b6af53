/*
 * Holds a type id, its item groups and the maxVariant value.
 */
package app.assets;

import java.util.Vector;

public final class ItemType
{
    /** Khai báo */
    public byte typeId;
    public Vector groups;
    public short maxVariant;
    
    /** Khởi tạo */
    public ItemType(byte typeId)
    {
        this.typeId = typeId;
    }
}
