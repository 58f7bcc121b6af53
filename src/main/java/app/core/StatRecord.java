/*
 * Plain record of six public fields with no behavior, filled directly.
 */
package app.core;

public class StatRecord {
    public byte kind;
    public String tag;
    public int ox;
    public int oy;
    public byte flag;
    public byte group;
}
