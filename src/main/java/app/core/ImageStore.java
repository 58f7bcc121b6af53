package app.core;

import app.canvas.Image;
import app.canvas.ResourceLoader;
import java.util.HashMap;

public final class ImageStore {
   public String fileName;
   public int width;
   public int height;
   public float scale;
   public int frameCount;
   public int frameWidth;
   public int frameHeight;
   public int columns;
   public int rows;
   public int spacing;
   public byte flipMode;
   public byte alignMode;
   public byte format;
   public BossImage[] bossImages;
   // The pet animation: frames firstFrame..lastFrame, one step every interval frames, drawn at
   // drawX, drawY from the slot; the pet's level and its progress in percent.
   public int interval = 1;
   public int firstFrame;
   public int lastFrame;
   public int drawX;
   public int drawY;
   public byte level;
   public float percent;
   /**
    * Decoded images, keyed by version.
    */
   public HashMap<Integer, Image> images = new HashMap<>();

   /**
    * Only the first length bytes are decoded, but the whole data array is written as
    * fileName_version. A failed write is only printed, and the in-memory image stays.
    */
   public final void saveImage(int version, byte[] data, short length) {
      if(this.images != null) {
         this.images.put(version, Image.fromBytes(data, 0, length));

         try {
            ResourceLoader.writeBytes(this.fileName + "_" + version, data);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
