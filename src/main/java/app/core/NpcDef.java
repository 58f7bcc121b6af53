package app.core;

import app.canvas.Image;

/**
 * A plain data holder for an NPC definition; it has no behaviour and no validation.
 */
public final class NpcDef {
    public short id;
    public byte rarity;
    public byte tier;
    public String name;
    public String desc;
    public String sound;
    public int[] drops;
    public int value;
    public int speed;
    public int weight;
    public int hp;
    public int attack;
    public int defense;
    public int exp;
    public String label;
    public String[] lines;
    public Image icon;
}
