/*
 * Plain public-field record describing a mission, with no logic.
 */
package app.core;

public class MissionInfo {
   public String name;
   public String description;
   public int level;

   public int id;
   public int count;
   public int cost;
   public boolean unlocked;
}
