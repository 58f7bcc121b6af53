/*
 * Plain data holder with public fields and no methods; callers set and read every field directly,
 * and one instance can carry stats such as hp, attack, defense and exp alongside the team fields
 * below.
 */
package app.core;

import app.canvas.Image;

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
    // A team (clan), as the team screens show it.
    public String leaderName;
    public String owner;
    public String subtitle;
    public int level;
    public int levelPercent;
    public int expMax;
    public int coins;
    public int memberCount;
    public int memberLimit;
    public int minMoney;
    public int maxMoney;
    /**
     * These start as empty arrays rather than null, so loops over them run zero times until they
     * are replaced.
     */
    public String[] eventNames = new String[0];
    public int[] eventSeconds = new int[0];
}
