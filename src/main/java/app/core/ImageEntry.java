/*
 * Pairs an integer id with an Image decoded from the first length bytes of data.
 */
package app.core;

import app.canvas.Image;

public final class ImageEntry {
   public Image image;
   public int id;

   public ImageEntry(int id, byte[] data, int length) {
      this.id = id;
      this.image = Image.fromBytesNamed(data, 0, length, "");
   }
}
