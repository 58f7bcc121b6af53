/*
 * Holds either a point (x, y) or a rectangle (left, top, right, bottom); each constructor leaves
 * the other group at zero.
 */
package app.core;

public final class Bounds {
   public int x;
   public int y;
   public int left;
   public int top;
   public int right;
   public int bottom;

   public Bounds(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Bounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
