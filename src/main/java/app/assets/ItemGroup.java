/*
 * Holds one group id and the items stored under it.
 */
package app.assets;

import java.util.Vector;

public final class ItemGroup
{
    public byte groupId;
    public Vector items;

    public ItemGroup(byte groupId) {
        this.groupId = groupId;
    }
}
