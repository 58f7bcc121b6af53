/*
 * Keeps a list of at most 20 NpcDef entries and answers lookups by id, returning the matching
 * entry's icon region.
 */
package app.core;

import java.util.Vector;
import app.canvas.RawImage;

@SuppressWarnings("unused")
public final class IconManager {
   private Vector recent = new Vector();

   public final void addIcon(NpcDef npc) {
      // Below the cap new entries are appended at the end, but at the cap the element at index 19
      // is dropped and the new one goes to the front, so the order differs between the two phases.
      if (this.recent.size() < 20) {
         this.recent.addElement(npc);
         MathUtil.log("================> IconManager add icon");
      } else {
         this.recent.removeElementAt(19);
         this.recent.insertElementAt(npc, 0);
      }
   }

   public final boolean hasIcon(int id) {
      if (this.recent.size() == 0) {
         return false;
      } else {
         for(int i = 0; i < this.recent.size(); ++i) {
            NpcDef npc;
            // Linear scan that stops at the first entry with this id.
            if ((npc = (NpcDef)this.recent.elementAt(i)).id == id) {
               return true;
            }
         }

         return false;
      }
   }

   public final RawImage getIcon(int id) {
      for(int i = 0; i < this.recent.size(); ++i) {
         NpcDef npc;
         if ((npc = (NpcDef)this.recent.elementAt(i)).id == id) {
            // Null is returned when no entry matches, including on an empty list.
            return npc.icon.region;
         }
      }

      return null;
   }
}
