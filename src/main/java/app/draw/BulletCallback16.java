package app.draw;

import app.canvas.Image;
import app.canvas.RawImage;

import app.core.Callback;

final class BulletCallback16 implements Callback {

   private Bullet bullet;

   BulletCallback16(Bullet bullet1) {
      this.bullet = bullet1;
   }

   @Override
   public final void onResult(Object result) {
      // Sets only the image; imageReady keeps whatever value it had.
      this.bullet.image = new Image((RawImage)result);
   }
}
