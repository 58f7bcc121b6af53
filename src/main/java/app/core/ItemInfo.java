package app.core;

/**
 * Plain data holder for one item entry. All fields are public and have no defaults beyond Java's.
 */
public final class ItemInfo {
   public int level;
   public String name;
   public String description;
   public boolean equipped;
   public boolean hidden;
}
