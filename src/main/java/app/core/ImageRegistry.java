/*
 * Holds a static, process-wide list of ImageEntry objects that is searched linearly by id.
 */
package app.core;

import java.util.Vector;
import app.canvas.Image;

public final class ImageRegistry {
   private static Vector<ImageEntry> entries = new Vector();

   public static void register(ImageEntry e) {
      // Appends without checking for an existing id, so with duplicates contains and getImage see
      // only the earliest entry.
      entries.addElement(e);
   }

   public static boolean contains(int id) {
      for (int i = 0; i < entries.size(); ++i) {
         if (entries.elementAt(i).id == id) {
            return true;
         }
      }
      return false;
   }

   public static Image getImage(int id) {
      for (int i = 0; i < entries.size(); ++i) {
         if (entries.elementAt(i).id == id) {
            return entries.elementAt(i).image;
         }
      }
      // Null when no registered entry has this id.
      return null;
   }
}
